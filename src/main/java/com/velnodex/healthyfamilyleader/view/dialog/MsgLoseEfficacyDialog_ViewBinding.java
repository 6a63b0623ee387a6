/*
 * Connects MsgLoseEfficacyDialog to its views: it looks up three ids, stores them in the dialog's
 * fields and makes the close and confirm views forward clicks to the dialog's onClick. unbind
 * reverses this, clearing the fields and both click listeners, and works only once.
 */
package com.velnodex.healthyfamilyleader.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnodex.healthyfamilyleader.R;

public class MsgLoseEfficacyDialog_ViewBinding implements Unbinder {
  private MsgLoseEfficacyDialog target;

  private View view2131689869;

  private View view2131689874;

  @UiThread
  public MsgLoseEfficacyDialog_ViewBinding(MsgLoseEfficacyDialog target) {
    // Searches the window's decor view, so the dialog's content must already be set; a missing
    // required id throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MsgLoseEfficacyDialog_ViewBinding(final MsgLoseEfficacyDialog target, View source) {
    this.target = target;

    View view;
    // The description text names the field and method in the exception message if the id is
    // absent.
    view = Utils.findRequiredView(source, R.id.iv_close_dialog, "field 'mIvCloseDialog' and method 'onClick'");
    target.mIvCloseDialog = Utils.castView(view, R.id.iv_close_dialog, "field 'mIvCloseDialog'", ImageView.class);
    view2131689869 = view;
    // DebouncingOnClickListener drops further clicks on any debounced view until a posted task
    // re-enables them, so a fast double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mTvReminder = Utils.findRequiredViewAsType(source, R.id.tv_reminder, "field 'mTvReminder'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_sure, "field 'mTvSure' and method 'onClick'");
    target.mTvSure = Utils.castView(view, R.id.tv_sure, "field 'mTvSure'", TextView.class);
    view2131689874 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MsgLoseEfficacyDialog target = this.target;
    // The target is cleared first, so a second unbind finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvCloseDialog = null;
    target.mTvReminder = null;
    target.mTvSure = null;

    // These views are held only so their listeners can be removed here.
    view2131689869.setOnClickListener(null);
    view2131689869 = null;
    view2131689874.setOnClickListener(null);
    view2131689874 = null;
  }
}
