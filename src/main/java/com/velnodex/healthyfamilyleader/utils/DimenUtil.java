/*
 * Converts dp and sp values to pixels with the display metrics read from the application context
 * once, when the class loads.
 */
package com.velnodex.healthyfamilyleader.utils;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.velnodex.healthyfamilyleader.application.MyApplication;

public class DimenUtil {
    private static DisplayMetrics displayMetrics = MyApplication.getsApplicationContext().getResources().getDisplayMetrics();

    public static float dp2px(float value) {
        // The float overloads add 0.5 to the result and the int overloads do not; e.g. 10f dp at
        // density 2 gives 20.5.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, displayMetrics) + 0.5f;
    }

    public static float dp2px(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,value, displayMetrics);
    }

    public static float sp2px(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,value, displayMetrics);
    }

    public static float sp2px(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,value, displayMetrics) + 0.5f;
    }

}
