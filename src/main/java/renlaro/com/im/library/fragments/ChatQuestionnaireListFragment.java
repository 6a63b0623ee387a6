/*
 * Lists the questionnaires cached for one chat, read from ChatQuestionnaireDao2 by the "chat_id"
 * argument and grouped by sender, with a header item before each group. initContentView binds and
 * themes the title bar, then reads the argument and builds the list. An empty cache shows the
 * no-data view instead of the list.
 */
package renlaro.com.im.library.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import renlaro.com.im.library.adapter.QuestionnaireAdapter;
import renlaro.com.im.library.base.BaseFragment;
import renlaro.com.im.library.bean.db_bean.ChatQuestionnaireBean;
import renlaro.com.im.library.chathelper.ThemeStyler;
import renlaro.com.im.library.database.ChatQuestionnaireDao2;
import renlaro.com.im.library.utils.CollectionUtils;
import renlaro.com.im.library.utils.PrefsStore;

public class ChatQuestionnaireListFragment extends BaseFragment implements View.OnClickListener {
    private ImageView titleback;
    private TextView titleTitle;
    private RelativeLayout rlytNoData;
    private String chatid;
    private RelativeLayout titleBgView;
    private RecyclerView recyclerView;
    private List<ChatQuestionnaireBean> list;
    private QuestionnaireAdapter adapter;

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_chat_questionnaire_list, container, false);
    }

    private void loadIntentData() {
        chatid = getArguments().getString("chat_id");
    }

    @Override
    protected void initContentView(View mRootView) {
        titleback = (ImageView) mRootView.findViewById(R.id.titleback);
        titleTitle = (TextView) mRootView.findViewById(R.id.title_title);
        titleBgView = (RelativeLayout) mRootView.findViewById(R.id.titleBgView);
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.rlv_list);
        rlytNoData = (RelativeLayout) mRootView.findViewById(R.id.rlyt_no_data);
        titleback.setImageResource(R.drawable.btn_back);
        titleTitle.setText("问卷");
        titleTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        titleBgView.setBackgroundColor(Color.parseColor("#7ab1fc"));
        // 应用主题到标题栏
        ThemeStyler.applyBackgroundColor(titleBgView);
        ThemeStyler.applyTextColor(titleTitle);
        ThemeStyler.applyIconResource(titleback);
        titleback.setOnClickListener(this);
        // Must run before loadListFromCache, which queries the cache by chatid.
        loadIntentData();
        loadListFromCache();
    }

    private void loadListFromCache() {
        List<ChatQuestionnaireBean> mList = ChatQuestionnaireDao2.getByChatId(chatid);
        if (CollectionUtils.isEmpty(mList)) {
            setNoData();
        } else {
            this.list = new ArrayList<>();
            String userid = PrefsStore.getId();
            // 按发送者分组，每组前插入一个标题项
            while (!CollectionUtils.isEmpty(mList)) {
                for (int i = mList.size() - 1; i >= 0; i--) {
                    ChatQuestionnaireBean data = mList.get(i);
                    if (userid.equals(data.getChat_userid())) {
                        if (CollectionUtils.isEmpty(list)) {
                            list.add(new ChatQuestionnaireBean(chatid, userid));
                        }
                        list.add(data);
                        mList.remove(i);
                    }
                    // Example with current user u and cache [a1, u1, b1, u2]: header u, u2, u1,
                    // then header b, b1, then header a, a1.
                    if (i == 0 && !CollectionUtils.isEmpty(mList)) {
                        userid = mList.get(mList.size() - 1).getChat_userid();
                        list.add(new ChatQuestionnaireBean(chatid, userid));
                    }
                }
            }
            adapter = new QuestionnaireAdapter(getActivity(), list);
            recyclerView.setAdapter(adapter);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
    }

    @Override
    protected void setNoData() {
        // Hides the list and shows the no-data view.
        rlytNoData.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.titleback) {
            getActivity().finish();
        }
    }
}
