/*
 * Shows only the items within visibleItems/2 of the current index, rebuilding every child through
 * the adapter whenever the current item, adapter or visible count changes. Touch handling keeps a
 * reference Y and turns each full item height dragged into one index step, firing scroll start
 * once per gesture and scroll finish on release or cancel. Each index change, from a drag or a
 * tap, goes through setCurrentItem, which clamps it and notifies the changing listeners.
 */
package com.gartenix.homebar.widget.wheelview.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.gartenix.homebar.widget.wheelview.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: it shows the visible items around the current one, the current one in the
 * middle. Dragging up or down by an item's height moves the current item by one; a tap on an
 * item makes it current.
 */
public class WheelView extends LinearLayout {

	private AbstractWheelTextAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
	private float downY;
	private boolean scrolling;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		this.adapter = adapter;
		rebuild();
	}

	public AbstractWheelTextAdapter getViewAdapter() {
		return adapter;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		rebuild();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			currentItem = 0;
			return;
		}
		// Example: with 10 items a request for 12 becomes 9 and one for -3 becomes 0; an unchanged
		// index returns before any rebuild or notification.
		index = Math.max(0, Math.min(count - 1, index));
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		rebuild();
		for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
			listener.onChanged(this, old, currentItem);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private void rebuild() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		// Set first so getItem gives the current item the larger text size.
		adapter.setCurrentIndex(currentItem);
		adapter.getTextViews().clear();
		// Example: 5 visible and current 1 give indexes -1 to 3; -1 is skipped, so four rows show.
		// An even count such as 4 still gives half 2, so five rows.
		int half = visibleItems / 2;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			if (i < 0 || i >= adapter.getItemsCount()) {
				continue;
			}
			final int index = i;
			View item = adapter.getItem(i, null, this);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(index);
				}
			});
			addView(item);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		}
		// Takes the gesture away from the children only after a move of at least one item height,
		// so a short tap still reaches the item's click listener.
		return event.getAction() == MotionEvent.ACTION_MOVE && itemHeight() > 0
				&& Math.abs(event.getY() - downY) >= itemHeight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			int step = itemHeight();
			if (step > 0 && Math.abs(event.getY() - downY) >= step) {
				if (!scrolling) {
					scrolling = true;
					for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
						listener.onScrollingStarted(this);
					}
				}
				// Dragging up gives a positive count and moves to later items. Example: with 40 px
				// rows, Y moving from 100 to 15 gives 85 / 40 = 2 steps and downY becomes 20,
				// keeping the 5 px remainder for the next move.
				int items = (int) ((downY - event.getY()) / step);
				downY -= items * step;
				setCurrentItem(currentItem + items);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
					listener.onScrollingFinished(this);
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	private int itemHeight() {
		// The first child's height stands for every row; with no children or before layout it is
		// 0, which disables dragging.
		return getChildCount() == 0 ? 0 : getChildAt(0).getHeight();
	}
}
