/*
 * Wraps a list so that a pull refreshes it and reaching its end asks for more. The list is found
 * on the first layout by a depth-first search of the children, and this layout sets itself as that
 * list's scroll listener, replacing any earlier one. loading works as a latch: onScroll sets it
 * before calling onLoad, and only setLoading(false) reopens it. A load is also skipped while a
 * pull refresh is running.
 */
package com.gartenix.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

/**
 * SwipeRefreshLayout around a list: a pull refreshes (OnRefreshListener), and scrolling the list
 * to its last row loads more (OnLoadListener) until the screen calls setLoading(false).
 */
public class CustomRefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

	private OnLoadListener onLoadListener;
	private AbsListView listView;
	private boolean loading;

	public interface OnLoadListener {
		void onLoad();
	}

	public CustomRefreshLayout(Context context) {
		super(context);
	}

	public CustomRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	public boolean isLoading() {
		return loading;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// If no list exists yet, the search is repeated on every later layout until one is found;
		// after that it runs no more.
		if (listView == null) {
			listView = findList(this);
			if (listView != null) {
				listView.setOnScrollListener(this);
			}
		}
	}

	/**
	 * Searches depth-first in child order and returns the first AbsListView met.
	 */
	private static AbsListView findList(View view) {
		if (view instanceof AbsListView) {
			return (AbsListView) view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				AbsListView found = findList(group.getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only a list that has been scrolled away from its top asks for more.
		if (firstVisibleItem > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
				&& !loading && !isRefreshing() && onLoadListener != null) {
			// Set before onLoad so that the many scroll callbacks during a load do not start more
			// loads. Example: 20 rows, first visible 12 and 8 visible gives 12 + 8 >= 20, which
			// triggers once.
			loading = true;
			onLoadListener.onLoad();
		}
	}
}
