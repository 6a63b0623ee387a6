package renlaro.com.im.library.chat.util;

import android.content.Context;

import renlaro.com.im.library.network.NetworkUtils;

public class NetUtils {
    /**
     * network.NetworkUtils.isNetworkConnected under the name the image row uses.
     */
    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }
}
