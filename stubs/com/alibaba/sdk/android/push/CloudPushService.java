/*
 * Stand-in for the Alibaba cloud push SDK's CloudPushService (com.alibaba.sdk.android.push),
 * which no registry serves. Registering is sign-in-like, so here it is done on this machine: the
 * device id is a random UUID made on the first register and kept in the app's SharedPreferences
 * ("alicloudpush_standin", key "deviceId"); register hands it to onSuccess.
 */
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class CloudPushService {
    private static final String PREFS = "alicloudpush_standin";
    private static final String KEY_DEVICE_ID = "deviceId";

    private String deviceId;

    public void register(Context context, CommonCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        deviceId = id;
        callback.onSuccess(id);
    }

    /** null until register has run. */
    public String getDeviceId() {
        return deviceId;
    }
}
