/*
 * Binds CalendarItem entries to calendar cells. Days of the current month show their day number,
 * plus the R.drawable.caitiao background on iv_catiao when isHasCatiao is set. Days outside the
 * month have both views hidden.
 */
package com.velnodex.healthyfamilyleader.view.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velnodex.healthyfamilyleader.R;
import com.velnodex.healthyfamilyleader.entity.CalendarItem;

import java.util.List;

public class CalendarAdapter extends BaseQuickAdapter<CalendarItem,BaseViewHolder> {

    public CalendarAdapter( int layoutResId, @Nullable List<CalendarItem> data) {
        super(layoutResId, data);
    }

    public CalendarAdapter(@Nullable List<CalendarItem> data) {
        super(R.layout.item_calendar, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CalendarItem item) {
        // Both branches set every view they touch, because a recycled cell may still hold the
        // state of another day.
        if(item.isThisMonth()){
            helper.setVisible(R.id.iv_catiao,true);
            helper.setVisible(R.id.tv_day,true);
            helper.setText(R.id.tv_day,String.valueOf(item.getDay()));
            if(item.isHasCatiao()){
               helper.setBackgroundRes(R.id.iv_catiao,R.drawable.caitiao);
            }else{
                // Resetting to transparent keeps a cell that earlier showed the caitiao drawable
                // from carrying it over to a day without it.
                helper.setBackgroundColor(R.id.iv_catiao, Color.TRANSPARENT);
            }
        }else{
            //不显示日历数字和背景
            helper.setVisible(R.id.iv_catiao,false);
            helper.setVisible(R.id.tv_day,false);
        }
    }
}
