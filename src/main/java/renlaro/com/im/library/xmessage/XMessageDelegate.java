/*
 * Callbacks the host app implements for header, more and message clicks, user-info requests,
 * unread-count changes and errors. XMessage relays each one to it.
 */
package renlaro.com.im.library.xmessage;

import android.content.Context;

public interface XMessageDelegate {
    public void onHeadingClick(Context ctx,String fromUser);
    public void onMoreClick(Context ctx,String fromUser);

    public void onMsgClick(Context ctx,String fromUser);
    public void requestUserInfo(String uid);

    public void onUnreadCntChanged();

    public void onError(String err);
}
