/*
 * One dialog shows three states by choosing which of the progress bar, error icon and success icon
 * is visible, and by setting the hint text. Loading stays until changed, while error and success
 * stay 700 ms and then dismiss through a Handler; success can run a callback afterwards. Each show
 * method calls show() only when the dialog is not already visible, so switching states reuses the
 * open dialog.
 */
package com.velnodex.healthyfamilyleader.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.velnodex.healthyfamilyleader.R;

/**
 * 加载对话框
 */
public class LoadingDialog extends BaseDialog {

    /**
     * Time in ms that the error and success states stay before the dialog is dismissed.
     */
    private static final long DEF_STAY_TIME = 700;

    /**
     * Default hints: "loading...", "load failed" and "load succeeded".
     */
    private static final String DEF_LOADING_HINT = "加载中...";
    private static final String DEF_LOAD_ERROR_HINT = "加载失败";
    private static final String DEF_LOADING_SUCCESS_HINT = "加载成功";
    @BindView(R.id.pb_loading)
    ProgressBar mPbLoading;
    @BindView(R.id.iv_error)
    ImageView mIvError;
    @BindView(R.id.iv_success)
    ImageView mIvSuccess;
    @BindView(R.id.tv_hint)
    TextView mTvHint;
    private Handler mHandler;
    /**
     * Held as one instance so showLoading can remove a pending error dismissal by reference; it
     * skips dismiss when the dialog is already closed.
     */
    private final Runnable mErrorDismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) dismiss();
        }
    };

    public LoadingDialog(@NonNull Context context) {
        super(context);
        // A Handler built without a looper posts to the constructing thread's looper, so the
        // dialog must be created on a thread that has one.
        mHandler = new Handler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            getWindow().setDimAmount(.5f);
        }
    }

    private void changeViewToLoadingState(String loadingHint) {
        // INVISIBLE keeps each hidden view's space, so switching states leaves the layout size
        // unchanged.
        mIvError.setVisibility(View.INVISIBLE);
        mIvSuccess.setVisibility(View.INVISIBLE);
        mPbLoading.setVisibility(View.VISIBLE);
        mTvHint.setText(loadingHint);
    }

    private void changeViewToErrorState(String errorHint) {
        mIvError.setVisibility(View.VISIBLE);
        mIvSuccess.setVisibility(View.INVISIBLE);
        mPbLoading.setVisibility(View.INVISIBLE);
        mTvHint.setText(errorHint);
    }

    private void changeViewToSuccessState(String successHint) {
        mIvError.setVisibility(View.INVISIBLE);
        mIvSuccess.setVisibility(View.VISIBLE);
        mPbLoading.setVisibility(View.INVISIBLE);
        mTvHint.setText(successHint);
    }

    @Override
    protected int getDialogId() {
        return R.layout.dialog_loading;
    }

    public void showLoading() {
        showLoading(DEF_LOADING_HINT);
    }

    public void showLoading(String loadingHint) {
        // Removes a pending error dismissal, so a dialog switched from error back to loading stays
        // open.
        mHandler.removeCallbacks(mErrorDismissRunnable);
        //改变界面状态
        changeViewToLoadingState(loadingHint);
        if (!isShowing()) show();
    }

    public void showError() {
        showError(DEF_LOAD_ERROR_HINT);
    }

    public void showError(String errorHint) {
        //改变界面状态
        changeViewToErrorState(errorHint);
        if (!isShowing()) show();
        // Each call posts another copy of the runnable; whichever runs first closes the dialog.
        mHandler.postDelayed(mErrorDismissRunnable, DEF_STAY_TIME);
    }

    public void showSuccess(String successHint, Runnable whenDismiss) {
        changeViewToSuccessState(successHint);
        if (!isShowing()) show();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The dialog is dismissed before the callback runs.
                dismiss();
                if (whenDismiss != null) whenDismiss.run();
            }
        }, DEF_STAY_TIME);
    }

    public void showSuccess() {
        showSuccess(DEF_LOADING_SUCCESS_HINT, null);
    }

    public void showSuccess(String successHint) {
        showSuccess(successHint, null);
    }
}
