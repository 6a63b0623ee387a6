/*
 * Binds the dialog fragment's views by id into its fields and routes clicks on the close icon to
 * onViewClicked; unbind undoes both and may run only once per binding.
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

public class NoEffectiveDataDialogFrag_ViewBinding implements Unbinder {
  private NoEffectiveDataDialogFrag target;

  private View mIvCloseDialogView;

  @UiThread
  public NoEffectiveDataDialogFrag_ViewBinding(final NoEffectiveDataDialogFrag target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the inflated layout, so a layout edit that
    // drops this view fails here instead of later on a null field.
    view = Utils.findRequiredView(source, R.id.iv_close_dialog, "field 'mIvCloseDialog' and method 'onViewClicked'");
    target.mIvCloseDialog = Utils.castView(view, R.id.iv_close_dialog, "field 'mIvCloseDialog'", ImageView.class);
    // Kept so that unbind can detach the click listener after the target's field has been cleared.
    mIvCloseDialogView = view;
    // The debouncing listener drops a click that follows too quickly on another, so one burst of
    // taps does not dismiss twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mTvNoDataHint = Utils.findRequiredViewAsType(source, R.id.tv_no_data_hint, "field 'mTvNoDataHint'", TextView.class);
    target.mTvReason = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'mTvReason'", TextView.class);
    target.mTvFormula = Utils.findRequiredViewAsType(source, R.id.tv_formula, "field 'mTvFormula'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoEffectiveDataDialogFrag target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvCloseDialog = null;
    target.mTvNoDataHint = null;
    target.mTvReason = null;
    target.mTvFormula = null;

    mIvCloseDialogView.setOnClickListener(null);
    mIvCloseDialogView = null;
  }
}
