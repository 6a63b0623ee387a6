/*
 * Shows a dialog fragment saying that no usable data was loaded. It has a highlighted hint, a
 * reason line pointing at the missing total population, and a sign-up-rate formula chosen by the
 * population category passed to showWithPopCondition. The caller sets the category and shows the
 * dialog in one call, and initView later reads that category to pick the formula text.
 */
package com.velnodex.healthyfamilyleader.view.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velnodex.healthyfamilyleader.R;

public class NoEffectiveDataDialogFrag extends BaseDialogFragment {
    private static final String FORMULA_ALL = "公式：全人群签约率=全人群签约数／区域人口总数*100%";
    private static final String FORMULA_POINT = "公式：重点人群签约率=重点人群签约数/区域重点人群总数*100%（重点人群包括：65岁以上老年人、0-6岁儿童、孕产妇、残疾人、糖尿病、高血压、结核病和严重精神障碍患者）。";
    private static final String FORMULA_JDLK = "公式：建档立卡人群签约率=建档立卡人群签约数／区域建档立卡人群总数*100%";
    private String mPopCondition;
    @BindView(R.id.iv_close_dialog)
    ImageView mIvCloseDialog;
    @BindView(R.id.tv_no_data_hint)
    TextView mTvNoDataHint;
    @BindView(R.id.tv_reason)
    TextView mTvReason;
    @BindView(R.id.tv_formula)
    TextView mTvFormula;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_no_effective_data;
    }

    @Override
    protected void initDialogStyle(Dialog dialog) {
        super.initDialogStyle(dialog);
        // A tap outside the dialog also cancels it, on top of whatever the base style sets up.
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void initView() {
        super.initView();
        // The one color span is attached to both strings below; 1.7 and 1.2 are sizes relative to
        // each view's own text size.
        int cYellow = Color.parseColor("#FFFFC658");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(cYellow);
        RelativeSizeSpan largeSize = new RelativeSizeSpan(1.7f);
        RelativeSizeSpan smallSize = new RelativeSizeSpan(1.2f);
        String noDataHint = "暂未获取到数据";
        SpannableString spannableString = new SpannableString(noDataHint);
        // The end index is exclusive, so indices 1 to 3 of the hint are colored and enlarged; the
        // INCLUSIVE flags only decide whether text inserted at the span edges would join it.
        spannableString.setSpan(colorSpan, 1, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(largeSize, 1, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mTvNoDataHint.setText(spannableString);

        String mReason = "原因：没有获取到对应的总人口，请通知相关机构负责人在管理平台中完善数据";
        SpannableString reason = new SpannableString(mReason);
        // Indices 11 to 13 are the three characters for total population, counted from the start
        // of the string, including the prefix and its colon.
        reason.setSpan(colorSpan, 11, 14, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        reason.setSpan(smallSize, 11, 14, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mTvReason.setText(reason);
        // A switch on a null String throws, so a missing category maps to the empty string,
        // matches no case, and leaves the formula view with its layout text.
        switch (mPopCondition == null ? "" : mPopCondition){
            case "全人群签约":
                mTvFormula.setText(FORMULA_ALL);
                break;
            case "重点人群签约":
                mTvFormula.setText(FORMULA_POINT);
                break;
            case "建档立卡人群签约":
                mTvFormula.setText(FORMULA_JDLK);
                break;
        }
    }

    @OnClick(R.id.iv_close_dialog)
    public void onViewClicked() {
        dismiss();
    }

    /**
     * The category is stored before show, so initView, which runs once the view exists, can pick
     * the matching formula.
     */
    public void showWithPopCondition(FragmentManager fm, String condition) {
        mPopCondition = condition;
        show(fm);
    }
}
