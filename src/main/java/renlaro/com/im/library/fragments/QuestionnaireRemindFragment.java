/*
 * Shows the people a questionnaire was sent to and lets the user post a reminder to them.
 * initContentView reads the arguments through loadIntentData into one shared list: unsubmitted
 * users first, marked "1", then submitted users, marked "0". It hands that list to
 * RemindUserAdapter. onClick switches the adapter between mode 1 (not submitted) and mode 2
 * (submitted) and updates the count label. The remind-all button builds an @-mention text from the
 * same list. It sends that text with the question id and title as JSON through EventBus2, then
 * closes the activity with RESULT_OK.
 */
package renlaro.com.im.library.fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import renlaro.com.im.library.R;
import renlaro.com.im.library.adapter.RemindUserAdapter;
import renlaro.com.im.library.base.BaseFragment;
import renlaro.com.im.library.bean.QuestionUserBean;
import renlaro.com.im.library.bean.RemindUserBean;
import renlaro.com.im.library.chathelper.ThemeStyler;
import renlaro.com.im.library.database.UserInfoDao;
import renlaro.com.im.library.libmsg.EventBus2;
import renlaro.com.im.library.utils.CollectionUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提醒页面
 */
public class QuestionnaireRemindFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Question id from the "question_id" argument; it goes to the adapter and becomes the "id"
     * field of the reminder JSON.
     */
    private String qid;
    private String chatid;

    private ImageView titleback;
    private TextView tvTitleRemind;
    private TextView tvTitleHasSubmit;
    private RelativeLayout titleBgView;


    private TextView tvPeoples;
    private TextView tvRemindAll;
    private RecyclerView recyclerView;

    private RemindUserAdapter adapter;
    /**
     * Holds every user once, unsubmitted entries before submitted ones; the adapter and the
     * remind-all handler both read it.
     */
    private List<RemindUserBean> list = new ArrayList<>();

    private QuestionUserBean questionUserBean;

    @Override
    protected View getContentView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState

    ) {
        return inflater.inflate(R.layout.fragment_questionnaire_remind,container,false);
    }


    /**
     * The arguments must carry a "questionUserBean", because its getters are called without a null
     * check; a null or empty user list just adds nothing.
     */
    private void loadIntentData() {
        qid = getArguments().getString("question_id");
        chatid = getArguments().getString("chatid");
        questionUserBean = (QuestionUserBean) getArguments().getSerializable("questionUserBean");

        if (!CollectionUtils.isEmpty(questionUserBean.getUnsubmited())){
            for (QuestionUserBean.DataBean bean:questionUserBean.getUnsubmited()){
                RemindUserBean remindUserBean = new RemindUserBean();
                // "1" marks a user who has not submitted; the remind-all handler only mentions
                // entries with this flag.
                remindUserBean.setIsSubmit("1");
                remindUserBean.setChat_userid(bean.getChat_userid());
                remindUserBean.setReal_userid(bean.getReal_userid());

                list.add(remindUserBean);
            }
        }

        if (!CollectionUtils.isEmpty(questionUserBean.getSubmited())){
            for (QuestionUserBean.DataBean bean:questionUserBean.getSubmited()){
                RemindUserBean remindUserBean = new RemindUserBean();
                // "0" marks a user who has submitted; hasNoOneSubmit scans for this value.
                remindUserBean.setIsSubmit("0");
                remindUserBean.setChat_userid(bean.getChat_userid());
                remindUserBean.setReal_userid(bean.getReal_userid());

                list.add(remindUserBean);
            }
        }


    }

    @Override
    protected void initContentView(View view) {
        titleback = (ImageView) view.findViewById(R.id.iv_back);
        tvTitleRemind = view.findViewById(R.id.tv_remind);
        tvTitleHasSubmit = view.findViewById(R.id.tv_has_submit);
        titleBgView = (RelativeLayout) view.findViewById(R.id.rlyt_remind_bg);
        tvPeoples = view.findViewById(R.id.tv_peoples);
        tvRemindAll = view.findViewById(R.id.tv_remindAll);
        recyclerView = view.findViewById(R.id.rv_remind);

        ThemeStyler.applyBackgroundColor(titleBgView);
        ThemeStyler.applyTextColor(tvTitleRemind);
        ThemeStyler.applyTextColor(tvTitleHasSubmit);
        ThemeStyler.applyIconResource(titleback);

        titleback.setOnClickListener(this);
        tvTitleRemind.setOnClickListener(this);
        tvTitleHasSubmit.setOnClickListener(this);
        tvRemindAll.setOnClickListener(this);

        // Must run before the adapter is built, since the adapter is given the filled list.
        loadIntentData();

        adapter = new RemindUserAdapter(getActivity(), list, qid,getArguments().getString("title"));
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The page opens on the not-submitted view, so the label reads "N人未提交" (N people not
        // submitted).
        tvPeoples.setText(adapter.getModeCount() + "人未提交");

        // Nobody is left to remind, so the remind-all button is hidden.
        if (adapter.getModeCount()==0){
            tvRemindAll.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            getActivity().finish();
        } else if (id == R.id.tv_remind) {
            // Bold marks the active tab and normal weight marks the other.
            tvTitleRemind.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvTitleHasSubmit.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            adapter.refresh(1);

            tvPeoples.setText(adapter.getModeCount() + "人未提交");

            // Only shows the button again when there are unsubmitted users; at zero it stays
            // hidden from init or from the submitted tab.
            if (adapter.getModeCount()!=0){
                tvRemindAll.setVisibility(View.VISIBLE);
            }


        } else if (id == R.id.tv_has_submit) {
            tvTitleRemind.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tvTitleHasSubmit.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // Reminding makes no sense on the submitted tab, so the button is hidden there.
            tvRemindAll.setVisibility(View.GONE);

            adapter.refresh(2);
            tvPeoples.setText(adapter.getModeCount() + "人已提交");

        } else if (id == R.id.tv_remindAll) {
            // If nobody has submitted yet, a single "@所有人 " (everyone) mention is used instead of
            // listing names.
            String text="@所有人 ";

            // Otherwise the text is rebuilt only from unsubmitted entries whose isRemind is "1",
            // and each one's flag is reset to "0".
            if (!hasNoOneSubmit()){
                text="";
                for (RemindUserBean remindUserBean : list){
                    if ("1".equals(remindUserBean.getIsSubmit()) && "1".equals(remindUserBean.getIsRemind())){
                        remindUserBean.setIsRemind("0");

                        // A blank or null name still yields a bare "@ " mention instead of
                        // failing.
                        String name = UserInfoDao.getUserInfo(remindUserBean.getChat_userid()).getName();
                        if (CollectionUtils.isNullOrEmpty(name)) {
                            name = "";
                        }

                        // Each mention is prepended, so the order is reversed: users A then B give
                        // "@B @A ".
                        text = "@" + name + " " + text;
                    }
                }

            }

            // Payload fields: id is qid, title is the "title" argument, and desc is the mention
            // text followed by the question_content string.
            JSONObject object = new JSONObject();
            try {
                object.put("id",qid);
                object.put("title",getArguments().getString("title"));
                object.put("desc",text+getString(R.string.question_content));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Broadcasts the reminder as event code 1003 with the JSON string as data.
            EventBus2.getInstance().setCode(1003).setData(object.toString()).send();

            // RESULT_OK lets the page that opened this one for a result close as well.
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    /**
     * Returns true when no entry is marked "0", including when the list is empty.
     */
    private boolean hasNoOneSubmit(){
        for (RemindUserBean remindUserBean : list){
            if ("0".equals(remindUserBean.getIsSubmit())){
                //有人提交了
                return false;
            }
        }
        //没有人提交
        return true;
    }
}
