/*
 * Renders regional ranking rows with a rank badge, location, signed and total population texts, a
 * formatted proportion and a ProgressView bar. A row switches to a no-data look when its total
 * count is zero. setSortWay reorders the data list in place and records the direction, which
 * convert reads to color ranks below the top three.
 */
package com.velnodex.healthyfamilyleader.view.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velnodex.healthyfamilyleader.R;
import com.velnodex.healthyfamilyleader.entity.Ranking;
import com.velnodex.healthyfamilyleader.entity.comparator.RankingAscComparatorByRankingNumber;
import com.velnodex.healthyfamilyleader.entity.comparator.RankingDescComparatorByRankingNumber;
import com.velnodex.healthyfamilyleader.utils.ColorUtil;
import com.velnodex.healthyfamilyleader.utils.DecimalUtil;
import com.velnodex.healthyfamilyleader.view.customview.ProgressView;

import java.util.Collections;
import java.util.List;

public class RankingAdapter extends BaseQuickAdapter<Ranking.RankingItem, BaseViewHolder> {
    /**
     * Sort direction flags for setSortWay; any value other than ASC is handled as DESC.
     */
    public static final int DESC = 0;
    public static final int ASC = 1;
    private static final int colorMain = ColorUtil.getColorByResId(R.color.main);
    private static final int colorAsc = ColorUtil.getColorByResId(R.color.asc_text_color) ;
    private static final int colorWhite = ColorUtil.getColorByResId(R.color.white) ;
    private static final int colorNoRecordData = Color.parseColor("#FC8573");
    private static final int colorTotalCount = Color.parseColor("#999999");

    /**
     * Starts as DESC; only setSortWay changes it, and convert reads it for ranks above 3.
     */
    private int mSortWay = DESC ;
    public RankingAdapter(int layoutResId, @Nullable List<Ranking.RankingItem> data) {
        super(layoutResId, data);
    }
    public RankingAdapter(@Nullable List<Ranking.RankingItem> data){
        super(R.layout.item_current_ranking, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Ranking.RankingItem item) {
        int rankingNumber = item.getRankingNumber();
        String location = item.getLocationName();
        float proportion = item.getProportion();
        helper.setText(R.id.tv_ranking_number,String.valueOf(rankingNumber));
        // Ranks 1, 2 and 3 get their own background drawables with white text. Any other rank gets
        // a transparent background, which resets a drawable a recycled row may hold, and colorMain
        // or colorAsc text; for example, rank 7 under ASC shows in colorAsc.
        switch (rankingNumber){
            case 1:
                helper.setBackgroundRes(R.id.tv_ranking_number,R.drawable.first);
                helper.setTextColor(R.id.tv_ranking_number,colorWhite);
                break;
            case 2:
                helper.setBackgroundRes(R.id.tv_ranking_number,R.drawable.second);
                helper.setTextColor(R.id.tv_ranking_number,colorWhite);
                break;
            case 3:
                helper.setBackgroundRes(R.id.tv_ranking_number,R.drawable.third);
                helper.setTextColor(R.id.tv_ranking_number,colorWhite);
                break;
            default:
                helper.setBackgroundColor(R.id.tv_ranking_number, Color.TRANSPARENT);
                if(mSortWay == DESC) {
                    helper.setTextColor(R.id.tv_ranking_number, colorMain);
                }else{
                    helper.setTextColor(R.id.tv_ranking_number,colorAsc);
                }
                break;

        }

        // A total of zero counts as missing data. Sign count and tv1 are removed with GONE, the
        // proportion is only made invisible, and tv_total_count shows the no-data message as a
        // child click target for the adapter's child-click listener.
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
            // Clears the listener a recycled row may have gained from addOnClickListener in the
            // no-data branch, so rows with data do not report clicks on this text.
            helper.getView(R.id.tv_total_count).setOnClickListener(null);
        }

        helper.setText(R.id.tv_location,location);
        // The bar is set in both branches, so a no-data row still shows whatever proportion the
        // item carries.
        ProgressView progressView = helper.getView(R.id.progressView);
        progressView.setProgress(proportion);
    }

    public void setSortWay(int sortWay) {
        mSortWay = sortWay;
        if( mSortWay == ASC){
            // Sorts getData() in place by ranking number; notifyDataSetChanged then redraws every
            // row so the new order and the colors for the new direction both appear.
            Collections.sort(getData(),new RankingAscComparatorByRankingNumber());
        }else{
            Collections.sort(getData(),new RankingDescComparatorByRankingNumber());
        }
        notifyDataSetChanged();
    }
}
