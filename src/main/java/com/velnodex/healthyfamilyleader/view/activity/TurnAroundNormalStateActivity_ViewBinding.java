/*
 * Binds the activity's annotated views by looking each id up under a root view, casting it and
 * assigning the matching field. The one button is also wired so that clicks call the activity's
 * onClick. unbind nulls every field and detaches that listener, and it can run only once per
 * binding. The one-argument constructor uses the window's decor view as the lookup root.
 */
package com.velnodex.healthyfamilyleader.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnodex.healthyfamilyleader.R;
import com.velnodex.healthyfamilyleader.view.customview.ProgressView;

public class TurnAroundNormalStateActivity_ViewBinding implements Unbinder {
  private TurnAroundNormalStateActivity target;

  /**
   * Kept only so unbind can detach the click listener from the same view.
   */
  private View mBtCheckOutCurrentRankingView;

  @UiThread
  public TurnAroundNormalStateActivity_ViewBinding(TurnAroundNormalStateActivity target) {
    // Searches the whole window, so every bound id must be in the activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TurnAroundNormalStateActivity_ViewBinding(final TurnAroundNormalStateActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or of another type; the quoted text names the field in that
    // error.
    target.mTvMyRankingNumber = Utils.findRequiredViewAsType(source, R.id.tv_my_ranking_number, "field 'mTvMyRankingNumber'", TextView.class);
    target.mMyProgressView = Utils.findRequiredViewAsType(source, R.id.my_progressView, "field 'mMyProgressView'", ProgressView.class);
    target.mTvMyLocation = Utils.findRequiredViewAsType(source, R.id.tv_my_location, "field 'mTvMyLocation'", TextView.class);
    target.mTvMySignCount = Utils.findRequiredViewAsType(source, R.id.tv_my_sign_count, "field 'mTvMySignCount'", TextView.class);
    target.mTvMyProportion = Utils.findRequiredViewAsType(source, R.id.tv_my_proportion, "field 'mTvMyProportion'", TextView.class);
    target.mFlMyRanking = Utils.findRequiredViewAsType(source, R.id.fl_my_ranking, "field 'mFlMyRanking'", FrameLayout.class);
    target.mRvRanking = Utils.findRequiredViewAsType(source, R.id.rv_ranking, "field 'mRvRanking'", RecyclerView.class);
    target.mClMyRankingHint = Utils.findRequiredViewAsType(source, R.id.cl_my_ranking_hint, "field 'mClMyRankingHint'", ConstraintLayout.class);
    // Found as a plain view first because it serves both the field and the click handler; the cast
    // follows.
    view = Utils.findRequiredView(source, R.id.bt_check_out_current_ranking, "field 'mBtCheckOutCurrentRanking' and method 'onClick'");
    target.mBtCheckOutCurrentRanking = Utils.castView(view, R.id.bt_check_out_current_ranking, "field 'mBtCheckOutCurrentRanking'", Button.class);
    mBtCheckOutCurrentRankingView = view;
    // The debouncing listener drops clicks that come too quickly after one another before calling
    // target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.mTv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'mTv1'", TextView.class);
    target.mTvMyTotalCount = Utils.findRequiredViewAsType(source, R.id.tv_my_total_count, "field 'mTvMyTotalCount'", TextView.class);
    target.mTvRecordTimeInCurrentRanking = Utils.findRequiredViewAsType(source, R.id.tv_record_time_in_current_ranking, "field 'mTvRecordTimeInCurrentRanking'", TextView.class);
    target.mTvRecordTimeInMyRanking = Utils.findRequiredViewAsType(source, R.id.tv_record_time_in_my_ranking, "field 'mTvRecordTimeInMyRanking'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    TurnAroundNormalStateActivity target = this.target;
    // A second unbind fails here because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvMyRankingNumber = null;
    target.mMyProgressView = null;
    target.mTvMyLocation = null;
    target.mTvMySignCount = null;
    target.mTvMyProportion = null;
    target.mFlMyRanking = null;
    target.mRvRanking = null;
    target.mClMyRankingHint = null;
    target.mBtCheckOutCurrentRanking = null;
    target.mTv1 = null;
    target.mTvMyTotalCount = null;
    target.mTvRecordTimeInCurrentRanking = null;
    target.mTvRecordTimeInMyRanking = null;

    // Detaching the listener stops the button from keeping a reference back to the activity.
    mBtCheckOutCurrentRankingView.setOnClickListener(null);
    mBtCheckOutCurrentRankingView = null;
  }
}
