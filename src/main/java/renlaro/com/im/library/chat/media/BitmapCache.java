/*
 * Process-wide bitmap cache keyed by full file path, created lazily by the synchronized
 * getInstance.
 */
package renlaro.com.im.library.chat.media;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import renlaro.com.im.library.utils.CollectionUtils;

public class BitmapCache {

	static private BitmapCache instance = null;

	private LruCache<String, Bitmap> cache = null;

	private BitmapCache() {
		long maxMemory = Runtime.getRuntime().maxMemory();
		// The budget is one eighth of the heap limit in bytes, e.g. 256 MB gives 32 MB; sizeOf
		// also counts bytes, so both use one unit.
		int maxSize = (int) (maxMemory / 8);
		cache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	synchronized static public BitmapCache getInstance() {
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}

	/**
	 * Returns the bitmap previously cached under the path; an empty path or a null bitmap is
	 * ignored and yields null.
	 */
	public Bitmap put(String fullPath, Bitmap bitmap) {
		if (CollectionUtils.isNullOrEmpty(fullPath) || bitmap == null) {
			return null;
		} else {
			return cache.put(fullPath, bitmap);
		}
	}

	public Bitmap get(String fullPath) {
		if (CollectionUtils.isNullOrEmpty(fullPath)) {
			return null;
		} else {
			return cache.get(fullPath);
		}
	}

}
