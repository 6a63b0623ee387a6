package renlaro.com.im.library.utils;

/**
 * Despite its name, createDirectory only writes its text to the debug log; the library calls it
 * for trace messages.
 */
public class AppPaths {
    public static void createDirectory(String message) {
        Logger.debug("XMessage", message);
    }
}
