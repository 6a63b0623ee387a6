/*
 * Lays out a questionnaire detail list as one header row followed by one row per sub-question. Row
 * 0 is built by QuestionBaseViewHolder and bound with the whole question list, while row n is
 * built by QuestionSubjectViewHolder and bound with the sub-question at n - 1. Both kinds receive
 * the shared base bean, whose color-warning flag can be toggled for all rows at once.
 */
package renlaro.com.im.library.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

import renlaro.com.im.library.bean.QuestionBaseBean;
import renlaro.com.im.library.bean.QuestionBean;
import renlaro.com.im.library.holder.QuestionBaseViewHolder;
import renlaro.com.im.library.holder.QuestionSubjectViewHolder;

public class QuestionDetailAdapter extends RecyclerView.Adapter {

    private QuestionBaseBean base;
    private List<QuestionBean> questions;
    private Context context;
    private List<QuestionBean> subQuestions;

    public QuestionDetailAdapter(Context context, QuestionBaseBean base, List<QuestionBean> questions, List<QuestionBean> subQuestions) {
        this.context = context;
        this.base = base;
        this.questions = questions;
        this.subQuestions = subQuestions;
    }

    public void setColorWarning(boolean enable) {
        // Changes the flag on the shared base and redraws every row so each holder rereads it.
        base.setColorWarn(enable);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 1001:
                holder = QuestionBaseViewHolder.create(context, viewGroup);
                break;
            case 1002:
                holder = QuestionSubjectViewHolder.create(context, viewGroup);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            QuestionBaseViewHolder viewHolder = (QuestionBaseViewHolder) holder;
            viewHolder.bind(context, base, questions);
        } else {
            QuestionSubjectViewHolder viewHolder = (QuestionSubjectViewHolder) holder;
            // Offset by one for the header: with three sub-questions the list has four rows, and
            // row 2 shows sub-question 1.
            viewHolder.bind(context, base, subQuestions.get(position - 1), position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 1001 : 1002;
    }

    @Override
    public int getItemCount() {
        // There are no rows at all when the question list is null or empty, even if sub-questions
        // exist.
        return questions == null || questions.isEmpty() ? 0 : subQuestions.size() + 1;
    }

}
