package renlaro.com.im.library.view.swipe;

/**
 * Keeps track of the one SwipeLayout whose menu is open, so opening or touching another row
 * closes it first.
 */
public class SwipeLayoutManager {

    private static final SwipeLayoutManager INSTANCE = new SwipeLayoutManager();

    private SwipeLayout openedLayout;

    private SwipeLayoutManager() {
    }

    public static SwipeLayoutManager getInstance() {
        return INSTANCE;
    }

    /**
     * Closes the open row at once (no animation) and forgets it; does nothing if none is open.
     */
    public void closeOpenedLayout() {
        if (openedLayout != null) {
            openedLayout.close(false);
            openedLayout = null;
        }
    }

    SwipeLayout getOpenedLayout() {
        return openedLayout;
    }

    void setOpenedLayout(SwipeLayout layout) {
        openedLayout = layout;
    }

    void clearOpenedLayout(SwipeLayout layout) {
        if (openedLayout == layout) {
            openedLayout = null;
        }
    }
}
