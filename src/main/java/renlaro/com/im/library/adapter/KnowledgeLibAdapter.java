/*
 * Lists KnowledgeLibBean rows in one fixed mode, edit (0) or select (1), given at construction.
 * The mode is returned as the view type for every row, so onCreateViewHolder always builds the
 * same kind of holder, and only select-mode rows are bound and made clickable here. The
 * list-changing methods do not notify the RecyclerView, so callers must.
 */
package renlaro.com.im.library.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import renlaro.com.im.library.bean.KnowledgeLibBean;
import renlaro.com.im.library.holder.KnowledgeEditViewHolder;
import renlaro.com.im.library.holder.KnowledgeSelectViewHolder;

/**
 * 说明：知识库列表数据适配器。
 */

public class KnowledgeLibAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final int mode;
    private final List<KnowledgeLibBean> items;

    private OnItemClickListener itemClickListener;
    /**
     * Holds the RecyclerView while attached and is null after detaching.
     */
    private RecyclerView attachedView;

    public void clearItems() {
        items.clear();
    }

    /**
     * Removes entries equal to the incoming beans (by their equals), then appends them. An item
     * already present therefore moves to the end: [A,B] updated with [A] becomes [B,A].
     */
    public void updateItems(List<KnowledgeLibBean> contacts) {
        items.removeAll(contacts);
        items.addAll(contacts);
    }

    /**
     * The position applies after the removal. [A,B,C] with insertItems(1,[C]) first becomes [A,B],
     * then [A,C,B].
     */
    public void insertItems(int position, List<KnowledgeLibBean> contacts) {
        items.removeAll(contacts);
        items.addAll(position, contacts);
    }

    // mode: 0 编辑列表, 1 选择列表
    public KnowledgeLibAdapter(Context context, int mode) {
        // Any other mode throws, which guarantees getItemViewType only ever returns 0 or 1.
        if (mode != 1 && mode != 0) {
            throw new IllegalArgumentException("flag must be FLAG_EDIT_LIST or FLAG_SELECT_LIST");
        }
        this.mode = mode;
        this.context = context;
        this.items = new ArrayList<>();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.attachedView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.attachedView = null;
    }

    @Override
    public int getItemViewType(int position) {
        return mode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return KnowledgeEditViewHolder.create(context, parent);
        } else if (viewType == 1) {
            return KnowledgeSelectViewHolder.create(context, parent);
        }
        // Not reached, since the constructor allows only modes 0 and 1.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Edit-mode holders are left unbound here.
        if (holder instanceof KnowledgeSelectViewHolder) {
            final KnowledgeSelectViewHolder vh = (KnowledgeSelectViewHolder) holder;
            final KnowledgeLibBean item = items.get(position);
            //绑定列表的名字、库数量等
            vh.bind(item);
            //设置item的点击事件
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // Reports the position captured at bind time together with its bean.
                        itemClickListener.onItemClick(position, item);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(int position, KnowledgeLibBean item);
    }
}
