/*
 * Converts between dp and pixels with the screen density, read once from XMessage.mContext when
 * the class loads, so that context must be set first.
 */
package renlaro.com.im.library.utils;

import android.util.DisplayMetrics;

import renlaro.com.im.library.xmessage.XMessage;

public class DisplayUtils {
	public static final int px2dp(float pxValue) { //px转dp
		// Adding 0.5 before truncating rounds positive values to the nearest integer: 25 px at
		// density 2 gives 12.5 + 0.5, so 13.
		return (int) (pxValue / scale + 0.5f);
	}

	public static final int dp2px(float dpValue) {
		return (int) (dpValue * scale + 0.5f);
	}

	private static float scale = 1;

	private static float fontScale = 1;

	static {
		scale = XMessage.mContext.getResources().getDisplayMetrics().density;
		fontScale = XMessage.mContext.getResources().getDisplayMetrics().scaledDensity;
	}

	public static int toPixels(float value) {
		return dp2px(value);
	}

	public static int getScreenWidth() {
		DisplayMetrics dm = XMessage.mContext.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

}
