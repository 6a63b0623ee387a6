/*
 * Hosts a nested list of one questionnaire section's questions. create inflates
 * layout_question_base and the constructor finds the inner RecyclerView. Each bind builds a new
 * QuestionItemAdapter from the context, the section bean and the child questions, then sets it
 * with a StrongLinearLayoutManager.
 */
package renlaro.com.im.library.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import renlaro.com.im.library.R;
import renlaro.com.im.library.adapter.QuestionItemAdapter;
import renlaro.com.im.library.bean.QuestionBaseBean;
import renlaro.com.im.library.bean.QuestionBean;
import renlaro.com.im.library.view.layoutmanager.StrongLinearLayoutManager;

/**
 * 问卷基础选项
 */

public class QuestionBaseViewHolder extends RecyclerView.ViewHolder {
    private QuestionItemAdapter adapter;
    private RecyclerView recyclerView;

    public static QuestionBaseViewHolder create(Context context, ViewGroup parent) {
        View root = LayoutInflater.from(context).inflate(R.layout.layout_question_base, parent, false);
        return new QuestionBaseViewHolder(root);
    }

    public QuestionBaseViewHolder(View itemView) {
        super(itemView);

        recyclerView= (RecyclerView) itemView.findViewById(R.id.rlv_questionBase);
    }
    /**
     * A new adapter and layout manager replace the previous ones on every bind, so a recycled
     * holder shows only the new section's questions.
     */
    public void bind(final Context context, final QuestionBaseBean baseBean, List<QuestionBean> chlidres){
        adapter=new QuestionItemAdapter(context,baseBean,chlidres);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new StrongLinearLayoutManager(context));
    }
}
