/*
 * Lays out its first child shifted down by currentOffsetTop and draws the refresh header in the
 * gap above it. Touches pass through onInterceptTouchEvent and checkDragStart, which claim the
 * gesture once the finger moves down past the touch slop while the list is at its top.
 * onTouchEvent then maps the finger distance through dragToOffset to an offset, and moveTargetTo
 * moves the list and the header by the same delta. Releases, setRefreshing and the delayed
 * hideResult all go through animateOffsetTo, a single cancellable animator, so only one source
 * moves the offset at a time.
 */
package renlaro.com.im.library.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import renlaro.com.im.library.view.refresh.BaseRefreshDrawable;
import renlaro.com.im.library.view.refresh.RefreshDrawable;

/**
 * Holds one scrolling child (the list). Pulling the list down while it is at its top reveals a
 * RefreshDrawable header; letting go once the pull reaches getTotalDragDistance() keeps the header
 * shown, runs its animation and calls the OnRefreshListener. The caller ends the refresh with
 * setRefreshResult (the header shows the result for a moment) or setRefreshing(false).
 */
public class PullToRefreshView extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /** The list follows the finger at half its speed. */
    private static final float DRAG_RATE = .5f;
    /**
     * Length in ms of each slide of the list.
     */
    private static final int MOVE_DURATION = 300;
    /**
     * How long in ms the result stays shown before hideResult slides the list back up.
     */
    private static final int RESULT_DURATION = 800;
    /**
     * Marks that no finger is being followed.
     */
    private static final int INVALID_POINTER = -1;

    /**
     * Shifted together with the list in moveTargetTo, so the header stays in the opened gap.
     */
    private final BaseRefreshDrawable refreshDrawable;
    private final int totalDragDistance;
    private final int touchSlop;
    private View target;
    /**
     * Pixels the list sits below its resting place: 0 at rest, totalDragDistance while refreshing,
     * and up to twice that during a drag.
     */
    private int currentOffsetTop;
    private boolean refreshing;
    private boolean beingDragged;
    /**
     * The Y of the down event; the pull is measured from here.
     */
    private float initialMotionY;
    /**
     * Only the first finger, taken at ACTION_DOWN, is followed.
     */
    private int activePointerId = INVALID_POINTER;
    private OnRefreshListener listener;
    /**
     * Cancelled before a new slide starts or a drag begins, so two slides never fight over
     * currentOffsetTop.
     */
    private ValueAnimator offsetAnimator;

    /**
     * Posted by setRefreshResult. It is removed when refreshing changes, when a drag starts and on
     * detach, so a stale hide cannot collapse a newer state.
     */
    private final Runnable hideResult = new Runnable() {
        @Override
        public void run() {
            animateOffsetTo(0);
        }
    };

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshDrawable = new RefreshDrawable(this);
        // Together with verifyDrawable, lets the drawable's own invalidations redraw this view.
        refreshDrawable.setCallback(this);
        // Converts the header height by screen density and rounds it: 60 at density 2.75 gives
        // 165.5, which becomes 165 px.
        totalDragDistance = (int) (refreshDrawable.getHeaderHeight() * getResources().getDisplayMetrics().density + 0.5f);
        // Clears the ViewGroup default of skipping its own drawing, since this view paints the
        // header itself.
        setWillNotDraw(false);
    }

    /**
     * How far (px) the list must be pulled to refresh, and how far it stays down while refreshing.
     */
    public int getTotalDragDistance() {
        return totalDragDistance;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Shows (true) or hides (false) the refreshing header; the listener is not called.
     */
    public void setRefreshing(boolean refreshing) {
        // Repeating the current state does nothing, so a second setRefreshing(true) does not
        // restart the slide or the animation.
        if (this.refreshing == refreshing) {
            return;
        }
        this.refreshing = refreshing;
        removeCallbacks(hideResult);
        if (refreshing) {
            animateOffsetTo(totalDragDistance);
            refreshDrawable.start();
        } else {
            refreshDrawable.stop();
            animateOffsetTo(0);
        }
    }

    /**
     * Ends a refresh: the header shows whether it succeeded, then slides away.
     */
    public void setRefreshResult(boolean success) {
        // The list stays down for RESULT_DURATION (800 ms) until hideResult slides it up. Since
        // refreshing is already false, a later setRefreshing(false) will not cut that short.
        refreshing = false;
        refreshDrawable.stop();
        refreshDrawable.setRefreshResult(success);
        removeCallbacks(hideResult);
        postDelayed(hideResult, RESULT_DURATION);
    }

    private View getTarget() {
        // Only the first child is used, and it stays cached once found.
        if (target == null && getChildCount() > 0) {
            target = getChildAt(0);
        }
        return target;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View child = getTarget();
        if (child != null) {
            // The child fills the padded area exactly; the sizes are clamped at 0 when the padding
            // is larger than the view.
            int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        // The header spans the full width and a strip of totalDragDistance at the top.
        refreshDrawable.setWidth(width);
        refreshDrawable.setBounds(0, 0, width, totalDragDistance);
        View child = getTarget();
        if (child != null) {
            int left = getPaddingLeft();
            // Adds the current offset, so a relayout during a pull or refresh keeps the list where
            // it is.
            int top = getPaddingTop() + currentOffsetTop;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The header goes under the list, in the gap the pull opens above it.
        refreshDrawable.draw(canvas);
        super.dispatchDraw(canvas);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == refreshDrawable || super.verifyDrawable(who);
    }

    private boolean canStartPull() {
        View child = getTarget();
        // A pull can begin only when the view is enabled, not already refreshing, has a child, and
        // that child cannot scroll further up, that is, when the list is at its top.
        return isEnabled() && !refreshing && child != null && !child.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canStartPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                initialMotionY = ev.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                activePointerId = INVALID_POINTER;
                break;
            default:
                break;
        }
        // Returning true once the drag starts takes the rest of the gesture away from the list and
        // sends it to onTouchEvent.
        return beingDragged;
    }

    private void checkDragStart(MotionEvent ev) {
        int index = ev.findPointerIndex(activePointerId);
        // Only downward movement beyond the slop counts: with a slop of 24 px, moving 30 px down
        // starts a drag, and moving up never does. A negative index means the followed finger is
        // gone.
        if (index >= 0 && !beingDragged && ev.getY(index) - initialMotionY > touchSlop) {
            beingDragged = true;
            // From here the finger owns the offset, so any pending hide and any running slide are
            // stopped.
            removeCallbacks(hideResult);
            if (offsetAnimator != null) {
                offsetAnimator.cancel();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when the list did not take the touch; the pull is followed from here.
                if (!canStartPull()) {
                    return false;
                }
                activePointerId = ev.getPointerId(0);
                initialMotionY = ev.getY();
                beingDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                // Before the slop is passed, returning true keeps the gesture coming here so the
                // drag can still start.
                if (!beingDragged) {
                    if (!canStartPull()) {
                        return false;
                    }
                    checkDragStart(ev);
                    return true;
                }
                int index = ev.findPointerIndex(activePointerId);
                if (index < 0) {
                    return false;
                }
                // The list follows at half the finger's distance: 300 px of finger gives 150.
                float overscrollTop = (ev.getY(index) - initialMotionY) * DRAG_RATE;
                // The percent goes past 1 beyond the trigger distance and below 0 when the finger
                // moves up.
                refreshDrawable.setPercent(overscrollTop / totalDragDistance, true);
                moveTargetTo(dragToOffset(overscrollTop));
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (!beingDragged) {
                    return false;
                }
                beingDragged = false;
                int index = ev.findPointerIndex(activePointerId);
                activePointerId = INVALID_POINTER;
                // If the followed finger is lost, the pull counts as 0, so the list slides back.
                float overscrollTop = index < 0 ? 0 : (ev.getY(index) - initialMotionY) * DRAG_RATE;
                // Only a real lift can start a refresh, never a cancel. With a trigger distance of
                // 165, a finger travel of 340 gives 170, which refreshes; 300 gives 150, which
                // slides back.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && overscrollTop >= totalDragDistance) {
                    // The list is already sliding to the trigger distance and the animation is
                    // running before the listener is called.
                    setRefreshing(true);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else {
                    animateOffsetTo(0);
                }
                return true;
            }
            default:
                // Other actions, such as extra fingers going down or up, are consumed.
                return true;
        }
    }

    /**
     * Past the drag distance the list moves at half the rate, and at most twice the distance.
     */
    private int dragToOffset(float overscrollTop) {
        // With a trigger distance of 165: 100 gives 100, 265 gives 165 + 50 = 215, and 600 would
        // give 382, so it is capped at 330.
        if (overscrollTop <= 0) {
            return 0;
        }
        if (overscrollTop <= totalDragDistance) {
            return (int) overscrollTop;
        }
        return (int) Math.min(totalDragDistance + (overscrollTop - totalDragDistance) / 2, 2 * totalDragDistance);
    }

    private void moveTargetTo(int offsetTop) {
        View child = getTarget();
        // Works in deltas from the last recorded offset; a move to the same offset does nothing.
        int offset = offsetTop - currentOffsetTop;
        if (child == null || offset == 0) {
            return;
        }
        // The list and the header move by the same delta, so they stay together.
        child.offsetTopAndBottom(offset);
        refreshDrawable.offsetTopAndBottom(offset);
        currentOffsetTop = offsetTop;
        invalidate();
    }

    private void animateOffsetTo(int offsetTop) {
        if (offsetAnimator != null) {
            offsetAnimator.cancel();
        }
        // Starts from wherever the list is now, so a slide can begin in the middle of a drag or
        // another slide.
        offsetAnimator = ValueAnimator.ofInt(currentOffsetTop, offsetTop);
        offsetAnimator.setDuration(MOVE_DURATION);
        offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTargetTo((Integer) animation.getAnimatedValue());
            }
        });
        offsetAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the pending hide, the slide and the header animation, so none of them runs after
        // the view has left the window.
        removeCallbacks(hideResult);
        if (offsetAnimator != null) {
            offsetAnimator.cancel();
        }
        refreshDrawable.stop();
        super.onDetachedFromWindow();
    }
}
