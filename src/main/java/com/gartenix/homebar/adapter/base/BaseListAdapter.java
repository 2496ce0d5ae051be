/*
 * Base for ListView adapters: it keeps its own copy of the items, answers count, item and id from
 * that copy, and leaves row building to getRealView. Later changes to the caller's list are not
 * seen; resetItem and removeItem change the copy and redraw the list.
 */
package com.gartenix.homebar.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter over a list of items; subclasses build each row in getRealView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	/**
	 * The adapter owns this list; the constructor copies the passed items into it, and null gives
	 * an empty list.
	 */
	protected final List<T> mItems = new ArrayList<>();

	public BaseListAdapter(Context context, List<T> items) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		if (items != null) {
			mItems.addAll(items);
		}
	}

	protected abstract View getRealView(int position, View convertView, ViewGroup parent);

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public T getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when items before it are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getRealView(position, convertView, parent);
	}

	/**
	 * Replaces the items; null empties the list.
	 */
	public void resetItem(List<T> items) {
		mItems.clear();
		if (items != null) {
			mItems.addAll(items);
		}
		notifyDataSetChanged();
	}

	public void removeItem(int position) {
		mItems.remove(position);
		notifyDataSetChanged();
	}
}
