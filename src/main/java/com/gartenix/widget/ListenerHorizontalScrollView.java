/*
 * A HorizontalScrollView that passes its new horizontal offset to every registered listener on
 * each scroll change. The listener list is created on the first add and keeps insertion order.
 */
package com.gartenix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class ListenerHorizontalScrollView extends HorizontalScrollView {

	private List<OnScrollListener> onScrollListeners;

	public ListenerHorizontalScrollView(Context context) {
		this(context, null);
	}

	public ListenerHorizontalScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ListenerHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListeners != null) {
			for (OnScrollListener listener : onScrollListeners) {
				// Only l, the horizontal offset, is passed on.
				listener.onScroll(l);
			}
		}
	}

	public void addOnScrollListener(OnScrollListener onScrollListener) {
		// Nulls are skipped, and adding the same listener twice makes it fire twice.
		if (onScrollListener != null) {
			if (onScrollListeners == null) {
				onScrollListeners = new ArrayList<>();
			}
			onScrollListeners.add(onScrollListener);
		}
	}

	public interface OnScrollListener {

		void onScroll(int scrollPosition);

	}

}
