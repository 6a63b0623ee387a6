/*
 * Adds a "load more" footer to a RecyclerView. Any adapter passed to setAdapter is wrapped in
 * LoadMoreAdapter, which adds one footer row of view type 2 that shows an animated
 * LoadMoreDrawable. A scroll listener installed by init calls OnLoadMoreListener when a forward
 * scroll makes the last adapter position visible. The listener and the adapter share the
 * loadingMore, autoLoadMore, loadComplete and loadMoreHidden fields. The caller enables auto
 * loading and sets a listener, then calls setLoadingMore(false) after each load so that the next
 * trigger can fire.
 */
package renlaro.com.im.library.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import renlaro.com.im.library.R;
import renlaro.com.im.library.loading.LoadMoreDrawable;
import renlaro.com.im.library.view.stickyheader.HeaderAdapter;

/**
 * 加载更多 RecyclerView
 */
public class LoadMoreRecyclerView extends RecyclerView {

    public LoadMoreRecyclerView(Context context) {
        super(context);
        init();
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Stops onLoadMore from firing again while a load is running; onScrolled sets it to true and
     * only setLoadingMore clears it.
     */
    private boolean loadingMore;
    private OnLoadMoreListener loadMoreListener;
    private LoadMoreAdapter adapter;
    private int lastLoadPosition;
    /**
     * Turns on both the scroll trigger and the footer row in getItemCount, so with the default
     * false there is no footer and no callback.
     */
    private boolean autoLoadMore = false;
    private boolean loadComplete = false;        //判断是否加载完成
    private boolean loadMoreHidden;                //是否隐藏loadMore View
    private LoadMoreDrawable loadingDrawable;    //加载中 Drawable
    private int loadMoreHeight;                    //底部加载更多的高度

    private void init() {
        setOverScrollMode(OVER_SCROLL_NEVER);
        // init runs from every constructor, so each way of building the view installs this
        // listener.
        super.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:    //拖动
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:    //滑动到某个位置时
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:        //静止
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fires only when dy > 0, which is scrolling toward the end, and only when loading
                // is not complete, a listener exists, auto loading is on and no load is running;
                // the adapter field must be set by then.
                if (!loadComplete && loadMoreListener != null
                        && autoLoadMore && !loadingMore
                        && dy > 0) {
                    int lastVisibleItemPosition = getLastVisiblePosition();
                    // With 10 wrapped items the count is 11, so a last visible position of 10
                    // gives 10 + 1 == 11: the footer row is on screen.
                    if ((lastVisibleItemPosition + 1) == adapter.getItemCount()) {
                        // The flag is set before the callback, so scroll events during the load
                        // skip the trigger.
                        setLoadingMore(true);
                        lastLoadPosition = lastVisibleItemPosition;
                        loadMoreListener.onLoadMore();//加载更多
                    }
                }
            }
        });
    }

    /**
     * 设置加载更多监听
     */
    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * 上拉获取更多结束后调用此方法
     */
    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter != null) {
            this.adapter = new LoadMoreAdapter(adapter);
        } else {
            this.adapter = null;
        }
        super.swapAdapter(this.adapter, true);
    }

    /**
     * 获取最后一个view的位置
     */
    private int getLastVisiblePosition() {
        int position;
        if (getLayoutManager() instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        } else if (getLayoutManager() instanceof GridLayoutManager) {
            position = ((GridLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
            // A staggered grid reports one last position per span, so the largest of them is used.
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) getLayoutManager();
            int[] lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
            position = getMaxPosition(lastPositions);
        } else {
            // Any other layout manager is treated as if its last item were visible.
            position = getLayoutManager().getItemCount() - 1;
        }
        return position;
    }

    /**
     * 获取最大的position
     */
    private int getMaxPosition(int[] positions) {
        // Starting from MIN_VALUE, spans [7, 9, 8] give 9; an empty array returns MIN_VALUE.
        int maxPosition = Integer.MIN_VALUE;
        for (int position : positions) {
            maxPosition = Math.max(maxPosition, position);
        }
        return maxPosition;
    }


    /**
     * 设置滚动到底部时自动加载更多
     */
    public void setAutoLoadMoreEnable(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public interface OnLoadMoreListener {
        /**
         * 加载更多
         */
        void onLoadMore();
    }

    /**
     * Passes everything to the wrapped adapter except the added footer position, and reports
     * stable ids.
     */
    public class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements HeaderAdapter {

        private Adapter wrappedAdapter;

        public LoadMoreAdapter(RecyclerView.Adapter wrappedAdapter) {
            this.wrappedAdapter = wrappedAdapter;
            this.setHasStableIds(true);
        }

        /**
         * Type 2 marks the footer and is given only to the last position, and only while the
         * footer is shown; because onCreateViewHolder inflates a footer for any type 2, the
         * wrapped adapter must not use 2 itself.
         */
        @Override
        public int getItemViewType(int position) {
            //在这里给加载更多的View一个特有的Type值
            return (getItemCount() - 1 == position && autoLoadMore && !loadMoreHidden) ? 2 : wrappedAdapter.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 2) {
                return new LoadMoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_load_more, parent, false));
            }
            return wrappedAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == 2) {
                LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
                // A height of zero or less keeps the layout's own height; the layout params can be
                // null, and then nothing is changed.
                if (loadMoreHeight > 0) { //设置加载更多的高度
                    ViewGroup.LayoutParams layoutParams = loadMoreViewHolder.itemView.getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.height = loadMoreHeight;
                    }
                }
                // A new drawable is made on each bind and replaces the shared field, so the field
                // always holds the footer bound most recently.
                loadingDrawable = new LoadMoreDrawable(loadMoreViewHolder.loadingImage);
                loadMoreViewHolder.loadingImage.setImageDrawable(loadingDrawable);
                if (loadMoreHidden) {
                    loadMoreViewHolder.itemView.setVisibility(View.INVISIBLE);
                } else {
                    loadMoreViewHolder.itemView.setVisibility(View.VISIBLE);
                    // After loading is complete, the animation is stopped and the drawable is put
                    // into a fixed state instead of started.
                    if (loadComplete) {
                        loadingDrawable.stop();
                        loadingDrawable.setState(1000);
                    } else {
                        loadingDrawable.start();
                    }
                }
            } else {
                wrappedAdapter.onBindViewHolder(holder, position);
            }
        }

        /**
         * Every position gets header id 0 and no header holder is made.
         */
        @Override
        public long getHeaderId(int position) {
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
            return null;
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder vh, int position) {

        }

        /**
         * The footer adds one row only while auto loading is on and the footer is not hidden, for
         * example 10 + 1 = 11.
         */
        @Override
        public int getItemCount() {
            int count = wrappedAdapter.getItemCount();
            if (autoLoadMore && !loadMoreHidden) { //最后添加一个加载更多的ViewHolder
                count += 1;
            }
            return count;
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            if (wrappedAdapter != null) {
                wrappedAdapter.onAttachedToRecyclerView(recyclerView);
            }
        }

        /**
         * The detach is passed on and then the wrapped reference is dropped, so after detaching,
         * setAdapter must build a new wrapper before rows can be shown again.
         */
        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            super.onDetachedFromRecyclerView(recyclerView);
            if (wrappedAdapter != null) {
                wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
                wrappedAdapter = null;
            }
        }

        public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
            private final ImageView loadingImage;

            public LoadMoreViewHolder(View itemView) {
                super(itemView);
                // The loading image is found by id in the inflated layout_load_more view.
                loadingImage = (ImageView) itemView.findViewById(R.id.id_loading_more);
            }
        }

    }

    /**
     * The new height takes effect the next time the footer is bound.
     */
    public void setLoadMoreHeight(int loadMoreHeight) {
        this.loadMoreHeight = loadMoreHeight;
    }

    /**
     * Treats the index of the last attached child as an adapter position and returns it if that
     * position has the footer type; otherwise, or if any exception is thrown, it returns -1.
     */
    private int getFooterPosition() {
        try {
            int bottomPosition = getChildCount() - 1;
            int footerPosition = -1;
            if (getAdapter().getItemViewType(bottomPosition) == 2) {
                footerPosition = bottomPosition;
            }
            return footerPosition;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
