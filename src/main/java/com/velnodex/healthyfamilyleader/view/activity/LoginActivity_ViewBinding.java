/*
 * Binds LoginActivity's seven form views by ID and releases them in unbind. The one-argument
 * constructor searches from the window's decor view, while the two-argument form accepts any root.
 * Each lookup fails when the ID is missing, and the typed lookups also fail when the view has
 * another class. unbind clears target first, so a second call throws IllegalStateException.
 */
package com.velnodex.healthyfamilyleader.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velnodex.healthyfamilyleader.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.mEtUserAccount = Utils.findRequiredViewAsType(source, R.id.et_user_account, "field 'mEtUserAccount'", EditText.class);
    // The underline views are bound as plain View, so they pass with any view class.
    target.mLineAccount = Utils.findRequiredView(source, R.id.line_account, "field 'mLineAccount'");
    target.mIvClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'mIvClear'", ImageView.class);
    target.mEtUserPassword = Utils.findRequiredViewAsType(source, R.id.et_user_password, "field 'mEtUserPassword'", EditText.class);
    target.mLinePassword = Utils.findRequiredView(source, R.id.line_password, "field 'mLinePassword'");
    target.mBtLogin = Utils.findRequiredViewAsType(source, R.id.bt_login, "field 'mBtLogin'", Button.class);
    target.mTvAuth = Utils.findRequiredViewAsType(source, R.id.tv_auth, "field 'mTvAuth'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields makes any later unbind hit the check above.
    this.target = null;

    target.mEtUserAccount = null;
    target.mLineAccount = null;
    target.mIvClear = null;
    target.mEtUserPassword = null;
    target.mLinePassword = null;
    target.mBtLogin = null;
    target.mTvAuth = null;
  }
}
