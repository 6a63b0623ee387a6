/*
 * Debug logging that writes through android.util.Log only while showLog is true; it starts as
 * false.
 */
package com.velnodex.healthyfamilyleader.utils;

import android.util.Log;

/**
 * Log信息输出类
 */
public class L {
    private static boolean showLog = false;

    public static void d(String tag, String content) {
        if (showLog) {
            Log.d(tag, content);
        }
    }
}
