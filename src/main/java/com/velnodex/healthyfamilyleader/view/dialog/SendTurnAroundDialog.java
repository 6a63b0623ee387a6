/*
 * Dialog that collects a free-text reason for a turn-around request, capped at 50 characters, and
 * shows the source label given at construction. Tapping confirm hands the text to a registered
 * listener. The close icon or an outside tap only dismisses the dialog without notifying anyone.
 */
package com.velnodex.healthyfamilyleader.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velnodex.healthyfamilyleader.R;

public class SendTurnAroundDialog extends BaseDialog {
    private String mFrom;
    private OnSureClickListener mOnSureClickListener;
    @BindView(R.id.iv_close_dialog)
    ImageView mIvCloseDialog;
    @BindView(R.id.et_content)
    EditText mEtContent;
    @BindView(R.id.tv_from)
    TextView mTvFrom;
    @BindView(R.id.tv_sure)
    TextView mTvSure;

    public SendTurnAroundDialog(@NonNull Context context, String from) {
        super(context);
        mFrom = from;
    }

    @Override
    protected int getDialogId() {
        return R.layout.dialog_turn_around;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        // Both steps dereference bound view fields, so they run after super.onCreate; the length
        // cap is in place before any text can be typed.
        initLengthLimit();
        initView();
    }

    private void initView() {
        mTvFrom.setText(mFrom);
    }

    private void initLengthLimit() {
        // LengthFilter truncates typed or pasted input past 50 characters instead of rejecting it.
        InputFilter[] filters = {new InputFilter.LengthFilter(50)};
        mEtContent.setFilters(filters);
    }


    @OnClick({R.id.iv_close_dialog, R.id.tv_sure})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close_dialog:
                dismiss();
                break;
            case R.id.tv_sure:
                // The dialog closes before the callback, and the text is passed as typed, possibly
                // empty; with no listener set, the input is dropped.
                dismiss();
                if (mOnSureClickListener != null) {
                    mOnSureClickListener.onSureClick(mEtContent.getText().toString());
                }
                break;
        }
    }

    /**
     * May be set before or after show, since onClick reads the field only at tap time.
     */
    public void setOnSureClickListener(OnSureClickListener onSureClickListener) {
        mOnSureClickListener = onSureClickListener;
    }

    public interface OnSureClickListener {
        void onSureClick(String turnAroundReason);
    }
}
