/*
 * Shows the details of one questionnaire sent in a chat as a tabbed pager, with one page per entry
 * the server returns. initContentView reads the arguments, shows a loading view and posts a
 * "/getQuestionDetail" request carrying the question id and chat id. On result code "10000", the
 * data is parsed into QuestionDetailBean items. performDataBinding then stores each item's base
 * and question fields locally and builds one QuestionnaireDetailFragment per item, and initPager
 * installs the adapter and the tabs. Other result codes show the no-data view, transport failures
 * show the failure view, and a guide overlay appears while the "questionnaire_details" flag is
 * set.
 */
package renlaro.com.im.library.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import renlaro.com.im.library.R;
import renlaro.com.im.library.api.ApiParams;
import renlaro.com.im.library.api.MessageSync;
import renlaro.com.im.library.api.ReadReceiptSender;
import renlaro.com.im.library.api.RequestParams2;
import renlaro.com.im.library.api.StmHelper;
import renlaro.com.im.library.base.BaseFragment;
import renlaro.com.im.library.bean.HttpResultBean;
import renlaro.com.im.library.bean.QuestionBean;
import renlaro.com.im.library.bean.QuestionDetailBean;
import renlaro.com.im.library.bean.db_bean.Question;
import renlaro.com.im.library.chathelper.ThemeStyler;
import renlaro.com.im.library.database.QuestionDao2;
import renlaro.com.im.library.utils.CollectionUtils;
import renlaro.com.im.library.utils.GsonUtils;
import renlaro.com.im.library.utils.Logger;
import renlaro.com.im.library.utils.PrefsStore;
import renlaro.com.im.library.view.guide.ImageGuideComponent;
import renlaro.com.im.library.view.guideview.Guide;
import renlaro.com.im.library.view.guideview.GuideBuilder;
import renlaro.com.im.library.view.widget.TabLayout;

import org.json.JSONException;
import org.json.JSONObject;

import stm.Client;

/**
 * Implements OnClickListener only to handle taps on the back icon in the title bar.
 */
public class QuestionnaireDetailsLibListFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "QuestionnaireDetailsLibListFragment";

    private ImageView titleback;
    private TextView titleTitle;
    private RelativeLayout titleBgView;
    private FragmentAdapter mFragmentAdapter;
    private ViewPager listViewPager;
    private View noDataView;
    /**
     * Both come from the arguments in loadIntentData. Together with a patient id and a field key
     * they form each stored question's id, and chatid is also passed to every detail page.
     */
    private String chatid, questionid;
    /**
     * Passed unchanged into each detail page's arguments.
     */
    private boolean isApp;
    private TabLayout tpiHeadTab;
    /**
     * Assigned only when showGuideView builds the overlay.
     */
    private Guide guide;


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_questionnaire_liblist, container, false);
    }

    @Override
    protected void initContentView(View contentView) {
        titleback = (ImageView) contentView.findViewById(R.id.titleback);
        titleTitle = (TextView) contentView.findViewById(R.id.title_title);
        titleBgView = (RelativeLayout) contentView.findViewById(R.id.titleBgView);


        titleback.setImageResource(R.drawable.btn_back);
        // The header text comes from the fragment arguments under "title", so the arguments bundle
        // must be present.
        titleTitle.setText(getArguments().getString("title"));
        titleTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        titleBgView.setBackgroundColor(Color.parseColor("#7ab1fc"));
        ThemeStyler.applyBackgroundColor(titleBgView);
        ThemeStyler.applyTextColor(titleTitle);
        ThemeStyler.applyIconResource(titleback);

        titleback.setOnClickListener(this);
        noDataView = contentView.findViewById(R.id.id_rl_no_data);
        tpiHeadTab = (TabLayout) contentView.findViewById(R.id.id_tpi_header);
        listViewPager = (ViewPager) contentView.findViewById(R.id.id_vp_list_container);
        showLoadingView();
        // loadIntentData must run before loadListFromRemote, because the request body reads
        // questionid and chatid.
        loadIntentData();
        loadListFromRemote();
        // The guide shows while the stored flag is true; its onDismiss clears the flag, so it
        // keeps appearing on each visit until dismissed once.
        if (PrefsStore.getFlag("questionnaire_details")) {
            showGuideView();
        }
    }

    private void setHeadTabIndicator() {
        // Called from initPager after the adapter is set, so the tabs match the pages.
        tpiHeadTab.setupWithViewPager(listViewPager);
        tpiHeadTab.setTabIndicator(2, ContextCompat.getColor(getContext(), R.color.theme_line_divider_color));
        //设置tab自定义布局
        setTabStyle();
    }

    /**
     * 设置自定义tab
     */
    private void setTabStyle() {
        String titleText = "";
        // Gives each tab a custom label-and-indicator layout. Only tab 0 starts in the selected
        // look, matching initPager's setCurrentItem(0).
        for (int i = 0; i < mFragmentAdapter.getCount(); i++) {
            TabLayout.Tab tab = tpiHeadTab.getTabAt(i);
            tab.setCustomView(R.layout.tab_question);
            TextView tvTab = (TextView) tab.getCustomView().findViewById(R.id.tv_tab);
            View tv_Indicator = tab.getCustomView().findViewById(R.id.tab_Indicator);

            tvTab.setText(mFragmentAdapter.getPageTitle(i));
            // Concatenates every title so the total length can drive the scroll-mode decision
            // below.
            titleText += mFragmentAdapter.getPageTitle(i);
            if (i == 0) {
                tvTab.setSelected(true);
                tv_Indicator.setVisibility(View.VISIBLE);

            }
        }
        //tab数量较多或标题较长时改为可滑动
        if (mFragmentAdapter.getCount() > 3 || (mFragmentAdapter.getCount() == 3 && titleText.length() > 24)) {
            tpiHeadTab.setTabMode(0);
        }
        // Selecting a tab marks its label and shows its indicator, and unselecting hides it again,
        // so at most one indicator is visible at a time.
        tpiHeadTab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                TextView tvTab = (TextView) tab.getCustomView().findViewById(R.id.tv_tab);
                tvTab.setSelected(true);
                View tv_Indicator = tab.getCustomView().findViewById(R.id.tab_Indicator);
                tv_Indicator.setVisibility(View.VISIBLE);
                // Keeps the pager in step when a tab is tapped.
                listViewPager.setCurrentItem(tab.getPosition());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tvTab = (TextView) tab.getCustomView().findViewById(R.id.tv_tab);
                tvTab.setSelected(false);
                View tv_Indicator = tab.getCustomView().findViewById(R.id.tab_Indicator);
                tv_Indicator.setVisibility(View.GONE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void showGuideView() {
        GuideBuilder builder = new GuideBuilder();
        // Highlights the pager area. The builder turns auto-dismiss and cancel off, and the built
        // guide is then made cancelable again before it is shown.
        builder.setTargetView(listViewPager).setRadius(127).setPadX(0).setPadY(50).setOffsetX(10).setOffsetY(-9)
                .setAutoDismiss(false).setCancelable(false);

        builder.setOnGuideStateListener(new GuideBuilder.OnGuideStateListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                // Clearing the flag keeps the guide from showing on later visits.
                PrefsStore.setFlag(false, "questionnaire_details");
            }
        });
        builder.addComponent(new ImageGuideComponent());
        guide = builder.build();
        guide.setCancelable(true);
        guide.show(getActivity());
    }

    @Override
    protected void setNoData() {
        // Hides the spinner and raises the empty-state view above the pager.
        dismissLoadingView();
        noDataView.setVisibility(View.VISIBLE);
        noDataView.bringToFront();
    }

    private void initPager(List<Fragment> fragmentList) {
        // The child fragment manager ties the pages to this fragment's lifecycle rather than the
        // activity's.
        mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(), fragmentList);
        // Keeps two pages on each side of the current one attached.
        listViewPager.setOffscreenPageLimit(2);
        listViewPager.setAdapter(mFragmentAdapter);
        listViewPager.setCurrentItem(0);
        dismissLoadingView();
        // Tabs are set up last because setTabStyle reads the adapter's count and titles.
        setHeadTabIndicator();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.titleback) {
            getActivity().finish();
        }
    }

    /**
     * Serves a fixed, prebuilt list of pages. Titles come from each page, so every item must be a
     * QuestionnaireDetailFragment, which is what performDataBinding supplies.
     */
    class FragmentAdapter extends FragmentStatePagerAdapter {

        List<Fragment> fragmentList = new ArrayList<>();

        public FragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            // Keeps a reference to the caller's list rather than filling the default empty one.
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return ((QuestionnaireDetailFragment) getItem(position)).getPageTitle();
        }
    }

    private void loadIntentData() {
        Bundle bundle = getArguments();
        isApp = bundle.getBoolean("isApp");
        // Missing ids default to empty strings, so the request and the stored keys never receive
        // null from here.
        chatid = bundle.getString("chat_id", "");
        questionid = bundle.getString("question_id", "");

    }

    /**
     * 数据绑定
     */
    private void performDataBinding(List<QuestionDetailBean> questionDetailBeanList) {

        List<Fragment> list = new ArrayList<>();

        // Each server entry becomes one page, in response order.
        for (QuestionDetailBean questionDetailBean : questionDetailBeanList) {
            Logger.debug("questionDetailBean：" + questionDetailBean.toString());
            QuestionnaireDetailFragment questionnaireDetailFragment = new QuestionnaireDetailFragment();

            //存储问卷数据
            saveQuestionData(questionDetailBean.getPatient_id(), questionDetailBean.getBase());
            saveQuestionData(questionDetailBean.getPatient_id(), questionDetailBean.getQuestion());


            Bundle bundle = new Bundle();
            bundle.putSerializable("questionDetailBean", questionDetailBean);
            bundle.putString("chatid", chatid);
            bundle.putBoolean("isApp", isApp);
            questionnaireDetailFragment.setArguments(bundle);
            list.add(questionnaireDetailFragment);
        }

        initPager(list);
    }

    /**
     * 存储问卷数据
     */
    private void saveQuestionData(String patientId, List<QuestionBean> questionBeanList) {
        // Null or empty lists are skipped.
        if (!CollectionUtils.isEmpty(questionBeanList)) {
            for (int i = 0; i < questionBeanList.size(); i++) {
                QuestionBean questionBean = questionBeanList.get(i);
                // The id is a plain concatenation with no separators. Example: chatid "c1",
                // questionid "q9", key "age" and patient "p3" give "c1q9agep3".
                questionBean.set_id(chatid + questionid + questionBean.getKey() + patientId);
                // Any existing row is read before the new one is written, so its answer can be
                // kept.
                Question questionBeanO = QuestionDao2.findQuestion(questionBean.get_id());
                Question questionBeanN = new Question();
                questionBeanN.set_id(questionBean.get_id());
                questionBeanN.setQid(questionid);
                questionBeanN.setChatUserId(patientId);

                questionBeanN.setLabel(questionBean.getLabel());
                questionBeanN.setType(questionBean.getType());
                questionBeanN.setKey(questionBean.getKey());
                questionBeanN.setItem_default(questionBean.getItem_default());
                questionBeanN.setItem_values(questionBean.getItemValuesJson());

                // A non-empty server value wins. Otherwise the locally stored answer is kept and
                // also written into the bean; if neither exists, an empty string is stored.
                if (!TextUtils.isEmpty(questionBean.getValue())) {
                    questionBeanN.setValue(questionBean.getValue());
                } else {
                    if (null != questionBeanO && !TextUtils.isEmpty(questionBeanO.getValue())) {
                        questionBeanN.setValue(questionBeanO.getValue());
                        questionBean.setValue(questionBeanO.getValue());

                    } else {
                        questionBeanN.setValue("");
                    }
                }
                // Saves the merged row under the composite id.
                QuestionDao2.saveQuestion(questionBeanN);
            }
        }
    }


    private void loadListFromRemote() {
        // The request body is a JSON object holding app_token and a "para" string built by
        // RequestParams2.
        String params = RequestParams2.create()
                .putString("qid", questionid)
                .putString("chat_id", chatid)
                .build();
        JSONObject para = new JSONObject();
        try {
            para.put("app_token", PrefsStore.getToken());
            para.put("para", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts to "/getQuestionDetail"; the response bytes are turned into text by MessageSync.
        StmHelper.addRequest(para.toString().getBytes(Charset.defaultCharset()), ApiParams.build("/getQuestionDetail"), new Client.RequestCallback() {
            @Override
            public void onSuccess(byte[] bytes) {
                String result = MessageSync.getContentAsString(bytes);
                Logger.debug("问卷详情：" + result);
                HttpResultBean resultBean = GsonUtils.fromJson(result, HttpResultBean.class);
                // Only code "10000" counts as success. The generic data field is written back to
                // JSON and re-read with a TypeToken to get a typed list.
                if ("10000".equals(resultBean.getCode())) {
                    String temp = GsonUtils.toJson(resultBean.getData());
                    Type type = new TypeToken<ArrayList<QuestionDetailBean>>() {
                    }.getType();
                    List<QuestionDetailBean> questionDetailBeanList = GsonUtils.fromJson(temp, type);
                    performDataBinding(questionDetailBeanList);
                    // Sent only after the pages are built, with 6, the chat id and the question
                    // id.
                    ReadReceiptSender.sendReadReceipt(6, chatid, questionid, "");
                } else {
                    // A non-success code shows the empty state, while onFailed below shows the
                    // loading-failure state instead.
                    setNoData();
                    Logger.verbose(resultBean.getMsg());
                }
            }

            @Override
            public void onFailed(String s) {
                setLoadingFailed();
                Logger.verbose(s);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
