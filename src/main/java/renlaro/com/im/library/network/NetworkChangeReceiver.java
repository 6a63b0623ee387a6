/*
 * Receives connectivity broadcasts, works out the current network type with NetworkUtils and
 * passes it to every registered listener in the order they were added.
 */
package renlaro.com.im.library.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import renlaro.com.im.library.utils.Logger;

public class NetworkChangeReceiver extends BroadcastReceiver {
    public static ArrayList<ConnectionListener> mListeners = new ArrayList<>();

    public interface ConnectionListener {
        void onNetworkChanged(int networkType);
    }

    private static String connectivityAction = "android.net.conn.CONNECTIVITY_CHANGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(connectivityAction)) {
            int type = NetworkUtils.getNetworkType(context);
            Logger.verbose(String.format(connectivityAction + " Type: %s",
                    NetworkUtils.getNetworkName(type)));
            // Listeners are called synchronously inside onReceive.
            if(mListeners.size() > 0)
            {
                for (ConnectionListener lis : mListeners) {
                    lis.onNetworkChanged(type);
                }
            }
        }
    }
    public static void addListener(ConnectionListener listener){
        // Adds under the list's monitor, then wakes one thread, if any, that is waiting on that
        // same list.
        synchronized(mListeners){
            mListeners.add(listener);
            mListeners.notify();
        }
    }
}
