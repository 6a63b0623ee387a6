/*
 * Classifies the device's current connection by asking the connectivity service about wifi, mobile
 * and ethernet in that order, returning the first one that is connected or connecting.
 * getNetworkName and isNetworkConnected both work from that integer code.
 */
package renlaro.com.im.library.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * Returns 1 for wifi, 2 for mobile, 3 for ethernet and 0 when no network is connected or connecting.
     */
    public static int getNetworkType(Context mContext) {
        int netType = 0;
        ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Wifi is checked first, so with wifi and mobile both up the result is 1; a missing info
        // object for a transport is skipped rather than treated as an error.
        NetworkInfo wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo != null) {
            NetworkInfo.State wifiState = wifiInfo.getState();
            // CONNECTING counts as available, so a link still being set up already reports its
            // type.
            if (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING) {
                return 1;
            }
        }

        NetworkInfo mobileInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileInfo != null) {
            NetworkInfo.State mobileState = mobileInfo.getState();
            if (mobileState == NetworkInfo.State.CONNECTED || mobileState == NetworkInfo.State.CONNECTING) {
                return 2;
            }
        }

        NetworkInfo ethernetInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        if (ethernetInfo != null) {
            NetworkInfo.State ethernetState = ethernetInfo.getState();
            if (ethernetState == NetworkInfo.State.CONNECTED || ethernetState == NetworkInfo.State.CONNECTING) {
                return 3;
            }
        }

        return netType;
    }

    /**
     * Used for logging; any value outside 0 to 3 falls back to NETWORK_NONE.
     */
    public static String getNetworkName(int type) {
        switch (type) {
            case 0:
                return "NETWORK_NONE";
            case 1:
                return "NETWORK_WIFI";
            case 2:
                return "NETWORK_MOBILE";
            case 3:
                return "NETWORK_ETHERNET";
            default:
                return "NETWORK_NONE";
        }
    }

    /**
     * True while a transport is still connecting, not only once it is fully connected.
     */
    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils.getNetworkType(context) != 0;
    }

}
