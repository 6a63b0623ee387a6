/*
 * Thin wrappers over android.util.Log: the methods without a tag log under TAG, and d is just
 * another name for debug(tag, msg).
 */
package renlaro.com.im.library.utils;

import android.util.Log;

/**
 * Log output of the library; messages without a tag go under "XMessage".
 */
public class Logger {
    private static final String TAG = "XMessage";

    public static void verbose(String msg) {
        // String.valueOf turns a null message into the text "null", so a null msg still gets
        // logged.
        Log.v(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
