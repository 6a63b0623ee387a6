/*
 * Binds ChatSettingActivity's three annotated view fields to views found by id, and clears them on
 * unbind. Each lookup is required and typed, so an absent id or a view of another type fails at
 * bind time.
 */
package com.velnodex.healthyfamilyleader.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velnodex.healthyfamilyleader.R;

public class ChatSettingActivity_ViewBinding implements Unbinder {
    private ChatSettingActivity target;

    @UiThread
    public ChatSettingActivity_ViewBinding(ChatSettingActivity target) {
        // The one-argument form searches the activity's whole window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChatSettingActivity_ViewBinding(ChatSettingActivity target, View source) {
        this.target = target;

        target.mRvChatContacts = Utils.findRequiredViewAsType(source, R.id.rv_chat_contacts, "field 'mRvChatContacts'", RecyclerView.class);
        target.mTvClearMsgHistory = Utils.findRequiredViewAsType(source, R.id.tv_clear_msg_history, "field 'mTvClearMsgHistory'", TextView.class);
        target.mCbMessageNotNotice = Utils.findRequiredViewAsType(source, R.id.cb_message_not_notice, "field 'mCbMessageNotNotice'", CheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChatSettingActivity target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvChatContacts = null;
        target.mTvClearMsgHistory = null;
        target.mCbMessageNotNotice = null;
    }
}
