/*
 * Stand-in for xUtils 2's BitmapUtils (com.lidroid.xutils), which no registry serves. The app only
 * constructs it (its rows load their images with Glide), so only the constructor is here.
 */
package com.lidroid.xutils;

import android.content.Context;

public class BitmapUtils {
    public BitmapUtils(Context context) {
    }
}
