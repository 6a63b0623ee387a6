package renlaro.com.im.library.view.stickyheader;

/**
 * Consulted only by findHeaderAt. Without a filter, every drawn header counts as hit.
 */
public interface HeaderFilter {
  /**
   * A header item position would be pinned using this method else it wouldn't
   * be considered as a sticky header.
   *
   * @param position adapter position
   * @return true if the header position need to be pinned else false.
   */
  boolean isPinned(int position);
}
