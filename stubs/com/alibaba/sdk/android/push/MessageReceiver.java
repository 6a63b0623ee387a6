/*
 * Stand-in for the Alibaba cloud push SDK's MessageReceiver (com.alibaba.sdk.android.push), which
 * no registry serves: a BroadcastReceiver that turns a push, delivered as a broadcast the way the
 * service would deliver it, into the callbacks.
 *
 * The broadcast: action ACTION ("com.alibaba.sdk.android.push.RECEIVE"), extra EXTRA_KIND one of
 * KIND_NOTIFICATION (the default), KIND_NOTIFICATION_OPENED or KIND_MESSAGE, extras "title" and
 * "summary" (the message's content for KIND_MESSAGE) and "extraMap" (a JSON object of strings).
 * - notification: onNotification(context, title, summary, extraMap as a Map)
 * - notification opened: onNotificationOpened(context, title, summary, extraMap as JSON)
 * - message: onMessage(context, CPushMessage(title, summary))
 */
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.alibaba.sdk.android.push.RECEIVE";
    public static final String EXTRA_KIND = "kind";
    public static final String KIND_NOTIFICATION = "notification";
    public static final String KIND_NOTIFICATION_OPENED = "notificationOpened";
    public static final String KIND_MESSAGE = "message";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION.equals(intent.getAction())) {
            return;
        }
        String title = intent.getStringExtra("title");
        String summary = intent.getStringExtra("summary");
        String extraMap = intent.getStringExtra("extraMap");
        String kind = intent.getStringExtra(EXTRA_KIND);
        if (KIND_MESSAGE.equals(kind)) {
            onMessage(context, new CPushMessage(title, summary));
        } else if (KIND_NOTIFICATION_OPENED.equals(kind)) {
            onNotificationOpened(context, title, summary, extraMap == null ? "{}" : extraMap);
        } else {
            onNotification(context, title, summary, toMap(extraMap));
        }
    }

    private static Map<String, String> toMap(String json) {
        Map<String, String> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
        } catch (JSONException e) {
            Log.w("MessageReceiver", "extraMap is not a JSON object: " + json);
        }
        return map;
    }

    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
    }

    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
    }

    protected void onMessage(Context context, CPushMessage message) {
    }
}
