package com.velnodex.healthyfamilyleader.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Window;

import butterknife.ButterKnife;

/**
 * Base of the app's dialogs. The layout of getDialogId is set and bound when the dialog is built,
 * not in onCreate, because LoadingDialog changes its views before its first show.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getDialogId());
        ButterKnife.bind(this);
    }

    protected abstract int getDialogId();
}
