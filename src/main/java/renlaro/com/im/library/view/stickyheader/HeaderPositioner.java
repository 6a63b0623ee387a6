package renlaro.com.im.library.view.stickyheader;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import renlaro.com.im.library.view.stickyheader.caching.HeaderProvider;
import renlaro.com.im.library.view.stickyheader.calculation.DimensionCalculator;
import renlaro.com.im.library.view.stickyheader.util.OrientationProvider;

/**
 * A worker that provides helper functions related to sticky headers.
 */
public class HeaderPositioner {

  /**
   * Scratch rects shared by all methods. Each call overwrites them, so values must not be held
   * across calls.
   */
  private final Rect mTempRect1 = new Rect();
  private final Rect mTempRect2 = new Rect();
  private final HeaderAdapter adapter;
  private final OrientationProvider orientationHelper;
  private final HeaderProvider headerCreator;
  private final DimensionCalculator rectHelper;

  public HeaderPositioner(HeaderAdapter adapter, HeaderProvider headerCreator, OrientationProvider orientationHelper, DimensionCalculator rectHelper) {
    this.adapter = adapter;
    this.headerCreator = headerCreator;
    this.orientationHelper = orientationHelper;
    this.rectHelper = rectHelper;
  }

  /**
   * Checks whether a given view is stuck in the viewport by orientation.
   *
   * @param view        the view to check
   * @param orientation either {@link LinearLayoutManager#HORIZONTAL}
   *                    or {@link LinearLayoutManager#VERTICAL}.
   * @param position    adapter position of the given view.
   * @return true if the view is stuck else false
   */
  public boolean isStuck(View view, int orientation, int position) {
    rectHelper.initMargins(mTempRect1, view);
    final boolean dimen;
    if (orientation == LinearLayoutManager.VERTICAL) {
      // Stuck means the leading edge has reached the view's own leading margin and the item has a
      // header id of 0 or more.
      dimen = view.getTop() > mTempRect1.top ||
          adapter.getHeaderId(position) < 0;
    } else {
      dimen = view.getLeft() > mTempRect1.left ||
          adapter.getHeaderId(position) < 0;
    }

    return !dimen;
  }

  /**
   * Checks if a  given item position is a header boundary, i.e. the first item of its
   * header group in layout order.
   *
   * @param position item adapter position
   * @return true if item at the position is a header boundary else false
   */
  public boolean isHeaderBoundary(int position, boolean reverseLayout) {
    boolean headerBoundary = false;
    if (!isOutOfBounds(position)) {
      final long currentHeaderId = adapter.getHeaderId(position);
      if (currentHeaderId >= 0) {
        // The neighbour is the previous index in layout order, or the next index when reversed. An
        // index outside the adapter counts as id -1.
        final long nextHeaderId = isOutOfBounds(position + (reverseLayout ? 1 : -1)) ? -1 :
            adapter.getHeaderId(position + (reverseLayout ? 1 : -1));
        // The first item in layout order is always a boundary if it has a header. For ids [-1, 3,
        // 3, 5], positions 1 and 3 are boundaries.
        headerBoundary = (position == (reverseLayout ? adapter.getItemCount() - 1 : 0)) ||
            currentHeaderId != nextHeaderId;
      }
    }
    return headerBoundary;
  }

  /**
   * Check if item position is outside adapter bounds.
   *
   * @param position item adapter position
   * @return true if position is outside adapter bounds else false.
   */
  private boolean isOutOfBounds(int position) {
    return position < 0 || position >= adapter.getItemCount();
  }

  /**
   * Calculates where the header of the given child is drawn.
   *
   * @param headerRect pre-allocated rectangle that is filled with the header's bounds
   *                   in the RecyclerView's coordinate space.
   * @param parent     the RecyclerView
   * @param view       the header View
   * @param child      the child needed to calculate header offset.
   * @param pushOffset checking next header is pushing the current header then
   *                   calculate offset in a different way.
   */
  public void getHeaderOffsets(Rect headerRect, RecyclerView parent, View view, View child,
                               boolean pushOffset) {
    calculateHeaderPosition(headerRect, parent, view, child, orientationHelper.getOrientation(parent));
    // Push is applied only when the caller passes true, as it does for the stuck item.
    if (pushOffset && hasNextHeaderPushing(parent, view)) {
      View nextChild = findNonHeaderChild(parent, view);
      int position = parent.getChildAdapterPosition(nextChild);
      View next = headerCreator.getHeader(parent, position);
      pushHeaderUp(parent, orientationHelper.getOrientation(parent),
          headerRect, view, nextChild, next);
    }
  }

  /**
   * Places the header just before the child's leading margin, aligned with the child on the cross
   * axis.
   */
  private void calculateHeaderPosition(Rect headerRect, RecyclerView parent, View view, View child, int orientation) {
    rectHelper.initMargins(mTempRect1, view);

    int leftMargin = 0;
    int topMargin = 0;

    final ViewGroup.LayoutParams lp = child.getLayoutParams();
    if (lp instanceof ViewGroup.MarginLayoutParams) {
      final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) lp;
      leftMargin = marginLayoutParams.leftMargin;
      topMargin = marginLayoutParams.topMargin;
    }

    final int left;
    final int top;
    // The parent's padding only limits the header when the layout manager clips to padding.
    if (orientation == LinearLayoutManager.VERTICAL) {
      left = child.getLeft() - leftMargin + mTempRect1.left;
      // The max keeps the header from moving above the clipped padding plus its own top margin.
      // That lower limit is what makes it stick.
      top = Math.max(child.getTop() - topMargin - view.getHeight() - mTempRect1.bottom,
          getTopPadding(parent) + mTempRect1.top);
    } else {
      top = child.getTop() - topMargin + mTempRect1.top;
      left = Math.max(child.getLeft() - leftMargin - view.getWidth() - mTempRect1.right,
          getLeftPadding(parent) + mTempRect1.left);
    }
    headerRect.set(left, top, left + view.getWidth(), top + view.getHeight());
  }

  /**
   * checks next header is pushing the current header, i.e. the next header would
   * overlap the current one at the start of the RecyclerView.
   */
  private boolean hasNextHeaderPushing(RecyclerView parent, View header) {
    boolean hasPushing = false;
    View child = findNonHeaderChild(parent, header);
    int position = parent.getChildAdapterPosition(child);
    if (position != RecyclerView.NO_POSITION) {
      boolean reverse = orientationHelper.isReverseLayout(parent);
      // Position 0 has no header before it to push.
      if (position > 0 && isHeaderBoundary(position, reverse)) {
        View next = headerCreator.getHeader(parent, position);

        rectHelper.initMargins(mTempRect1, next);
        rectHelper.initMargins(mTempRect2, header);

        if (orientationHelper.getOrientation(parent) == LinearLayoutManager.VERTICAL) {
          // True when the next header's leading edge, margins included, would start before the
          // current header's trailing edge plus its margins.
          hasPushing = (child.getTop() - mTempRect1.bottom - next.getHeight() - mTempRect1.top) <
              parent.getPaddingTop() + header.getBottom() + mTempRect2.top + mTempRect2.bottom;
        } else {
          hasPushing = (child.getLeft() - mTempRect1.right - next.getWidth() - mTempRect1.left) <
              parent.getPaddingLeft() + header.getRight() + mTempRect2.left + mTempRect2.right;
        }
      }
    }
    return hasPushing;
  }

  private void pushHeaderUp(RecyclerView parent, int orientation, Rect headerRect, View current, View child, View next) {
    rectHelper.initMargins(mTempRect1, next);
    rectHelper.initMargins(mTempRect2, current);
    if (orientation == LinearLayoutManager.VERTICAL) {
      final int sum = getTopPadding(parent) + mTempRect2.top + mTempRect2.bottom;
      // For example, with zero padding and margins, child top 150, next height 100 and current
      // height 60 give -10.
      final int topOffset = (child.getTop() - next.getHeight() - mTempRect1.bottom -
          mTempRect1.top - current.getHeight()) - sum;
      // headerRect moves only when the offset is below sum. A negative offset moves the header up,
      // out of the next one's way.
      if (topOffset < sum) {
        headerRect.top += topOffset;
      }
    } else {
      final int sum = getLeftPadding(parent) + mTempRect2.left + mTempRect2.right;
      final int leftOffset = (child.getLeft() - next.getWidth() - mTempRect1.right -
          mTempRect1.left - current.getWidth()) - sum;
      if (leftOffset < sum) {
        headerRect.left += leftOffset;
      }
    }
  }

  /**
   * Finds the first child, in layout order, that is not under the given sticky header.
   *
   * @param parent      RecyclerView
   * @param sticky      the header currently stuck to the top
   * @return            the first child not under the header, or null if there is none
   */
  private View findNonHeaderChild(RecyclerView parent, View sticky) {
    final boolean reverse = orientationHelper.isReverseLayout(parent);
    // In a reverse layout, layout order starts at the last child index and walks toward 0. The
    // loop bounds cover both directions.
    final int topEdge = reverse ? parent.getChildCount() - 1 : 0;
    final int bottomEdge = parent.getChildCount() - 1;
    final int increment = reverse ? -1 : 1;

    for (int i = topEdge; i >= 0 && i <= bottomEdge; i += increment) {
      View child = parent.getChildAt(i);
      if (!isChildUnderHeader(parent, child, sticky,  orientationHelper.getOrientation(parent))) {
        return child;
      }
    }
    // Reached when there are no children or every child lies under the header.
    return null;
  }

  private boolean isChildUnderHeader(RecyclerView parent, View child, View stickyHeader, int orientation) {
    RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
    rectHelper.initMargins(mTempRect1, stickyHeader);

    int callback = parent.getChildAdapterPosition(child);
    // Only children whose cached header is this very view can be under it. Items of other groups
    // never count.
    if (callback != RecyclerView.NO_POSITION && headerCreator.getHeader(parent, callback) == stickyHeader) {
      boolean willOverlap;
      if (orientation == LinearLayoutManager.VERTICAL) {
        willOverlap = child.getTop() - lp.topMargin < getTopPadding(parent) + stickyHeader.getBottom() +
            mTempRect1.bottom + mTempRect1.top;
      } else {
        willOverlap = child.getLeft() - lp.leftMargin < getLeftPadding(parent) + stickyHeader.getRight() +
            mTempRect1.right + mTempRect1.left;
      }

      if (!willOverlap) {
        return false;
      }
      return true;
    }
    return false;
  }

  /**
   * Helper to obtain the top padding of a RecyclerView only if it is clipped.
   *
   * @param parent the RecyclerView
   * @return Top padding of the RecyclerView or 0 if the padding is off
   */
  private int getTopPadding(RecyclerView parent) {
    // Requires a layout manager to be set. Without clipToPadding, padding does not limit the
    // header.
    return (parent.getLayoutManager().getClipToPadding()) ? parent.getPaddingTop() : 0;
  }

  /**
   * Helper to obtain the left padding of a RecyclerView only if it is clipped.
   *
   * @param parent the RecyclerView
   * @return Left padding of the RecyclerView or 0 if the padding is off
   */
  private int getLeftPadding(RecyclerView parent) {
    return (parent.getLayoutManager().getClipToPadding()) ? parent.getPaddingLeft() : 0;
  }
}
