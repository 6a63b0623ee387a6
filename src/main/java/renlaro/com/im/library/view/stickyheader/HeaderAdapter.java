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
   * The 2 suffix keeps these from clashing with RecyclerView.Adapter methods of the same name.
   * getItemCount is shared.
   */
  VH onCreateViewHolder2(ViewGroup parent);
  void onBindViewHolder2(VH holder, int position);
  int getItemCount();
  /**
   * Header id for the item. A negative id means the item has no header; it is never stuck and
   * never a boundary.
   */
  long getItemId2(int position);
}
