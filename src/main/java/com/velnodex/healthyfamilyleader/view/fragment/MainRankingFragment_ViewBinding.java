/*
 * Connects a MainRankingFragment to its inflated layout. The constructor finds each required view
 * by id, casts it into the matching target field and gives five views debounced click listeners
 * that all call the target's single onClick. Those five views are also kept in fields of this
 * class so unbind can remove their listeners later. Call unbind once, after the constructor: it
 * nulls the fragment's view fields, detaches the listeners and drops every reference this class
 * holds, and a second call throws.
 */
package com.velnodex.healthyfamilyleader.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnodex.healthyfamilyleader.R;
import com.velnodex.healthyfamilyleader.view.customview.ProgressView;

/**
 * Implements Unbinder, so the fragment can keep this object and release its views through unbind.
 */
public class MainRankingFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind; unbind uses that to detect a repeated call.
   */
  private MainRankingFragment target;

  /**
   * Keeps the title view so unbind can remove its listener. The four fields below do the same for
   * the ranking-rule icon, the check-module text, the fab and the personal-information icon.
   */
  private View view2131689649;

  private View view2131689748;

  private View view2131689991;

  private View view2131689992;

  private View view2131689977;

  /**
   * Must run on the UI thread because it attaches listeners to live views.
   */
  @UiThread
  public MainRankingFragment_ViewBinding(final MainRankingFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, with this description in the message, if source has no view with
    // this id. A layout missing any of these views therefore cannot be bound.
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'mTvTitle' and method 'onClick'");
    target.mTvTitle = Utils.castView(view, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    view2131689649 = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one. Rapid taps reach onClick once, and the target tells the views apart by p0's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_ranking_rule, "field 'mIvRankingRule' and method 'onClick'");
    target.mIvRankingRule = Utils.castView(view, R.id.iv_ranking_rule, "field 'mIvRankingRule'", ImageView.class);
    view2131689748 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // A view with no click binding is found and cast in one call.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", ConstraintLayout.class);
    target.mRvRanking = Utils.findRequiredViewAsType(source, R.id.rv_ranking, "field 'mRvRanking'", RecyclerView.class);
    target.mClMyRankingHint = Utils.findRequiredViewAsType(source, R.id.cl_my_ranking_hint, "field 'mClMyRankingHint'", ConstraintLayout.class);
    target.mFlMyRanking = Utils.findRequiredViewAsType(source, R.id.fl_my_ranking, "field 'mFlMyRanking'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_check_module, "field 'mTvCheckModule' and method 'onClick'");
    target.mTvCheckModule = Utils.castView(view, R.id.tv_check_module, "field 'mTvCheckModule'", TextView.class);
    view2131689991 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvMyRankingNumber = Utils.findRequiredViewAsType(source, R.id.tv_my_ranking_number, "field 'mTvMyRankingNumber'", TextView.class);
    target.mMyProgressView = Utils.findRequiredViewAsType(source, R.id.my_progressView, "field 'mMyProgressView'", ProgressView.class);
    target.mTvMyLocation = Utils.findRequiredViewAsType(source, R.id.tv_my_location, "field 'mTvMyLocation'", TextView.class);
    target.mTvMySignCount = Utils.findRequiredViewAsType(source, R.id.tv_my_sign_count, "field 'mTvMySignCount'", TextView.class);
    target.mTvMyProportion = Utils.findRequiredViewAsType(source, R.id.tv_my_proportion, "field 'mTvMyProportion'", TextView.class);
    target.mCbAscDesc = Utils.findRequiredViewAsType(source, R.id.cb_asc_desc, "field 'mCbAscDesc'", CheckBox.class);
    target.mViewNoRecordData = Utils.findRequiredViewAsType(source, R.id.view_no_record_data, "field 'mViewNoRecordData'", ConstraintLayout.class);
    target.mTv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'mTv1'", TextView.class);
    target.mTvMyTotalCount = Utils.findRequiredViewAsType(source, R.id.tv_my_total_count, "field 'mTvMyTotalCount'", TextView.class);
    target.mRbSameLevel = Utils.findRequiredViewAsType(source, R.id.rb_same_level, "field 'mRbSameLevel'", RadioButton.class);
    target.mRbNextLevel = Utils.findRequiredViewAsType(source, R.id.rb_next_level, "field 'mRbNextLevel'", RadioButton.class);
    target.mRgLookArea = Utils.findRequiredViewAsType(source, R.id.rg_look_area, "field 'mRgLookArea'", RadioGroup.class);
    target.mTvRecordTimeInMyRanking = Utils.findRequiredViewAsType(source, R.id.tv_record_time_in_my_ranking, "field 'mTvRecordTimeInMyRanking'", TextView.class);
    target.mTvRecordTimeInCurrentRanking = Utils.findRequiredViewAsType(source, R.id.tv_record_time_in_current_ranking, "field 'mTvRecordTimeInCurrentRanking'", TextView.class);
    target.mTvCurrentRankingHint = Utils.findRequiredViewAsType(source, R.id.tv_current_ranking_hint, "field 'mTvCurrentRankingHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fab, "field 'mFab' and method 'onClick'");
    target.mFab = Utils.castView(view, R.id.fab, "field 'mFab'", ImageButton.class);
    view2131689992 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This view gets a listener but has no target field, so only view2131689977 keeps it for
    // unbind.
    view = Utils.findRequiredView(source, R.id.iv_personal_information, "method 'onClick'");
    view2131689977 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // this.target is copied to a local and nulled before any other work, so a second unbind fails
    // the null check instead of clearing fields again.
    MainRankingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields lets the view hierarchy be collected while the fragment
    // object lives on. Any code that reads these fields after unbind sees null.
    target.mTvTitle = null;
    target.mIvRankingRule = null;
    target.mToolbar = null;
    target.mRvRanking = null;
    target.mClMyRankingHint = null;
    target.mFlMyRanking = null;
    target.mTvCheckModule = null;
    target.mTvMyRankingNumber = null;
    target.mMyProgressView = null;
    target.mTvMyLocation = null;
    target.mTvMySignCount = null;
    target.mTvMyProportion = null;
    target.mCbAscDesc = null;
    target.mViewNoRecordData = null;
    target.mTv1 = null;
    target.mTvMyTotalCount = null;
    target.mRbSameLevel = null;
    target.mRbNextLevel = null;
    target.mRgLookArea = null;
    target.mTvRecordTimeInMyRanking = null;
    target.mTvRecordTimeInCurrentRanking = null;
    target.mTvCurrentRankingHint = null;
    target.mFab = null;

    // Listeners are removed from the stored views rather than found again, because the target's
    // fields are already null here and the last view never had a target field.
    view2131689649.setOnClickListener(null);
    view2131689649 = null;
    view2131689748.setOnClickListener(null);
    view2131689748 = null;
    view2131689991.setOnClickListener(null);
    view2131689991 = null;
    view2131689992.setOnClickListener(null);
    view2131689992 = null;
    view2131689977.setOnClickListener(null);
    view2131689977 = null;
  }
}
