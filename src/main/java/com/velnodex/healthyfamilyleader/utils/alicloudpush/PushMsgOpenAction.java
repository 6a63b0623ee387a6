/*
 * What opening a push notification does, given a Context to start screens from.
 */
package com.velnodex.healthyfamilyleader.utils.alicloudpush;

import android.content.Context;

public interface PushMsgOpenAction {
    void action(Context context);
}
