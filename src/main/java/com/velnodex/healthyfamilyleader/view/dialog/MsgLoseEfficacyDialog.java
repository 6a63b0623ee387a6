/*
 * Dialog saying some information has expired, with a transparent window background and a styled
 * reminder line. The close icon only dismisses it; the confirm text dismisses it and then brings
 * MainActivity forward with a ranking extra.
 */
package com.velnodex.healthyfamilyleader.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velnodex.healthyfamilyleader.R;
import com.velnodex.healthyfamilyleader.view.activity.MainActivity;

public class MsgLoseEfficacyDialog extends BaseDialog {
    @BindView(R.id.iv_close_dialog)
    ImageView mIvCloseDialog;
    @BindView(R.id.tv_reminder)
    TextView mTvReminder;
    @BindView(R.id.tv_sure)
    TextView mTvSure;

    public MsgLoseEfficacyDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //使dialog背景透明
        if (getWindow() != null) {
            // ColorDrawable(0) is fully transparent, so only the layout's own backgrounds show.
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        initText();
    }

    /**
     * 给字符串设置颜色和大小
     */
    private void initText() {
        // Reads "The information has expired, please tap 'OK' to go to the ranking page, or just
        // close".
        String string = "信息已失效，请点击“确定”跳转到排行页面，或直接关闭";
        SpannableString ss = new SpannableString(string);
        int yellow = Color.parseColor("#FFFFC658");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(yellow);
        // Range 2 to 5 covers indices 2, 3 and 4, the characters 已失效 ("has expired"), which get
        // the yellow colour and, below, double size. Both ranges depend on the string above, so
        // editing the text means rechecking them.
        ss.setSpan(foregroundColorSpan, 2, 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(2f);
        ss.setSpan(sizeSpan,2,5,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mTvReminder.setText(ss);
    }

    @Override
    protected int getDialogId() {
        return R.layout.dialog_msg_lose_efficacy;
    }

    @OnClick({R.id.iv_close_dialog, R.id.tv_sure})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close_dialog:
                dismiss();
                break;
            case R.id.tv_sure:
                dismiss();
                goRanking();
                break;
            default:
                break;
        }
    }

    private void goRanking() {
        Intent intent = new Intent();
        intent.setClass(getContext(), MainActivity.class);
        intent.putExtra("MAIN_NEW_INTENT", "GO_RANKING");
        // With CLEAR_TOP plus SINGLE_TOP, an existing MainActivity in the task has the activities
        // above it finished and receives this intent in onNewIntent rather than being recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        getContext().startActivity(intent);
    }
}
