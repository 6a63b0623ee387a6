/*
 * Renders selectable ranking rows with rank number, name, signed and total population texts, a
 * formatted proportion, a ProgressView bar and a checkbox driven by each item's selected flag. It
 * handles a zero total count like RankingAdapter, but keeps no sort state and leaves rank number
 * styling to the layout.
 */
package com.velnodex.healthyfamilyleader.view.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velnodex.healthyfamilyleader.R;
import com.velnodex.healthyfamilyleader.entity.TurnAroundItem;
import com.velnodex.healthyfamilyleader.utils.DecimalUtil;
import com.velnodex.healthyfamilyleader.view.customview.ProgressView;

import java.util.List;

public class TurnAroundRankingAdapter extends BaseQuickAdapter<TurnAroundItem,BaseViewHolder> {

    /**
     * Same fixed colors as RankingAdapter: the first is for the no-data message, the second for
     * the total count text.
     */
    private static final int colorNoRecordData = Color.parseColor("#FC8573");
    private static final int colorTotalCount = Color.parseColor("#999999");

    public TurnAroundRankingAdapter(int layoutResId, @Nullable List<TurnAroundItem> data) {
        super(layoutResId, data);
    }
    public TurnAroundRankingAdapter(@Nullable List<TurnAroundItem> data){
        super(R.layout.item_turn_around_ranking, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TurnAroundItem item) {
        int rankingNumber = item.getRankingNumber();
        String location = item.getName();
        float proportion = item.getProportion();

        // Only the text is set; no background or color here depends on the rank.
        helper.setText(R.id.tv_ranking_number,String.valueOf(rankingNumber));

        // A zero total count switches the row to the no-data message and makes tv_total_count a
        // child click target. The else branch undoes each of these changes, because rows are
        // recycled.
        if(item.getTotalCount() == 0){
            /*
                暂未获取到数据
             */
            helper.getView(R.id.tv_sign_count).setVisibility(View.GONE);
            helper.getView(R.id.tv1).setVisibility(View.GONE);
            helper.setVisible(R.id.tv_proportion, false);
            helper.setTextColor(R.id.tv_total_count, colorNoRecordData);
            helper.setText(R.id.tv_total_count,"暂未获取到数据");
            helper.addOnClickListener(R.id.tv_total_count);
        }else{
            String signCount = "签约"+DecimalUtil.getPopulation(item.getSignCount())+"人";
            String totalCount = "总人口"+DecimalUtil.getPopulation(item.getTotalCount())+"人";
            String textProportion = DecimalUtil.getPopulationProportion(item.getProportion());

            helper.setVisible(R.id.tv_proportion, true);
            helper.getView(R.id.tv_sign_count).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv1).setVisibility(View.VISIBLE);
            helper.setTextColor(R.id.tv_total_count, colorTotalCount);
            helper.setText(R.id.tv_sign_count,signCount);
            helper.setText(R.id.tv_total_count,totalCount);
            helper.setText(R.id.tv_proportion,textProportion);
            // Drops any click listener left over from a no-data binding of this recycled view.
            helper.getView(R.id.tv_total_count).setOnClickListener(null);
        }

        helper.setText(R.id.tv_location,location);
        // The checked state is rebound from item.isSelected on every bind, so the item's flag
        // decides what a recycled row shows.
        helper.setChecked(R.id.cb_select,item.isSelected());
        ProgressView progressView = helper.getView(R.id.progressView);
        progressView.setProgress(proportion);
    }
}
