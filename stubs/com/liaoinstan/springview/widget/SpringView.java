/*
 * Stand-in for SpringView 1.x (com.liaoinstan.springview), which no registry serves: a container
 * around one scrolling child. Pulling the child down past the header's height, when it is at its
 * top, calls onRefresh(); pulling it up past the footer's height, when it is at its end, calls
 * onLoadmore(). The child stays pulled open with the indicator showing until
 * onFinishFreshAndLoad() closes both.
 */
package com.liaoinstan.springview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SpringView extends FrameLayout {

    /** FOLLOW: the child moves with the finger and uncovers the indicator behind it. */
    public enum Type { FOLLOW }

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    /** A header or footer: a strip of text, shown only while pulled, that tells the pull's state. */
    public static class Indicator {
        private final TextView view;
        private final boolean showText;
        private final String pull, release, busy;

        protected Indicator(Context context, boolean showText, String pull, String release, String busy) {
            view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(0xff999999);
            view.setVisibility(View.INVISIBLE);
            this.showText = showText;
            this.pull = pull;
            this.release = release;
            this.busy = busy;
        }

        void show(boolean pastThreshold, boolean working) {
            view.setText(working ? busy : pastThreshold ? release : pull);
            view.setVisibility(showText ? View.VISIBLE : View.INVISIBLE);
        }

        void hide() {
            view.setVisibility(View.INVISIBLE);
        }
    }

    private final int touchSlop;
    private final int threshold;
    private Indicator header, footer;
    private OnFreshListener listener;
    private float downY;
    /** +1 while pulling down (refresh), -1 while pulling up (load more), 0 otherwise. */
    private int pulling;
    private boolean working;

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    /** FOLLOW is the only way this container moves. */
    public void setType(Type type) {
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    public void setHeader(Indicator header) {
        this.header = setIndicator(this.header, header, Gravity.TOP);
    }

    public void setFooter(Indicator footer) {
        this.footer = setIndicator(this.footer, footer, Gravity.BOTTOM);
    }

    private Indicator setIndicator(Indicator old, Indicator indicator, int gravity) {
        if (old != null) {
            removeView(old.view);
        }
        // Behind the content (index 0), uncovered as the content is pulled away.
        addView(indicator.view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, threshold, gravity));
        return indicator;
    }

    private View content() {
        return getChildAt(getChildCount() - 1);
    }

    /** Ends a refresh and a load alike: the content springs back. */
    public void onFinishFreshAndLoad() {
        working = false;
        pulling = 0;
        content().animate().translationY(0).setDuration(200).start();
        if (header != null) header.hide();
        if (footer != null) footer.hide();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (working || getChildCount() == 0) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && header != null && !content().canScrollVertically(-1)) {
                pulling = 1;
            } else if (dy < -touchSlop && footer != null && !content().canScrollVertically(1)) {
                pulling = -1;
            }
            if (pulling != 0) {
                downY = ev.getY();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (working) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = (ev.getY() - downY) / 2;
                if (pulling == 0) {
                    pulling = dy > 0 && header != null ? 1 : dy < 0 && footer != null ? -1 : 0;
                }
                // The pull stops at its own side of the rest position.
                float offset = pulling > 0 ? Math.max(0, dy) : pulling < 0 ? Math.min(0, dy) : 0;
                content().setTranslationY(offset);
                if (pulling != 0) {
                    (pulling > 0 ? header : footer).show(Math.abs(offset) >= threshold, false);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (release && pulling != 0 && Math.abs(content().getTranslationY()) >= threshold) {
                    working = true;
                    content().animate().translationY(pulling * threshold).setDuration(200).start();
                    if (pulling > 0) {
                        header.show(true, true);
                        if (listener != null) listener.onRefresh();
                    } else {
                        footer.show(true, true);
                        if (listener != null) listener.onLoadmore();
                    }
                } else {
                    onFinishFreshAndLoad();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
