/*
 * Shows the options of one choice question as tappable rows with a check icon, and keeps the
 * user's picks in a list of flags, one per option. The constructor fills those flags from the
 * answer stored in the database through QuestionDbHelper. In editable mode each tap updates the
 * flags, writes them back as a comma-joined label string and redraws every row. A "checkbox"
 * question lets several options be picked; any other type allows at most one.
 */
package renlaro.com.im.library.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import renlaro.com.im.library.R;
import renlaro.com.im.library.bean.QuestionBaseBean;
import renlaro.com.im.library.bean.QuestionBean;
import renlaro.com.im.library.bean.db_bean.Question;
import renlaro.com.im.library.db.QuestionDbHelper;

public class ChoiceAdapter extends RecyclerView.Adapter {
    private QuestionBean question;
    private QuestionBaseBean base;
    /**
     * Parallel to the question's item_values: entry i is true when option i is picked.
     */
    private List<Boolean> selected;
    /**
     * Stays 1 unless the type is "checkbox", where it becomes the option count; only the
     * comparison with 1 in the click handler reads it, so it works as a single- versus
     * multi-select switch.
     */
    private int maxSelect = 1;
    private Context context;

    public ChoiceAdapter(Context context, QuestionBaseBean base, QuestionBean question) {
        this.context = context;
        this.base = base;
        this.question = question;
        if ("checkbox".equals(this.question.getType())) {
            maxSelect = this.question.getItem_values().size();
        }
        selected = new ArrayList<>();
        // The stored answer is a comma-joined list of option labels, the same format saveSelection
        // writes; for example stored "A,C" with labels A, B, C gives flags [true, false, true].
        String[] datas = QuestionDbHelper.getQuestion(question.get_id()).getValue().split(",");
        for (int i = 0; i < this.question.getItem_values().size(); i++) {
            String label = this.question.getItem_values().get(i).getLabel();
            selected.add(i, false);
            for (int j = 0; j < datas.length; j++) {
                if (datas[j].equals(label)) {
                    selected.set(i, true);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ChoiceViewHolder(LayoutInflater.from(context).inflate(R.layout.item_subject_choice, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final QuestionBean.DataBean dataBean = question.getItem_values().get(position);
        final ChoiceViewHolder viewHolder = (ChoiceViewHolder) holder;
        viewHolder.titleView.setText(dataBean.getLabel());
        /**
         * 用户回答状态，先展示用户回答内容
         */
        if (selected.get(position) && !base.isApp()) {
            viewHolder.checkView.setImageResource(R.drawable.ic_selected);
            if (!base.isCanWrite()) {
                viewHolder.titleView.setTextColor(ContextCompat.getColor(context, R.color.question_bgcolor));
            }
        } else {
            viewHolder.checkView.setImageResource(R.drawable.ic_no_selected);
        }
        viewHolder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing unless the base allows writing; requesting focus on the icon
                // takes focus off whatever view held it.
                if (base.isCanWrite()) {
                    viewHolder.checkView.setFocusable(true);
                    viewHolder.checkView.setFocusableInTouchMode(true);
                    viewHolder.checkView.requestFocus();
                    if (maxSelect == 1) {
                        /**
                         * 点击的item的位置以外的位置设置为未选中
                         */
                        for (int i = 0; i < selected.size(); i++) {
                            if (position == i) {
                                if (selected.get(position)) {
                                    selected.set(position, false);
                                } else {
                                    selected.set(position, true);
                                }
                            } else {
                                selected.set(i, false);
                            }
                        }
                    } else {
                        // Multi-select: only the tapped option flips.
                        if (selected.get(position)) {
                            selected.set(position, false);
                        } else {
                            selected.set(position, true);
                        }
                    }
                    saveSelection();
                    // A full refresh is needed because a single-select tap can change rows other
                    // than the tapped one.
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Joins the labels of the picked options in option order with commas and stores the result as
     * the question's value, so flags [true, false, true] over labels A, B, C store "A,C"; with
     * nothing picked the joined string stays empty.
     */
    private void saveSelection() {
        String value = "";
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i)) {
                if (TextUtils.isEmpty(value)) {
                    value = question.getItem_values().get(i).getLabel();
                } else {
                    value = value + "," + question.getItem_values().get(i).getLabel();
                }
            }
        }
        Question q = QuestionDbHelper.getQuestion(question.get_id());
        q.setValue(value);
        QuestionDbHelper.updateQuestion(q);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // A null or empty option list gives no rows.
        return question.getItem_values() == null || question.getItem_values().isEmpty() ? 0 :
                question.getItem_values().size();
    }

    private class ChoiceViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView checkView;

        public ChoiceViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_choice_name);
            checkView = (ImageView) itemView.findViewById(R.id.iv_choice_selected);
        }
    }
}
