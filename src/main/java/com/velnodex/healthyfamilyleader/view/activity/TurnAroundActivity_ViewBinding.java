/*
 * Binds TurnAroundActivity's ensure button and ranking RecyclerView from the given root view, and
 * sends button clicks to target.onClick through ButterKnife's debouncing listener. unbind clears
 * those fields and the listener, and a second unbind throws.
 */
package com.velnodex.healthyfamilyleader.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnodex.healthyfamilyleader.R;

public class TurnAroundActivity_ViewBinding implements Unbinder {
  private TurnAroundActivity target;

  private View view2131689812;

  @UiThread
  public TurnAroundActivity_ViewBinding(TurnAroundActivity target) {
    // Uses the window's decor view as the root for the view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TurnAroundActivity_ViewBinding(final TurnAroundActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.bt_ensure, "field 'mBtEnsure' and method 'onClick'");
    target.mBtEnsure = Utils.castView(view, R.id.bt_ensure, "field 'mBtEnsure'", Button.class);
    // The button is kept so unbind can remove its click listener.
    view2131689812 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.mRvRanking = Utils.findRequiredViewAsType(source, R.id.rv_ranking, "field 'mRvRanking'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TurnAroundActivity target = this.target;
    // Guards against a second unbind after the target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtEnsure = null;
    target.mRvRanking = null;

    view2131689812.setOnClickListener(null);
    view2131689812 = null;
  }
}
