package renlaro.com.im.library.view.swipe;

import java.lang.ref.WeakReference;

/**
 * Keeps track of the one SwipeLayout whose menu is open, so opening or touching another row
 * closes it first.
 */
public class SwipeLayoutManager {

    private static final SwipeLayoutManager INSTANCE = new SwipeLayoutManager();

    private WeakReference<SwipeLayout> openedLayout;

    private SwipeLayoutManager() {
    }

    public static SwipeLayoutManager getInstance() {
        return INSTANCE;
    }

    /**
     * Closes the open row at once (no animation) and forgets it; does nothing if none is open.
     */
    public void closeOpenedLayout() {
        SwipeLayout layout = getOpenedLayout();
        if (layout != null) {
            layout.close(false);
            openedLayout = null;
        }
    }

    SwipeLayout getOpenedLayout() {
        return openedLayout == null ? null : openedLayout.get();
    }

    void setOpenedLayout(SwipeLayout layout) {
        openedLayout = layout == null ? null : new WeakReference<SwipeLayout>(layout);
    }

    void clearOpenedLayout(SwipeLayout layout) {
        if (getOpenedLayout() == layout) {
            openedLayout = null;
        }
    }
}
