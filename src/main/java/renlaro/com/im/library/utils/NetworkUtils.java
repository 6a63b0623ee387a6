package renlaro.com.im.library.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * network.NetworkUtils (whose network type and state checks this has) plus the check a player
 * makes before it streams.
 */
public class NetworkUtils extends renlaro.com.im.library.network.NetworkUtils {

    public interface NetworkActionCallback {
        void onConfirm();

        void cancel();
    }

    /**
     * False when there is no network. Otherwise true, and callback.onConfirm() runs at once, except
     * on mobile data with askOnMobile: then the user is asked (context must be an Activity) and
     * the answer goes to onConfirm() or cancel().
     */
    public static boolean checkNetwork(Context context, final NetworkActionCallback callback, boolean askOnMobile) {
        int type = getNetworkType(context);
        if (type == 0) {
            return false;
        }
        if (type == 2 && askOnMobile) {
            new AlertDialog.Builder(context)
                    .setMessage("当前为移动网络，继续播放将消耗流量，是否继续？")
                    .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onConfirm();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.cancel();
                        }
                    })
                    .show();
            return true;
        }
        callback.onConfirm();
        return true;
    }
}
