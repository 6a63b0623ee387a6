/*
 * Receives push SDK callbacks and turns notification taps into in-app navigation. On API 26+
 * onNotification builds its own notification on a dedicated channel. Tapping it broadcasts to
 * NotificationClickBroadcastReceiver with the extras serialized as JSON. onNotificationOpened
 * parses the extras itself and runs the factory's action after a short delay. Both paths read the
 * same ExtraMap shape and choose the action by its type field. Pass-through messages go to the
 * superclass.
 */
package com.velnodex.healthyfamilyleader.utils.alicloudpush;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.velnodex.healthyfamilyleader.R;
import com.velnodex.healthyfamilyleader.utils.GsonUtil;

import java.util.Map;

public class MyMessageReceiver extends MessageReceiver {
    private static final String TAG = "MyMessageReceiver";
    private static final String NOTIFACATION_CLICK_ACTION = " NOTIFICATION_CLICK";
    private static final String CHANNAL_ID = "CHANNAL_ALIPCLOUD_PUSH";
    private static final String CHANNAL_NAME = "管理端消息推送";

    @Override
    protected void onNotification(Context context, String s, String s1, Map<String, String> map) {
        // Below API 26 this override shows nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            popNotification(context, s, s1, map);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void popNotification(Context context, String title, String content, Map<String, String> extMap) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            //注册一个channel
            registerNotificationChannel(nm);

            // The intent names the receiver class explicitly, so delivery depends on the component
            // and not on the action string.
            Intent intentClick = new Intent(context, NotificationClickBroadcastReceiver.class);
            intentClick.setAction(NOTIFACATION_CLICK_ACTION);
            // The extras map is stored as JSON so the click receiver can parse it back into
            // ExtraMap.
            intentClick.putExtra("EXTRA_MAP", GsonUtil.obj2Json(extMap));
            // Request code 0 with FLAG_UPDATE_CURRENT makes each new notification reuse the same
            // PendingIntent and overwrite its extras. FLAG_ONE_SHOT lets that intent fire once.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intentClick, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNAL_ID)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.mipmap.zgjy);

            Notification notification = builder.build();
            // Every notification uses id 0, so a newer one replaces the one currently shown.
            nm.notify(0, notification);
        }
    }

    @Override
    protected void onNotificationOpened(final Context context, String s, String s1, String s2) {
        // s2 holds the extras as JSON. Only the type field decides what happens; an unknown type
        // gives a null action and nothing runs.
        ExtraMap extMap = GsonUtil.json2Obj(s2, ExtraMap.class);
        PushMsgOpenAction action = PushMsgOpenActionFactory.create(extMap.type);
        if (action != null) {
            final PushMsgOpenAction tempAction = action;
            // The Handler is bound to the calling thread's Looper, and the action runs 200 ms
            // later on that thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tempAction.action(context);
                }
            }, 200);
        }
    }


    @Override
    protected void onMessage(Context context, CPushMessage cPushMessage) {
        //主要用来处理透传消息
        super.onMessage(context, cPushMessage);
    }


    @TargetApi(Build.VERSION_CODES.O)
    private void registerNotificationChannel(NotificationManager notificationManager) {
        NotificationChannel mChannel = new NotificationChannel(CHANNAL_ID, CHANNAL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
        // 配置通知渠道的属性
        mChannel.enableLights(true);
        //设置闪光灯
        mChannel.enableVibration(true);
        //设置震动
        mChannel.setLightColor(Color.RED);
        // Private visibility hides the notification content on a secure lock screen.
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        mChannel.setShowBadge(true);
        mChannel.setBypassDnd(true);
        //设置可以绕过，请勿打扰模式
        mChannel.setVibrationPattern(new long[]{100, 200, 300, 400});
        notificationManager.createNotificationChannel(mChannel);

    }

    /**
     * Gson fills these fields by name, so they must match the JSON keys in the push extras. The
     * fields are package-private so the click receiver in this package can read type.
     */
    public static class ExtraMap {
        String _ALIYUN_NOTIFICATION_ID_;
        String type;
    }
}
