package com.gartenix.homebar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports each scroll change to its ScrollListener.
 */
public class ListenerScrollView extends ScrollView {

    private ScrollListener scrollListener;

    public interface ScrollListener {
        void onChanged(int l, int t, int oldl, int oldt);
    }

    public ListenerScrollView(Context context) {
        super(context);
    }

    public ListenerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * One listener only; a new one replaces the old, and null stops the reports.
     */
    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base class handles the change before the listener hears of it.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onChanged(l, t, oldl, oldt);
        }
    }
}
