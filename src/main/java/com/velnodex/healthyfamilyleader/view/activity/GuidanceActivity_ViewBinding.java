/*
 * Binds GuidanceActivity's pager and start button to views found by ID, and clears them again in
 * unbind. The one-argument constructor searches from the window's decor view. unbind may run only
 * once, because a second call finds target null and throws.
 */
package com.velnodex.healthyfamilyleader.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velnodex.healthyfamilyleader.R;

public class GuidanceActivity_ViewBinding implements Unbinder {
  private GuidanceActivity target;

  @UiThread
  public GuidanceActivity_ViewBinding(GuidanceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GuidanceActivity_ViewBinding(GuidanceActivity target, View source) {
    this.target = target;

    // Each lookup fails if a view with this ID is missing or has another type, so the layout must
    // contain both views.
    target.mVpGuidance = Utils.findRequiredViewAsType(source, R.id.vp_guidance, "field 'mVpGuidance'", ViewPager.class);
    target.mTvStartExperience = Utils.findRequiredViewAsType(source, R.id.tv_start_experience, "field 'mTvStartExperience'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuidanceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVpGuidance = null;
    target.mTvStartExperience = null;
  }
}
