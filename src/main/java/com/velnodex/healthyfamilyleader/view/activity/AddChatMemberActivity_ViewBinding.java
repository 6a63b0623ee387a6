/*
 * Binds AddChatMemberActivity's annotated view fields to views in its layout and wires taps on
 * tv_choose_number to its onClick. The constructor must run after the layout is set, so the views
 * exist. unbind clears every field and the click listener, and may be called only once.
 */
package com.velnodex.healthyfamilyleader.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnodex.healthyfamilyleader.R;

public class AddChatMemberActivity_ViewBinding implements Unbinder {
  private AddChatMemberActivity target;

  private View tvChooseNumberView;

  @UiThread
  public AddChatMemberActivity_ViewBinding(AddChatMemberActivity target) {
    // The window's decor view is used as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddChatMemberActivity_ViewBinding(final AddChatMemberActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not of the given type,
    // naming the field in the message.
    target.mRbSelectAll = Utils.findRequiredViewAsType(source, R.id.rb_select_all, "field 'mRbSelectAll'", RadioButton.class);
    target.mRvContacts = Utils.findRequiredViewAsType(source, R.id.rv_contacts, "field 'mRvContacts'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_choose_number, "field 'mTvChooseNumber' and method 'onClick'");
    target.mTvChooseNumber = Utils.castView(view, R.id.tv_choose_number, "field 'mTvChooseNumber'", TextView.class);
    tvChooseNumberView = view;
    // The debouncing listener ignores repeat taps that arrive before it resets, so a fast double
    // tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.mRvChooseContacts = Utils.findRequiredViewAsType(source, R.id.rv_choose_contacts, "field 'mRvChooseContacts'", RecyclerView.class);
    target.mClChoose = Utils.findRequiredViewAsType(source, R.id.cl_choose, "field 'mClChoose'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddChatMemberActivity target = this.target;
    // Calling unbind a second time throws, because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRbSelectAll = null;
    target.mRvContacts = null;
    target.mTvChooseNumber = null;
    target.mRvChooseContacts = null;
    target.mClChoose = null;

    // Removing the listener stops the view from keeping a reference to the activity.
    tvChooseNumberView.setOnClickListener(null);
    tvChooseNumberView = null;
  }
}
