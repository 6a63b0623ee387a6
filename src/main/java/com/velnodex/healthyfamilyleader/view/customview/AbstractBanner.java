/*
 * Shows a caller-supplied list of items as ViewPager pages, each built by the subclass through
 * getItemView, and advances one page every mLoopDuration ms through main-thread handler messages,
 * wrapping from the last page to the first. The loop stops on touch down, when the window is
 * hidden and on detach. It restarts on touch up or cancel, when the window is shown and on attach.
 * At construction, reflection swaps the pager's private scroller for a FixedSpeedScroller, so each
 * page animation lasts mScrollDuration ms.
 */
package com.velnodex.healthyfamilyleader.view.customview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 1.实现FixedSpeedScroller,使Viewpager可以修改滑动时的时间。
 * 2.实现自动轮播。窗口不可见或脱离窗口时取消消息，可见或附加到窗口时开启。
 */
public abstract class AbstractBanner<T> extends ViewPager {
    //轮播间隔
    private long mLoopDuration = 2000;
    //滑动时长
    private int mScrollDuration = 1000;
    //数据源
    private ArrayList<T> mDatas = new ArrayList<>();
    /**
     * True while a loop message chain is pending; startLoop checks it so attach and visibility
     * callbacks, which can both fire, do not queue two chains.
     */
    private boolean mLooping = false;
    private static final int WHAT_LOOP_PICS = 0;
    private OnBannerItemClickListener mOnBannerItemClickListener;

    //轮播消息处理，到最后一页后回到第一页
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_LOOP_PICS) {
                // Each handled message moves one page forward and posts the next, forming a chain
                // that only pauseLoop's removeMessages breaks. With 3 pages, index 2 gives 3 > 2,
                // so it wraps to 0; with no pages the count is 0, so the index also becomes 0.
                int willSelectIndex = getCurrentItem() + 1;
                if (willSelectIndex > getAdapter().getCount() - 1) {
                    willSelectIndex = 0;
                }
                setCurrentItem(willSelectIndex, true);
                mHandler.sendEmptyMessageDelayed(WHAT_LOOP_PICS, mLoopDuration);
            }
        }
    };

    public AbstractBanner(@NonNull Context context) {
        super(context);
        init();
    }

    public AbstractBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        //设置viewpager 滑动时间
        setViewPagerSlideDuration(mScrollDuration);
        setAdapter(new InnerAdapter());
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener onBannerItemClickListener) {
        mOnBannerItemClickListener = onBannerItemClickListener;
    }

    public interface OnBannerItemClickListener {
        void onClick(int position);
    }

    public void startLoop() {
        if (!mLooping) {
            mHandler.sendEmptyMessageDelayed(WHAT_LOOP_PICS, mLoopDuration);
            mLooping = true;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Holds the timer while a finger is down so the pager does not move under it, and restarts
        // it on release or cancel; the event still reaches the ViewPager, so swiping works.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pauseLoop();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startLoop();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void pauseLoop() {
        mHandler.removeMessages(WHAT_LOOP_PICS);
        mLooping = false;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            startLoop();
        } else {
            pauseLoop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pauseLoop();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startLoop();
    }

    /**
     * Each page object is the item view itself, so isViewFromObject compares by identity and
     * destroyItem just removes that view.
     */
    private class InnerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The adapter adds the view itself, so getItemView must return a view with no parent
            // yet, or addView throws.
            View view = getItemView(container, mDatas.get(position));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnBannerItemClickListener != null) {
                        // Reports the pager's current item, the page on screen when it is tapped.
                        mOnBannerItemClickListener.onClick(getCurrentItem());
                    }
                }
            });
            container.addView(view);
            return view;
        }
    }

    /**
     * 设置viewpager滑动时长 反射实现
     *
     * @param scrollDuration 滑动时长
     */
    private void setViewPagerSlideDuration(int scrollDuration) {
        try {
            // Replaces ViewPager's private mScroller field; if the lookup or set fails, the trace
            // is printed and the default scroller stays in place.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller fixedSpeedScroller = new FixedSpeedScroller(getContext(), null, scrollDuration);
            mScroller.set(this, fixedSpeedScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both startScroll overloads drop the requested duration and use mDuration, so every page
     * animation takes the same time.
     */
    public class FixedSpeedScroller extends Scroller {
        private int mDuration = 1000;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator, int duration) {
            this(context, interpolator);
            mDuration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
    }

    /**
     * Copies the items into the banner's own list, so later edits to the caller's list are not
     * seen; datas must not be null, since addAll throws on null.
     */
    public void setDatas(ArrayList<T> datas) {
        this.mDatas.clear();
        mDatas.addAll(datas);
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    protected abstract View getItemView(ViewGroup container, T data);
}
