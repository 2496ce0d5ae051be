package com.gartenix.homebar.widget.wheelview.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Makes a WheelView's item views from text: each item inflates itemResource and shows
 * getItemText in its itemTextResource TextView (or in the inflated view itself when that id is 0),
 * the current item at maxsize sp and the others at minsize sp.
 */
public abstract class AbstractWheelTextAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResourceId;
	protected int itemTextResourceId;
	private int currentIndex;
	private final int maxsize;
	private final int minsize;
	private final ArrayList<View> textViews = new ArrayList<>();

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource,
			int currentIndex, int maxsize, int minsize) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
		this.currentIndex = currentIndex;
		this.maxsize = maxsize;
		this.minsize = minsize;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	/** The text views of the items made so far, for a caller that restyles them. */
	public ArrayList<View> getTextViews() {
		// This is the live list, not a copy. WheelView clears it on every rebuild.
		return textViews;
	}

	public View getItem(int index, View cachedView, ViewGroup parent) {
		// Out-of-range indexes give null, so callers must skip them.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view = cachedView != null ? cachedView : inflater.inflate(itemResourceId, parent, false);
		// An id of 0 means the inflated root itself must be the TextView. Otherwise the cast
		// fails.
		TextView textView = (TextView) (itemTextResourceId == 0 ? view : view.findViewById(itemTextResourceId));
		// A layout without that id is returned without text, and no error is raised.
		if (textView != null) {
			CharSequence text = getItemText(index);
			textView.setText(text == null ? "" : text);
			// Only the item at currentIndex gets maxsize. setCurrentIndex must come before the
			// items are built for the sizes to follow the current item.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, index == currentIndex ? maxsize : minsize);
			// Removing first keeps a reused view in the list only once, moved to the end.
			textViews.remove(textView);
			textViews.add(textView);
		}
		return view;
	}
}
