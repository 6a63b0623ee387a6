package renlaro.com.im.library.view.stickyheader;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Adapter interface using which you can fully control sticky header view behavior.
 *
 * @param <VH> ViewHolder type for header views.
 */
public interface HeaderAdapter<VH extends RecyclerView.ViewHolder> {
  /**
   * The header methods are named apart from RecyclerView.Adapter's own. getItemCount is shared.
   */
  VH onCreateHeaderViewHolder(ViewGroup parent);
  void onBindHeaderViewHolder(VH holder, int position);
  int getItemCount();
  /**
   * Header id for the item. A negative id means the item has no header; it is never stuck and
   * never a boundary.
   */
  long getHeaderId(int position);
}
