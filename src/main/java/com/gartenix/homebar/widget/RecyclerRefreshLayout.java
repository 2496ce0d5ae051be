package com.gartenix.homebar.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * SwipeRefreshLayout around a RecyclerView: a pull refreshes, and scrolling to the end loads more
 * while more can be loaded.
 */
public class RecyclerRefreshLayout extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener {

    private SuperRefreshLayoutListener listener;
    private boolean canLoadMore = true;
    private boolean loading;
    private RecyclerView recyclerView;

    public interface SuperRefreshLayoutListener {
        void onRefreshing();

        void onLoadMore();
    }

    public RecyclerRefreshLayout(Context context) {
        this(context, null);
    }

    public RecyclerRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is its own refresh listener and passes pulls on to the
        // SuperRefreshLayoutListener.
        setOnRefreshListener(this);
    }

    public void setSuperRefreshLayoutListener(SuperRefreshLayoutListener listener) {
        this.listener = listener;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    /** Ends a refresh or a load-more. */
    public void onComplete() {
        // Also clears the load-more guard; without this call no further load-more fires.
        loading = false;
        setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        if (listener != null) listener.onRefreshing();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Looked up on the first layout once it is a child; only the first RecyclerView found gets
        // the listener, and only once.
        if (recyclerView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof RecyclerView) {
                    recyclerView = (RecyclerView) child;
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView rv, int dx, int dy) {
                            // Only a downward scroll that reaches the bottom loads more, while no
                            // load or refresh runs; loading stays true until onComplete.
                            if (dy > 0 && canLoadMore && !loading && !isRefreshing() && listener != null
                                    && !rv.canScrollVertically(1)) {
                                loading = true;
                                listener.onLoadMore();
                            }
                        }
                    });
                }
            }
        }
    }
}
