package com.gartenix.homebar.adapter.layoutmanage;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid for a RecyclerView placed inside a scroll view: the grid does not scroll by itself, so the
 * outer scroll view moves it whole.
 */
public class MyGridLayoutManager extends GridLayoutManager {

	public MyGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}

	@Override
	public boolean canScrollVertically() {
		// Vertical scrolling is turned off so the scroll view around the grid gets the drag.
		return false;
	}
}
