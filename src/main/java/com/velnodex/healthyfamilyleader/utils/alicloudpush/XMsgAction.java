/*
 * Opens MainActivity for a message-type push, passing GO_MESSAGE under MAIN_NEW_INTENT.
 */
package com.velnodex.healthyfamilyleader.utils.alicloudpush;

import android.content.Context;
import android.content.Intent;

import com.velnodex.healthyfamilyleader.view.activity.MainActivity;

public class XMsgAction implements PushMsgOpenAction {
    @Override
    public void action(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("MAIN_NEW_INTENT", "GO_MESSAGE");
        // NEW_TASK is required because the context may be a receiver's context, not an Activity.
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity, which then gets the extra
        // through onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
