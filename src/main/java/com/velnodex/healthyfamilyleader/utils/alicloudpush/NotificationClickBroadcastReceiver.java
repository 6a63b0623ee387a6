/*
 * Handles the broadcast fired when a notification built by MyMessageReceiver is tapped. It parses
 * the EXTRA_MAP JSON back into ExtraMap and runs the action chosen for its type.
 */
package com.velnodex.healthyfamilyleader.utils.alicloudpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velnodex.healthyfamilyleader.utils.GsonUtil;

public class NotificationClickBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MyMessageReceiver.ExtraMap extraMap = GsonUtil.json2Obj(intent.getStringExtra("EXTRA_MAP"), MyMessageReceiver.ExtraMap.class);
        PushMsgOpenAction action = PushMsgOpenActionFactory.create(extraMap.type);
        // Types the factory does not know produce null, and the tap then does nothing.
        if (action != null) {
            action.action(context);
        }

    }
}
