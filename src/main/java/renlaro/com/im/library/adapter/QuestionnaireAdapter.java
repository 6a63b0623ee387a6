/*
 * Shows a flat list that mixes sender header rows with questionnaire rows. An entry with an empty
 * title or question id is a header naming who sent the questionnaires after it; any other entry
 * shows a questionnaire title. Headers name either the current user or another sender, with the
 * sender's role when one exists. Questionnaire rows switch separator lines depending on whether
 * the next entry has the same sender, and tapping a title opens the detail page through
 * FragmentHelper.
 */
package renlaro.com.im.library.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import renlaro.com.im.library.R;
import renlaro.com.im.library.bean.db_bean.ChatQuestionnaireBean;
import renlaro.com.im.library.chathelper.ChatUserManager;
import renlaro.com.im.library.fragments.FragmentHelper;
import renlaro.com.im.library.utils.CollectionUtils;
import renlaro.com.im.library.utils.PrefsStore;

public class QuestionnaireAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<ChatQuestionnaireBean> questions;


    public QuestionnaireAdapter(Context context, List<ChatQuestionnaireBean> questions) {
        mContext = context;
        // Kept as given; getItemViewType and onBindViewHolder index this list directly.
        this.questions = questions;
    }

    // 1000 发问卷者头部, 1001 问卷
    @Override
    public int getItemViewType(int position) {
        //判断标题和内容是否有空值
        if (CollectionUtils.isNullOrEmpty(questions.get(position).getTitle()) || CollectionUtils.isNullOrEmpty(questions.get(position).getQuestion_id())) {
            return 1000;
        }
        return 1001;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 1000) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_chat_questionnaire_header, parent, false);
            holder = new HeaderHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_chat_questionnaire, parent, false);
            holder = new QuestionHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //questions条目
        final ChatQuestionnaireBean question = questions.get(position);
        //item的类型
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case 1000:
                HeaderHolder headerHolder = (HeaderHolder) holder;
                //是自己发出的
                if (PrefsStore.getId().equals(question.getChat_userid())) {
                    headerHolder.nameView.setText("我发出的问卷");
                } else {
                    //需要判断是否为空值，空值的情况不能带“（）”
                    String userRole = ChatUserManager.getUserRoleName(question.getChatid(), question.getChat_userid());
                    if (CollectionUtils.isNullOrEmpty(userRole)) {
                        // When the role is empty, only the sender's name comes before the suffix.
                        headerHolder.nameView.setText(ChatUserManager.getUserName(question.getChat_userid()) + "发出的问卷");
                    } else {
                        // A role R and name N give "(R)N发出的问卷".
                        headerHolder.nameView.setText("(" + userRole + ")" + ChatUserManager.getUserName(question.getChat_userid()) + "发出的问卷");
                    }
                }
                break;
            case 1001:
                QuestionHolder questionHolder = (QuestionHolder) holder;
                questionHolder.titleView.setText(question.getTitle());
                //分割线的显示隐藏
                questionHolder.topLine.setVisibility(View.GONE);
                // Defaults are set on every bind because a recycled holder keeps the line
                // visibility from its previous row.
                questionHolder.bottomLine.setVisibility(View.VISIBLE);
                //判断这条问卷与下一条问卷的发起者是否相同
                if (position != questions.size() - 1 && questions.get(position).getChat_userid().equals(questions.get(position + 1).getChat_userid())) {
                    // Reached only when there is a next entry (the last row is excluded) and it
                    // has the same chat_userid; the top line then shows and the bottom one is
                    // hidden.
                    questionHolder.topLine.setVisibility(View.VISIBLE);
                    questionHolder.bottomLine.setVisibility(View.GONE);
                }
                // Opens the detail page with chat_id, question_id and title from the entry
                // captured at bind time.
                questionHolder.titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //跳转问卷
                        Bundle bundle = new Bundle();
                        bundle.putString("chat_id", question.getChatid());
                        bundle.putString("question_id", question.getQuestion_id());
                        bundle.putString("title", question.getTitle());
                        FragmentHelper.readyGoNext(mContext,bundle, "Open_Questionnaire_Page_For_Detail_libList",false);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return questions == null ? 0 : questions.size();
    }

    /**
     * 发问卷者的ViewHolder
     */
    private class HeaderHolder extends RecyclerView.ViewHolder {

        private TextView nameView;

        public HeaderHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * 问卷的ViewHolder
     */
    private class QuestionHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private View topLine;
        private View bottomLine;

        public QuestionHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_questionnaireName);
            topLine = itemView.findViewById(R.id.bottom_line1);
            bottomLine = itemView.findViewById(R.id.bottom_line2);
        }
    }
}
