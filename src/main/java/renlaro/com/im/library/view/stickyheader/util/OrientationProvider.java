package renlaro.com.im.library.view.stickyheader.util;

import android.support.v7.widget.RecyclerView;

/**
 * Tells the orientation and direction of a RecyclerView's layout.
 */
public interface OrientationProvider {

    /**
     * LinearLayoutManager.VERTICAL or HORIZONTAL.
     */
    int getOrientation(RecyclerView recyclerView);

    boolean isReverseLayout(RecyclerView recyclerView);
}
