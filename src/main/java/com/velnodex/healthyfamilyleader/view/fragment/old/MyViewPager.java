/*
 * ViewPager that shares drags with its parent. On a down event it asks the parent not to intercept
 * when it has more than one child, and on a move it hands the gesture back when vertical travel
 * exceeds horizontal. A release within 5 pixels of the down point is reported as a single tap to
 * an optional listener. That up event is consumed and never reaches the pager's own handling.
 */
package com.velnodex.healthyfamilyleader.view.fragment.old;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 当Y轴拖动距离大于X轴距离时，把Touch事件的处理权还给父布局，调用requestDisallowInterceptTouchEvent(false)。
 */

public class MyViewPager extends ViewPager {

    /**
     * Written on each down event and read on move and up, so both always compare against the
     * latest press.
     */
    PointF downPoint = new PointF();//記錄按下時的點的位置
    OnSingleTouchListener onSingleTouchListener;//點擊事件的監聽

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        boolean handled = false;//標識 滑動處理是否消耗了此事件 消耗了返回ture
        switch (evt.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downPoint.x = evt.getX();//記錄落下時的X座標。
                downPoint.y = evt.getY();//記錄落下時的Y座標。
                if (getChildCount() > 1)//若該東西上有多個孩子,則不允許父容器進行攔截流程,即攔截操作與它無關
                    getParent().requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_UP:
                //求出本次按下時到擡起時的位移
                float moveLength = PointF.length(evt.getX() - downPoint.x, evt.getY() - downPoint.y);
                // Example: down at (100,100) and up at (103,104) gives a length of exactly 5,
                // which is not below 5, so paging proceeds. Up at (102,102) gives about 2.8 and
                // counts as a tap.
                if (moveLength < 5) //位移小於5則認爲是一次單點輕觸
                {
                    // DoClickEvent
                    onSingleTouch(this);
                    // Returns before super.onTouchEvent, so the pager never sees this up event.
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE:

                if (Math.abs(evt.getY() - downPoint.y) > Math.abs(evt.getX() - downPoint.x))//若於Y軸上的移動位移大於x軸的移動位移 則認爲這是一次縱向滑動
                {
                    getParent().requestDisallowInterceptTouchEvent(false);//允許父容器攔截
                    // handled is still false here and super is skipped, so the pager does not page
                    // on this move.
                    return handled;//此時已經交給父容器處理不需要自己處理此事件。
                } else {
                    if (getChildCount() > 1)
                        getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        handled = super.onTouchEvent(evt);// 交給自己處理滑動事件。
        return handled;
    }


    //調用點擊事件的監聽
    public void onSingleTouch(View v) {
        // When no listener is set, the tap is dropped.
        if (onSingleTouchListener != null)
            onSingleTouchListener.onSingleTouch(v);
    }

    public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
        this.onSingleTouchListener = onSingleTouchListener;
    }

    //定義點擊事件的監聽
    public interface OnSingleTouchListener {
        public void onSingleTouch(View v);
    }


}
