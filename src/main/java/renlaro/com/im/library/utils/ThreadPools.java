/*
 * Holds one fixed pool, sized to the processor count at class load, for callers to share.
 */
package renlaro.com.im.library.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools {
	public static ExecutorService threadPool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
}
