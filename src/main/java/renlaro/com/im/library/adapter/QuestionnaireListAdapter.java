/*
 * Lists questionnaire titles in one of two modes fixed at construction. In app mode the check
 * icons are hidden, and tapping a row opens that questionnaire's detail page through
 * FragmentHelper with a bundle carrying its title and question id. Otherwise tapping marks a
 * single row as chosen, and the caller reads the choice back with getSelectedPosition.
 */
package renlaro.com.im.library.adapter;

import android.content.Context;
import android.os.Bundle;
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
import renlaro.com.im.library.bean.QuestionLibBean;
import renlaro.com.im.library.fragments.FragmentHelper;

public class QuestionnaireListAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<QuestionLibBean.DataBean> items = new ArrayList<>();
    /**
     * Index of the chosen row. The constructor always replaces the -1 default with the given
     * checkId, and a value that matches no row leaves every icon unselected.
     */
    private int selectedPosition = -1;
    private boolean _isApp;

    public QuestionnaireListAdapter(Context mContext, List<QuestionLibBean.DataBean> libItems,int checkId,boolean isApp) {
        this.mContext = mContext;
        items = libItems;
        this.selectedPosition = checkId;
        _isApp = isApp;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder;
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_questionnaire_list, viewGroup, false);
        holder = new QuestionnaireViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vHolder, final int position) {
        QuestionnaireViewHolder holder = (QuestionnaireViewHolder) vHolder;
        holder.titleView.setText(items.get(position).getTitle());
        // Reset to unselected first so a recycled holder drops the previous row's check.
        holder.checkView.setImageResource(R.drawable.ic_no_selected);
        if (selectedPosition == position) {
            holder.checkView.setImageResource(R.drawable.ic_selected);
        }
        if(_isApp){
            // Hidden in app mode, which cannot change after construction.
            holder.checkView.setVisibility(View.GONE);
        }
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(_isApp) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isApp", _isApp);
                    bundle.putString("title", items.get(position).getTitle());
                    bundle.putString("chat_id", "");
                    bundle.putString("question_id", items.get(position).getQuestion_id());
                    FragmentHelper.readyGoNext(mContext, bundle, "Open_Questionnaire_Page_For_Detail_libList", false);
                }else{
                    // Tapping the row already chosen changes nothing, so a choice cannot be
                    // cleared by tapping. A new choice redraws all rows so the old check is
                    // removed.
                    if (selectedPosition != position) {
                        selectedPosition = position;
                        notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Returns the index the user last tapped, or the constructor's checkId if no row has been
     * tapped.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    private class QuestionnaireViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView checkView;
        private RelativeLayout itemLayout;

        public QuestionnaireViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rlyt_questionnaireList);
            titleView = (TextView) itemView.findViewById(R.id.tv_questionnaire_name);
            checkView = (ImageView) itemView.findViewById(R.id.iv_questionnaire_selected);
        }
    }
}
