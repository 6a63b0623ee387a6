/*
 * Base for dialog fragments. onCreateDialog styles the dialog, then onCreateView inflates the
 * subclass layout, binds it and calls initView. show(fm) adds the fragment under its simple class
 * name.
 */
package com.velnodex.healthyfamilyleader.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;

/**
 * Base of the app's dialog fragments: inflates getLayoutId, binds it, then calls initView.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected abstract int getLayoutId();

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The dialog is styled here, before the fragment's view becomes its content, since a
        // window feature must be requested before content is added.
        initDialogStyle(dialog);
        return dialog;
    }

    /**
     * No title, and a touch outside does not close the dialog.
     */
    protected void initDialogStyle(Dialog dialog) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        // Runs after binding, so bound fields are set, but before the view is attached to the
        // dialog.
        initView();
        return view;
    }

    protected void initView() {
    }

    public void show(FragmentManager fm) {
        show(fm, getClass().getSimpleName());
    }
}
