/*
 * Caches header views by header id. The first getHeader for an id creates a holder through the
 * adapter, binds it with that position, measures and lays it out against the RecyclerView, and
 * stores its itemView. Later positions with the same id get that same view back without rebinding,
 * until invalidate() empties the cache.
 */
package renlaro.com.im.library.view.stickyheader.caching;

import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import renlaro.com.im.library.view.stickyheader.HeaderAdapter;
import renlaro.com.im.library.view.stickyheader.util.OrientationProvider;

/**
 * Builds one header view per header id (adapter.getHeaderId) and keeps it until invalidate().
 */
public class HeaderViewCache implements HeaderProvider {

    private final HeaderAdapter adapter;
    private final OrientationProvider orientationProvider;
    /**
     * Keyed by adapter.getHeaderId, not by position.
     */
    private final LongSparseArray<View> headerViews = new LongSparseArray<>();

    public HeaderViewCache(HeaderAdapter adapter, OrientationProvider orientationProvider) {
        this.adapter = adapter;
        this.orientationProvider = orientationProvider;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getHeader(RecyclerView parent, int position) {
        // Positions sharing a header id share one view, bound with whichever of them was asked for
        // first.
        long headerId = adapter.getHeaderId(position);
        View header = headerViews.get(headerId);
        if (header == null) {
            RecyclerView.ViewHolder holder = adapter.onCreateHeaderViewHolder(parent);
            adapter.onBindHeaderViewHolder(holder, position);
            header = holder.itemView;
            // A view inflated without a parent may have no layout params, and getChildMeasureSpec
            // below reads their width and height.
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // The header is never attached to the RecyclerView, so it is measured and laid out
            // here: full width (vertical lists) or full height (horizontal lists) of the parent.
            int widthSpec;
            int heightSpec;
            if (orientationProvider.getOrientation(parent) == LinearLayoutManager.VERTICAL) {
                widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
                heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
            } else {
                widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.UNSPECIFIED);
                heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.EXACTLY);
            }
            // getChildMeasureSpec takes off the parent's padding and applies the header's own
            // size: WRAP_CONTENT against an EXACTLY width of 1080 with 32 px of padding gives
            // AT_MOST 1048, MATCH_PARENT gives EXACTLY 1048.
            int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                    parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width);
            int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                    parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height);
            header.measure(childWidth, childHeight);
            // Laid out at 0,0; HeaderRenderer moves it to its place by translating the canvas.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            headerViews.put(headerId, header);
        }
        return header;
    }

    @Override
    public void invalidate() {
        headerViews.clear();
    }
}
