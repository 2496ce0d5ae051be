/*
 * A ScrollView that passes its new vertical offset to every registered listener whenever it
 * scrolls; ScrollBinder consumes it and derives deltas from the successive values. The listener
 * list is created on the first add and keeps insertion order.
 */
package com.gartenix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class YListenerScrolloView extends ScrollView {

    private List<OnScrollListener> onScrollListeners;

    public YListenerScrolloView(Context context) {
        this(context, null);
    }

    public YListenerScrolloView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YListenerScrolloView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListeners != null) {
            for (OnScrollListener listener : onScrollListeners) {
                // t is the absolute vertical scroll offset in pixels, not a change since the last
                // call.
                listener.onScroll(t);
            }
        }
    }

    public void addOnScrollListener(OnScrollListener onScrollListener) {
        // Null is ignored, and duplicates are kept and fire twice.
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
