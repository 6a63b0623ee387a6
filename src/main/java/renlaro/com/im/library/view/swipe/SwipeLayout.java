package renlaro.com.im.library.view.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * A row that reveals an action menu (e.g. delete) when swiped to the left.
 * <p>
 * It takes two children: the first is the content and fills the row, the second is the menu and
 * sits beyond the row's right edge until a left swipe scrolls it in. A swipe past half of the
 * menu's width leaves it open; only one row is open at a time (SwipeLayoutManager), and touching
 * any row closes the open one. A tap that no child takes goes to the OnSwipeLayoutClickListener.
 */
public class SwipeLayout extends FrameLayout {

    public interface OnSwipeLayoutClickListener {
        void onClick();
    }

    private final int touchSlop;
    private final Scroller scroller;
    private OnSwipeLayoutClickListener clickListener;

    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;
    /** The gesture only closed an open row; it must not click or drag. */
    private boolean closingGesture;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    public void setOnSwipeLayoutClickListener(OnSwipeLayoutClickListener listener) {
        this.clickListener = listener;
    }

    private View getMenuView() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int getMenuWidth() {
        View menu = getMenuView();
        return menu == null ? 0 : menu.getMeasuredWidth();
    }

    public boolean isOpen() {
        return getScrollX() > 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View menu = getMenuView();
        if (menu != null) {
            // The menu is as tall as the row, and as wide as it asks for.
            int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
            int width = menu.getLayoutParams().width >= 0 ? menu.getLayoutParams().width : menu.getMeasuredWidth();
            menu.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int contentLeft = getPaddingLeft();
        int contentTop = getPaddingTop();
        int contentRight = right - left - getPaddingRight();
        int contentBottom = bottom - top - getPaddingBottom();
        if (getChildCount() > 0) {
            getChildAt(0).layout(contentLeft, contentTop, contentRight, contentBottom);
        }
        View menu = getMenuView();
        if (menu != null) {
            menu.layout(contentRight, contentTop, contentRight + menu.getMeasuredWidth(), contentBottom);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                closingGesture = false;
                SwipeLayout opened = SwipeLayoutManager.getInstance().getOpenedLayout();
                if (opened != null && opened != this) {
                    // A touch anywhere else closes the open row and does nothing more.
                    SwipeLayoutManager.getInstance().closeOpenedLayout();
                    closingGesture = true;
                    return true;
                }
                // On an open row a touch on the content closes it; the menu's own views take
                // their clicks.
                if (isOpen() && ev.getX() + getScrollX() < getWidth() - getPaddingRight()) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (startDragIfHorizontal(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private boolean startDragIfHorizontal(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && getMenuWidth() > 0) {
            dragging = true;
            lastX = ev.getX();
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // onInterceptTouchEvent has already noted the down; keep the gesture to see a tap
                // or a swipe.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (closingGesture) {
                    return true;
                }
                if (dragging || startDragIfHorizontal(ev)) {
                    int scrollX = (int) (getScrollX() - (ev.getX() - lastX));
                    scrollTo(Math.max(0, Math.min(scrollX, getMenuWidth())), 0);
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (closingGesture) {
                    closingGesture = false;
                } else if (dragging) {
                    if (getScrollX() > getMenuWidth() / 2) {
                        open();
                    } else {
                        close(true);
                    }
                } else if (isOpen()) {
                    close(true);
                } else if (clickListener != null) {
                    clickListener.onClick();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    if (getScrollX() > getMenuWidth() / 2) {
                        open();
                    } else {
                        close(true);
                    }
                }
                dragging = false;
                closingGesture = false;
                return true;
            default:
                return true;
        }
    }

    /**
     * Scrolls the menu fully in and makes this the open row.
     */
    public void open() {
        SwipeLayoutManager manager = SwipeLayoutManager.getInstance();
        if (manager.getOpenedLayout() != null && manager.getOpenedLayout() != this) {
            manager.closeOpenedLayout();
        }
        manager.setOpenedLayout(this);
        smoothScrollTo(getMenuWidth());
    }

    /**
     * Scrolls the menu out, animated or at once.
     */
    public void close(boolean animate) {
        SwipeLayoutManager.getInstance().clearOpenedLayout(this);
        if (animate) {
            smoothScrollTo(0);
        } else {
            scroller.forceFinished(true);
            scrollTo(0, 0);
        }
    }

    private void smoothScrollTo(int x) {
        scroller.forceFinished(true);
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }
}
