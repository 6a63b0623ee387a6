/*
 * Shows a questionnaire's status page: its title and the number of users who have not submitted.
 * From there it opens either the fill-in questionnaire page or the remind page. Both pages are
 * opened through FragmentHelper for a result with the same request code. onActivityResult closes
 * this activity when a page opened with that code returns RESULT_OK. Arguments are read in
 * loadIntentData, which runs inside initContentView before the unsubmitted count is shown.
 */
package renlaro.com.im.library.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import renlaro.com.im.library.R;
import renlaro.com.im.library.base.BaseFragment;
import renlaro.com.im.library.bean.QuestionUserBean;
import renlaro.com.im.library.chathelper.ThemeStyler;

/**
 * 状态页面
 */
public class QuestionnaireStateFragment extends BaseFragment implements View.OnClickListener {

    private String qid;
    private String chatid;

    private ImageView titleback;
    private TextView titleTitle;
    private RelativeLayout titleBgView;

    private QuestionUserBean questionUserBean;

    /**
     * Shared by both pages opened from here, so onActivityResult cannot tell which of them
     * returned.
     */
    private static final int REQUEST_CODE = 10000;

    @Override
    protected View getContentView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState

    ) {
        return inflater.inflate(R.layout.fragment_questionnaire_state,container,false);
    }


    /**
     * Reads the chat id under "chat_id" and forwards it to both pages opened from onClick.
     */
    private void loadIntentData() {
        qid = getArguments().getString("question_id");
        chatid = getArguments().getString("chat_id");
        questionUserBean = (QuestionUserBean) getArguments().getSerializable("questionUserBean");
    }

    @Override
    protected void initContentView(View view) {
        titleback = (ImageView) view.findViewById(R.id.titleback);
        titleTitle = (TextView) view.findViewById(R.id.title_title);
        titleBgView = (RelativeLayout) view.findViewById(R.id.titleBgView);
        // Fixed defaults for the icon, title colour and bar colour; the ThemeStyler calls that
        // follow run afterwards and may replace them.
        titleback.setImageResource(R.drawable.btn_back);


        titleTitle.setText(getArguments().getString("title"));
        titleTitle.setTextColor(ContextCompat.getColor(getActivity(),R.color.white));
        titleBgView.setBackgroundColor(Color.parseColor("#7ab1fc"));

        ThemeStyler.applyBackgroundColor(titleBgView);
        ThemeStyler.applyTextColor(titleTitle);
        ThemeStyler.applyIconResource(titleback);

        titleback.setOnClickListener(this);
        findViewById(R.id.tv_intoQuestionnaire).setOnClickListener(this);
        findViewById(R.id.rlyt_not_submit).setOnClickListener(this);



        // Must come before the count below, which dereferences questionUserBean; a null
        // unsubmitted list counts as 0.
        loadIntentData();


        ((TextView)findViewById(R.id.tv_number)).setText(""+(questionUserBean.getUnsubmited() == null ? 0 : questionUserBean.getUnsubmited().size()));



    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.titleback) {
            getActivity().finish();
        } else if (id == R.id.tv_intoQuestionnaire) {
            //填写问卷
            Bundle bundle = new Bundle();
            // Arguments for the questionnaire page: chat id, question id and title.
            bundle.putString("chat_id",chatid);
            bundle.putString("question_id",qid);
            bundle.putString("title",getArguments().getString("title"));

            // Opens the page registered under this key; its RESULT_OK closes this page through
            // onActivityResult.
            FragmentHelper.readyGoNextForResult(
                    getActivity(), bundle, "Open_Questionnaire_Page_For_Detail_libList", REQUEST_CODE,false);
        } else if (id == R.id.rlyt_not_submit) {
            //进入提醒页面
            Bundle bundle1 = new Bundle();
            // The remind page builds its user list from this serialized bean.
            bundle1.putSerializable("questionUserBean",questionUserBean);
            bundle1.putString("chat_id",chatid);
            bundle1.putString("question_id",qid);
            bundle1.putString("title",getArguments().getString("title"));

            FragmentHelper.readyGoNextForResult(
                    getActivity(), bundle1, "Open_Questionnaire_Page_For_Remind", REQUEST_CODE,false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either opened page finishing with RESULT_OK also closes this status page.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK){
            //打开的页面成功返回后关闭本页面
            getActivity().finish();
        }
    }
}
