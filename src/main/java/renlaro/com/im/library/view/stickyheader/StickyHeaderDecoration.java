/*
 * Draws sticky section headers over a RecyclerView. getItemOffsets reserves room before each item
 * that starts a header group. onDrawOver walks the visible children, and for each one that is
 * stuck or at a group boundary it asks HeaderPositioner for the header's rect, including push-up
 * when the next header approaches. It then draws the header through HeaderRenderer and records the
 * rect under the adapter position. findHeaderAt hit-tests those recorded rects, and
 * invalidateHeaders clears them along with the cached header views. The public constructor builds
 * default helpers so that the renderer, positioner, cache and decoration share one orientation
 * provider and one dimension calculator.
 */
package renlaro.com.im.library.view.stickyheader;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import renlaro.com.im.library.view.stickyheader.caching.HeaderProvider;
import renlaro.com.im.library.view.stickyheader.caching.HeaderViewCache;
import renlaro.com.im.library.view.stickyheader.calculation.DimensionCalculator;
import renlaro.com.im.library.view.stickyheader.rendering.HeaderRenderer;
import renlaro.com.im.library.view.stickyheader.util.LinearLayoutOrientationProvider;
import renlaro.com.im.library.view.stickyheader.util.OrientationProvider;

/**
 * The RecyclerView item decoration for sticky headers, for vertical and
 * horizontal orientation.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
  private final HeaderProvider headerCreator;
  private final HeaderRenderer headerRenderer;
  private final HeaderAdapter adapter;

  private final HeaderFilter headerFilter;

  // Bounds of drawn header views, keyed by adapter position
  private final SparseArray<Rect> headerRects = new SparseArray<>();

  private final OrientationProvider orientationHelper;
  private final HeaderPositioner positioner;
  private final DimensionCalculator rectHelper;

  /**
   * Scratch rect reused by setHeaderOffset for header margins, so no Rect is allocated per item.
   */
  private final Rect mTempRect = new Rect();

  private StickyHeaderDecoration(HeaderAdapter adapter, HeaderRenderer headerRenderer,
                                 OrientationProvider orientationHelper, DimensionCalculator rectHelper,
                                 HeaderProvider headerCreator, HeaderPositioner positioner, HeaderFilter headerFilter) {
    this.adapter = adapter;
    this.headerCreator = headerCreator;
    this.orientationHelper = orientationHelper;
    this.headerRenderer = headerRenderer;
    this.rectHelper = rectHelper;
    this.positioner = positioner;
    this.headerFilter = headerFilter;
  }

  /**
   * Creates a StickyHeaderDecoration for a linear layout.
   *
   * @param adapter the adapter that provides the header views
   */
  public StickyHeaderDecoration(HeaderAdapter adapter) {
    // No HeaderFilter is set, so findHeaderAt accepts any header rect.
    this(adapter, new LinearLayoutOrientationProvider(), new DimensionCalculator(), null);
  }

  private StickyHeaderDecoration(HeaderAdapter adapter, OrientationProvider orientationHelper,
                                 DimensionCalculator rectHelper, HeaderFilter headerFilter) {
    // The header cache is built from the same adapter and orientation provider that the renderer
    // and positioner use.
    this(adapter,  orientationHelper, rectHelper, new HeaderRenderer(orientationHelper),
        new HeaderViewCache(adapter, orientationHelper), headerFilter);
  }

  private StickyHeaderDecoration(HeaderAdapter adapter, OrientationProvider orientationHelper,
                                 DimensionCalculator rectHelper, HeaderRenderer headerRenderer,
                                 HeaderProvider headerCreator, HeaderFilter headerFilter) {
    // The positioner gets this same cache, so it measures the same header views that onDrawOver
    // draws.
    this(adapter, headerRenderer, orientationHelper, rectHelper, headerCreator,
        new HeaderPositioner(adapter, headerCreator, orientationHelper, rectHelper), headerFilter);
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);

    final int adapterPos = parent.getChildAdapterPosition(view);
    // Only group boundaries get extra space; reverse layout changes which neighbour the header id
    // is compared against.
    if(adapterPos != RecyclerView.NO_POSITION && positioner.isHeaderBoundary(adapterPos, orientationHelper.isReverseLayout(parent))) {
      // Fetches the header through the cache so that its measured size can be read.
      View header = getHeaderView(parent, adapterPos);
      setHeaderOffset(outRect, header, orientationHelper.getOrientation(parent));
    }
  }

  /**
   * Set the header offsets using the view's margin params.
   *
   * @param outRect the view's item offset rect
   * @param header the header view at the position
   * @param orientation RV's orientation to assist with which bounds to set.
   */
  private void setHeaderOffset(Rect outRect, View header, int orientation) {
    rectHelper.initMargins(mTempRect, header);
    if (orientation == LinearLayoutManager.VERTICAL) {
      // Header height plus its vertical margins. For example, a 48 px header with margins of 8 and
      // 4 reserves 60 px; the other sides keep what super set.
      outRect.top = header.getHeight() + mTempRect.top + mTempRect.bottom;
    } else {
      outRect.left = header.getWidth() + mTempRect.left + mTempRect.right;
    }
  }

  @Override
  public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
    super.onDrawOver(c, parent, state);
    final int count = parent.getChildCount();
    // Nothing is drawn when there are no children or the adapter is empty.
    if (count <= 0 || adapter.getItemCount() <= 0) {
      return;
    }

    for (int position = 0; position < count; position++) {
      View child = parent.getChildAt(position);
      int adapterPosition = parent.getChildAdapterPosition(child);
      if (adapterPosition != RecyclerView.NO_POSITION) {
        // True when the child has reached the header's top (or left) margin edge and its header id
        // is not negative.
        boolean result = positioner.isStuck(child, orientationHelper.getOrientation(parent), adapterPosition);

        if (result || positioner.isHeaderBoundary(adapterPosition, orientationHelper.isReverseLayout(parent))) {
          final View header = headerCreator.getHeader(parent, adapterPosition);
          // One Rect is kept per adapter position and reused across frames; entries stay until
          // invalidateHeaders clears them.
          Rect headerOffset = headerRects.get(adapterPosition);
          if (headerOffset == null) {
            headerOffset = new Rect();
            headerRects.put(adapterPosition, headerOffset);
          }
          // Passing result as pushOffset means only a stuck header can be pushed by the next one.
          positioner.getHeaderOffsets(headerOffset, parent, header, child, result);
          headerRenderer.drawHeader(parent, c, header, headerOffset);
        }
      }
    }
  }

  public int findHeaderAt(int x, int y) {
    for (int i = 0; i < headerRects.size(); i++) {
      // Checks rects in key order; a rect the filter rejects does not stop the search.
      if (headerRects.get(headerRects.keyAt(i)).contains(x, y)) {
        int index = headerRects.keyAt(i);
        if(headerFilter == null || headerFilter.isPinned(index))
          return index;
      }
    }

    // Returned when no recorded rect contains the point, or when the filter rejects every match.
    return RecyclerView.NO_POSITION;
  }

  public View getHeaderView(RecyclerView parent, int position) {
    return headerCreator.getHeader(parent, position);
  }

  public void invalidateHeaders() {
    // Clears the cached views and the recorded rects together, so hit-testing cannot use rects of
    // views that were dropped.
    headerCreator.invalidate();
    headerRects.clear();
  }
}
