/*
 * A dialog telling the user a feature is not ready; it closes on its OK text or on a touch
 * outside.
 */
package com.velnodex.healthyfamilyleader.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;

import butterknife.OnClick;

import com.velnodex.healthyfamilyleader.R;

/**
 * Tells that a function is not available yet.
 */
public class InDevelopingDialog extends BaseDialog {

    public InDevelopingDialog(@NonNull Context context) {
        super(context);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected int getDialogId() {
        return R.layout.dialog_in_developing;
    }

    /**
     * Bound by ButterKnife in BaseDialog's constructor, after the layout is set.
     */
    @OnClick(R.id.tv_in_developing_ok)
    public void onClick() {
        dismiss();
    }
}
