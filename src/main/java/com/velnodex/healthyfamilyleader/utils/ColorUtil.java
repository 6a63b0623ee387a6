/*
 * Resolves a color resource id to an int color via the application context, so callers need no
 * Context.
 */
package com.velnodex.healthyfamilyleader.utils;

import android.support.v4.content.ContextCompat;

import com.velnodex.healthyfamilyleader.application.MyApplication;

public class ColorUtil {
    public static int getColorByResId(int resId){
        return ContextCompat.getColor(MyApplication.getsApplicationContext(), resId);
    }
}
