/*
 * Renders a list of questionnaire fields and picks a row layout from each question's type: a
 * single-line edit for "text", two tappable options for "radio", and a lined multi-line edit for
 * "textarea" or for a "text" question labelled 既往病史. Rows display the value held in each
 * QuestionBean, while every keystroke or option tap is written straight to that question's
 * database record through QuestionDbHelper. Flags on the shared base bean drive the rows: canWrite
 * enables editing, app mode shows blank answers instead of stored ones, and color warning
 * highlights the titles of questions with no value.
 */
package renlaro.com.im.library.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import renlaro.com.im.library.R;
import renlaro.com.im.library.bean.QuestionBaseBean;
import renlaro.com.im.library.bean.QuestionBean;
import renlaro.com.im.library.bean.db_bean.Question;
import renlaro.com.im.library.db.QuestionDbHelper;
import renlaro.com.im.library.view.widget.LinedEditText;

public class QuestionItemAdapter extends RecyclerView.Adapter {

    private List<QuestionBean> questions;
    private QuestionBaseBean base;
    private Context context;

    public QuestionItemAdapter(Context context, QuestionBaseBean base, List<QuestionBean> questions) {
        this.context = context;
        this.base = base;
        this.questions = questions;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // View types come from getItemViewType: 1001 is a text row, 1002 a radio row and 1003 a
        // text area.
        switch (viewType) {
            case 1001:
                holder = new TextViewHolder(LayoutInflater.from(context).inflate(R.layout.item_questionbase_text, viewGroup, false));
                break;
            case 1002:
                holder = new RadioViewHolder(LayoutInflater.from(context).inflate(R.layout.item_questionbase_radio, viewGroup, false));
                break;
            case 1003:
                holder = new TextAreaViewHolder(LayoutInflater.from(context).inflate(R.layout.item_questionbase_textarea, viewGroup, false));
                break;

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final QuestionBean questionBean = questions.get(position);
        switch (getItemViewType(position)) {
            case 1001:
                final TextViewHolder viewHolder = (TextViewHolder) holder;
                viewHolder.titleView.setText(questionBean.getLabel());

                if (base.isCanWrite()) {
                    viewHolder.inputEdit.setEnabled(true);
                    if ("age".equals(questionBean.getKey())) {
                        // Input type 2 is InputType.TYPE_CLASS_NUMBER, which gives the "age" field
                        // a numeric keyboard. Other fields restore the type read from the layout
                        // when the holder was made, because a recycled holder may still carry the
                        // numeric type from an age row.
                        viewHolder.inputEdit.setInputType(2);
                    } else {
                        viewHolder.inputEdit.setInputType(viewHolder.defaultInputType);
                    }

                } else {
                    viewHolder.inputEdit.setEnabled(false);
                }
                // While warnings are on, titles of unanswered questions use the no-fill color; the
                // else branch resets the color for recycled rows.
                if (base.isColorWarn() && TextUtils.isEmpty(questionBean.getValue())) {
                    viewHolder.titleView.setTextColor(ContextCompat.getColor(context, R.color.questoin_nofill));
                } else {
                    viewHolder.titleView.setTextColor(ContextCompat.getColor(context, R.color.title));
                }

                // The previous watcher is tied to whichever question this holder last showed;
                // removing it first keeps the setText below from writing this value into that
                // other question's record.
                viewHolder.inputEdit.removeTextChangedListener(viewHolder.watcher);
                if (!base.isApp()) {
                    // In app mode the field starts blank instead of showing the stored answer.
                    viewHolder.inputEdit.setText(questionBean.getValue());
                } else {
                    viewHolder.inputEdit.setText("");
                }
                // The new watcher is kept on the holder so the next bind can remove it.
                viewHolder.inputEdit.addTextChangedListener(viewHolder.watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Runs on every change: it reads the record, stores the trimmed text and
                        // updates it, so typing " 42 " stores "42".
                        Question question = QuestionDbHelper.getQuestion(questionBean.get_id());
                        question.setValue(s.toString().trim());
                        QuestionDbHelper.updateQuestion(question);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                break;
            case 1002:
                final RadioViewHolder viewHolder1 = (RadioViewHolder) holder;
                viewHolder1.titleView.setText(questionBean.getLabel());
                if (base.isColorWarn() && TextUtils.isEmpty(questionBean.getValue())) {
                    viewHolder1.titleView.setTextColor(ContextCompat.getColor(context, R.color.questoin_nofill));
                } else {
                    viewHolder1.titleView.setTextColor(ContextCompat.getColor(context, R.color.title));
                }
                // Assumes at least two options; only the first two are shown and saved.
                viewHolder1.option1View.setText(questionBean.getItem_values().get(0).getLabel());
                viewHolder1.option2View.setText(questionBean.getItem_values().get(1).getLabel());
                // The stored answer is matched against option values, not labels. A value that
                // matches neither option leaves both icons unselected.
                updateRadioIcon(viewHolder1.option1View, false);
                updateRadioIcon(viewHolder1.option2View, false);
                if (!base.isApp() && !TextUtils.isEmpty(questionBean.getValue())) {
                    if (questionBean.getValue().equals(questionBean.getItem_values().get(0).getValue())) {
                        updateRadioIcon(viewHolder1.option1View, true);
                    } else if (questionBean.getValue().equals(questionBean.getItem_values().get(1).getValue())) {
                        updateRadioIcon(viewHolder1.option2View, true);
                    }
                }
                viewHolder1.option1View.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps are ignored unless writing is allowed, and focus moves to the
                        // title, taking it off any text field in the list.
                        if (base.isCanWrite()) {
                            viewHolder1.titleView.setFocusable(true);
                            viewHolder1.titleView.setFocusableInTouchMode(true);
                            viewHolder1.titleView.requestFocus();
                            // Icons are changed in place without a rebind, and the option's value,
                            // not its label, is what gets stored.
                            updateRadioIcon(viewHolder1.option1View, true);
                            updateRadioIcon(viewHolder1.option2View, false);
                            Question question = QuestionDbHelper.getQuestion(questionBean.get_id());
                            question.setValue(questionBean.getItem_values().get(0).getValue());
                            QuestionDbHelper.updateQuestion(question);
                        }
                    }
                });
                viewHolder1.option2View.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same steps as the first option's handler, picking the second option
                        // instead.
                        if (base.isCanWrite()) {
                            viewHolder1.titleView.setFocusable(true);
                            viewHolder1.titleView.setFocusableInTouchMode(true);
                            viewHolder1.titleView.requestFocus();
                            updateRadioIcon(viewHolder1.option1View, false);
                            updateRadioIcon(viewHolder1.option2View, true);
                            Question question = QuestionDbHelper.getQuestion(questionBean.get_id());
                            question.setValue(questionBean.getItem_values().get(1).getValue());
                            QuestionDbHelper.updateQuestion(question);
                        }
                    }
                });
                break;
            case 1003:
                final TextAreaViewHolder viewHolder2 = (TextAreaViewHolder) holder;
                viewHolder2.titleView.setText(questionBean.getLabel());
                // The enabled state is set on every bind because a recycled holder may come from a
                // row with the other setting.
                if (!base.isCanWrite()) {
                    viewHolder2.contentEdit.setEnabled(false);
                } else {
                    viewHolder2.contentEdit.setEnabled(true);
                }
                if (base.isColorWarn() && TextUtils.isEmpty(questionBean.getValue())) {
                    viewHolder2.titleView.setTextColor(ContextCompat.getColor(context, R.color.questoin_nofill));
                } else {
                    viewHolder2.titleView.setTextColor(ContextCompat.getColor(context, R.color.title));
                }
                // Same watcher swap as the text row, so rebinding does not write into the
                // previously shown question.
                viewHolder2.contentEdit.removeTextChangedListener(viewHolder2.watcher);
                if (!base.isApp()) {
                    viewHolder2.contentEdit.setText(questionBean.getValue());
                } else {
                    viewHolder2.contentEdit.setText("");
                }
                viewHolder2.contentEdit.addTextChangedListener(viewHolder2.watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Stores the trimmed text on each change, as the text row does.
                        Question question = QuestionDbHelper.getQuestion(questionBean.get_id());
                        question.setValue(s.toString().trim());
                        QuestionDbHelper.updateQuestion(question);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                break;
        }
    }

    private class TextViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private EditText inputEdit;
        private TextWatcher watcher;
        /**
         * Input type taken from the inflated layout, used to undo the numeric type set for the age
         * field.
         */
        private int defaultInputType;

        TextViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_questionBase_text);
            inputEdit = (EditText) itemView.findViewById(R.id.et_questionBase_text);
            defaultInputType = inputEdit.getInputType();
        }
    }

    private class RadioViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView option1View;
        private TextView option2View;

        RadioViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_questionBase_radio);
            option1View = (TextView) itemView.findViewById(R.id.tv_questionBase_radio1);
            option2View = (TextView) itemView.findViewById(R.id.tv_questionBase_radio2);
        }
    }

    private class TextAreaViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private LinedEditText contentEdit;
        private TextWatcher watcher;

        TextAreaViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_questionBase_textarea);
            contentEdit = (LinedEditText) itemView.findViewById(R.id.et_questionBase_textarea);
            // Text areas show at least six ruled lines, and the newline filter and Enter handler
            // are installed once per holder, so they last through every rebind.
            contentEdit.setNotesMinLines(6);
            disableNewlines(contentEdit);
            handleEnterKey(contentEdit);
        }
    }

    /**
     * Installs a filter that drops an insertion consisting of exactly one newline by returning an
     * empty replacement, while returning null keeps any other input as typed. setFilters replaces
     * the filters already on the view.
     */
    private void disableNewlines(EditText contentEdit) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.toString().contentEquals("\n")) {
                    return "";
                }
                return null;
            }
        };
        contentEdit.setFilters(new InputFilter[]{filter});
    }

    /**
     * Reports an editor action as handled when its key event is Enter, so the default handling for
     * Enter does not run.
     */
    private void handleEnterKey(EditText contentEdit) {
        contentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return (event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
            }
        });
    }


    @Override
    public int getItemViewType(int position) {
        // Maps the question type to a view type; a "text" question with the label 既往病史 is shown as
        // a text area instead of a single line.
        switch (questions.get(position).getType()) {
            case "text":
                if("既往病史".equals(questions.get(position).getLabel())) {
                    return 1003;
                }
                return 1001;
            case "radio":
                return 1002;
            case "textarea":
                return 1003;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return questions == null || questions.isEmpty() ? 0 : questions.size();
    }

    /**
     * @param tv        the option view whose icon is updated
     * @param isChecked true if selected, otherwise is false.
     */
    private void updateRadioIcon(TextView tv, boolean isChecked) {
        Drawable drawable;
        if (isChecked) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_selected);
        } else {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_no_selected);
        }
        // setCompoundDrawables draws nothing useful without bounds, so the icon is sized to its
        // minimum width and height and placed to the left of the option text.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(drawable, null, null, null);
    }
}
