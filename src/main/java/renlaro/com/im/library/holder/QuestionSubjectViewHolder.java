/*
 * Renders one questionnaire question as a numbered title plus either a choice list or a free-text
 * field, chosen by the question's type. The section bean decides whether the field is editable,
 * whether an unanswered title is tinted as a warning, and whether a saved answer is filled in. For
 * textarea questions every text change loads the question record through QuestionDao2, stores the
 * trimmed text and writes it back, so answers are saved as they are typed. Other type values
 * change neither view's visibility, leaving them as the previous binding set them.
 */
package renlaro.com.im.library.holder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import renlaro.com.im.library.R;
import renlaro.com.im.library.adapter.ChoiceAdapter;
import renlaro.com.im.library.bean.QuestionBaseBean;
import renlaro.com.im.library.bean.QuestionBean;
import renlaro.com.im.library.bean.db_bean.Question;
import renlaro.com.im.library.database.QuestionDao2;
import renlaro.com.im.library.view.layoutmanager.StrongLinearLayoutManager;

/**
 * 问卷题目
 */

public class QuestionSubjectViewHolder extends RecyclerView.ViewHolder {
    private RecyclerView recyclerView;
    private EditText inputEdit;
    private TextView tvTitle;
    private ChoiceAdapter adapter;
    /**
     * Kept so the watcher from the previous binding can be removed before this holder is reused.
     */
    private TextWatcher textWatcher;

    public static QuestionSubjectViewHolder create(Context context, ViewGroup parent) {
        View root = LayoutInflater.from(context).inflate(R.layout.layout_question_subject, parent, false);
        return new QuestionSubjectViewHolder(root);
    }

    public QuestionSubjectViewHolder(View itemView) {
        super(itemView);

        recyclerView=(RecyclerView) itemView.findViewById(R.id.rlv_QuestionsSubject);
        tvTitle=(TextView) itemView.findViewById(R.id.tv_subjectTitle);
        inputEdit=(EditText) itemView.findViewById(R.id.et_subjectInput);
    }
    public void bind(final Context context, final QuestionBaseBean baseBean, final QuestionBean child, int position){
        //只读
        if(!baseBean.isCanWrite()){
            // The read-only state also greys the text with the questionnaire background color.
            inputEdit.setEnabled(false);
            inputEdit.setTextColor(ContextCompat.getColor(context,R.color.question_bgcolor));
        }else{
            inputEdit.setEnabled(true);
        }
        //标题
        tvTitle.setText(position+"、"+child.getLabel());
        //设置代表必填项没有填写的字体颜色
        if(baseBean.isColorWarn()&&TextUtils.isEmpty(child.getValue())){
            tvTitle.setTextColor(ContextCompat.getColor(context,R.color.questoin_nofill));
        }else{
            tvTitle.setTextColor(ContextCompat.getColor(context,R.color.title));
        }
        // A switch on a String throws NullPointerException if the type is null.
        switch (child.getType()){
            case "checkbox":
            case "radio":
                recyclerView.setVisibility(View.VISIBLE);
                inputEdit.setVisibility(View.GONE);
                // A new ChoiceAdapter is created on every bind for this question.
                adapter=new ChoiceAdapter(context,baseBean,child);
                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(new StrongLinearLayoutManager(context));
                break;
            case "textarea":
                recyclerView.setVisibility(View.GONE);
                inputEdit.setVisibility(View.VISIBLE);
                // The old watcher must go before setText below. Otherwise that call would fire it
                // and write this question's text into the previously bound question's record.
                if(textWatcher!=null){
                    inputEdit.removeTextChangedListener(textWatcher);
                }
                // The saved answer is copied into the field only when isApp() is false; else it starts empty.
                if(!baseBean.isApp()){
                    inputEdit.setText(child.getValue());
                }else{
                    inputEdit.setText("");
                }
                // The watcher is added only after the field is filled, so the programmatic fill is
                // not written back.
                textWatcher=new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // This runs on every keystroke, each time doing one read and one write
                        // keyed by the question's id. The text is trimmed, so "  yes " is stored
                        // as "yes".
                        Question dsQuestion = QuestionDao2.getQuestion(child.get_id());
                        dsQuestion.setValue(s.toString().trim());
                        QuestionDao2.updateQuestion(dsQuestion);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                };
                inputEdit.addTextChangedListener(textWatcher);
                break;
        }
    }
}
