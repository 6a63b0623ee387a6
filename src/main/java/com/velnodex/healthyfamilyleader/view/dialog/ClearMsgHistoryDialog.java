/*
 * Confirmation dialog built from dialog_clear_msg_history: the cancel view dismisses it, and the
 * confirm view calls the registered listener if one is set. Confirm never dismisses the dialog
 * itself, so the listener has to if that is wanted.
 */
package com.velnodex.healthyfamilyleader.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import butterknife.OnClick;

import com.velnodex.healthyfamilyleader.R;

public class ClearMsgHistoryDialog extends BaseDialog {
    public ClearMsgHistoryDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getDialogId() {
        return R.layout.dialog_clear_msg_history;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @OnClick({R.id.tv_cancel, R.id.tv_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confirm:
                // With no listener set, confirm does nothing and the dialog stays open.
                if (mOnConfirmBeClickListener != null) {
                    mOnConfirmBeClickListener.onConfirmBeClick();
                }
                break;
            default:
                break;
        }
    }

    private OnConfirmBeClickListener mOnConfirmBeClickListener;

    /**
     * Replaces any earlier listener; passing null makes confirm a no-op.
     */
    public void setOnConfirmBeClickListener(OnConfirmBeClickListener onConfirmBeClickListener) {
        mOnConfirmBeClickListener = onConfirmBeClickListener;
    }

    public interface OnConfirmBeClickListener {
        void onConfirmBeClick();
    }
}
