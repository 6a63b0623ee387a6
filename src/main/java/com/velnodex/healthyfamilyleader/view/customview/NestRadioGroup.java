/*
 * Makes checking a RadioButton uncheck the one checked before it, among buttons nested at any
 * depth in this layout. After inflation it walks the tree once, records a button already checked
 * and gives every button one shared listener. That listener unchecks the previous button by id,
 * stores the new id and notifies. Buttons added after inflation are not walked, so they are not
 * watched.
 */
package com.velnodex.healthyfamilyleader.view.customview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose RadioButtons may sit at any depth below it. Checking one (by a tap or by
 * setChecked) unchecks the one checked before and reports the new id to the listener.
 */
public class NestRadioGroup extends LinearLayout {

    private int mCheckedId = View.NO_ID;
    /**
     * Set while the previous button is being unchecked, so the callback that unchecking fires
     * returns at once.
     */
    private boolean mProtectFromCheckedChange;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (mProtectFromCheckedChange || !isChecked) {
                return;
            }
            int id = buttonView.getId();
            if (mCheckedId != View.NO_ID && mCheckedId != id) {
                // findViewById searches the whole subtree, so the previous button is found at any
                // depth. If A was checked and B is tapped, A is unchecked, mCheckedId becomes B
                // and the listener gets B.
                View previous = findViewById(mCheckedId);
                if (previous instanceof RadioButton) {
                    mProtectFromCheckedChange = true;
                    ((RadioButton) previous).setChecked(false);
                    mProtectFromCheckedChange = false;
                }
            }
            mCheckedId = id;
            if (mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(NestRadioGroup.this, id);
            }
        }
    };

    public NestRadioGroup(Context context) {
        super(context);
    }

    public NestRadioGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        watchRadioButtons(this);
    }

    private void watchRadioButtons(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                RadioButton radioButton = (RadioButton) child;
                // If the layout checks several buttons, the last one in depth-first order is
                // recorded and the others stay checked.
                if (radioButton.isChecked()) {
                    mCheckedId = radioButton.getId();
                }
                radioButton.setOnCheckedChangeListener(mChildListener);
            } else if (child instanceof ViewGroup) {
                watchRadioButtons((ViewGroup) child);
            }
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        mOnCheckedChangeListener = onCheckedChangeListener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(NestRadioGroup group, int checkedId);
    }
}
