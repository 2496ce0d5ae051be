/*
 * Reports reaching the bottom to at most one listener, checked on every scroll change after the
 * superclass has handled it.
 */
package com.gartenix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that tells its listener when it has been scrolled to its bottom.
 */
public class ButtomScrollView extends ScrollView {

	private OnScrollToBottomListener onScrollToBottomListener;

	public interface OnScrollToBottomListener {
		void onScrollBottomListener(boolean isBottom);
	}

	public ButtomScrollView(Context context) {
		super(context);
	}

	public ButtomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollToBottomLintener(OnScrollToBottomListener listener) {
		this.onScrollToBottomListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Fires only on a downward move whose visible bottom edge reaches the first child's
		// height: with a child of 2000px and a view of 800px, t = 1200 gives 2000 >= 2000. The
		// only value passed is true.
		if (onScrollToBottomListener != null && t > oldt && getChildCount() > 0
				&& t + getHeight() >= getChildAt(0).getMeasuredHeight()) {
			onScrollToBottomListener.onScrollBottomListener(true);
		}
	}
}
