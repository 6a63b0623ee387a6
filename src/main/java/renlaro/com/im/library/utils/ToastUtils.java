package renlaro.com.im.library.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import renlaro.com.im.library.xmessage.XMessage;

public class ToastUtils {
    /**
     * Shows a short toast on the main thread, from any thread.
     */
    public static void showToast(final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(XMessage.mContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
