/*
 * Butter Knife binding for MessageSettingActivity: the constructor looks up the four check boxes
 * in a view tree and assigns them to the activity's fields, and unbind clears those fields so the
 * activity no longer holds the views.
 */
package com.velnodex.healthyfamilyleader.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velnodex.healthyfamilyleader.R;

public class MessageSettingActivity_ViewBinding implements Unbinder {
  private MessageSettingActivity target;

  @UiThread
  public MessageSettingActivity_ViewBinding(MessageSettingActivity target) {
    // With no root given, the window's decor view is searched, so the activity's layout must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageSettingActivity_ViewBinding(MessageSettingActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not a CheckBox; the quoted text names
    // the field in that error.
    target.mCbReceiveNewMessage = Utils.findRequiredViewAsType(source, R.id.cb_receive_new_message, "field 'mCbReceiveNewMessage'", CheckBox.class);
    target.mCbShowMessageDetail = Utils.findRequiredViewAsType(source, R.id.cb_show_message_detail, "field 'mCbShowMessageDetail'", CheckBox.class);
    target.mCbVoice = Utils.findRequiredViewAsType(source, R.id.cb_voice, "field 'mCbVoice'", CheckBox.class);
    target.mCbVibration = Utils.findRequiredViewAsType(source, R.id.cb_vibration, "field 'mCbVibration'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageSettingActivity target = this.target;
    // A second unbind throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCbReceiveNewMessage = null;
    target.mCbShowMessageDetail = null;
    target.mCbVoice = null;
    target.mCbVibration = null;
  }
}
