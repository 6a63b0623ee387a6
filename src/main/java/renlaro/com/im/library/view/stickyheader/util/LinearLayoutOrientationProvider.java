/*
 * Reads the orientation and the reverse-layout flag from the RecyclerView's current
 * LinearLayoutManager on each call, so a layout manager set later is picked up.
 */
package renlaro.com.im.library.view.stickyheader.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * OrientationProvider for lists laid out by a LinearLayoutManager (or a subclass of it).
 */
public class LinearLayoutOrientationProvider implements OrientationProvider {

    @Override
    public int getOrientation(RecyclerView recyclerView) {
        return getLinearLayoutManager(recyclerView).getOrientation();
    }

    @Override
    public boolean isReverseLayout(RecyclerView recyclerView) {
        return getLinearLayoutManager(recyclerView).getReverseLayout();
    }

    private LinearLayoutManager getLinearLayoutManager(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Any other layout manager, or none at all since null fails instanceof, ends in
        // IllegalStateException rather than a ClassCastException or NullPointerException.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            throw new IllegalStateException("StickyHeaderDecoration needs a LinearLayoutManager");
        }
        return (LinearLayoutManager) layoutManager;
    }
}
