package renlaro.com.im.library.view.stickyheader.caching;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Hands out the header view of an item position.
 */
public interface HeaderProvider {

    /**
     * The header view of the item at the adapter position, measured and laid out.
     */
    View getHeader(RecyclerView parent, int position);

    /**
     * Drops every header held, so the next getHeader builds them anew.
     */
    void invalidate();
}
