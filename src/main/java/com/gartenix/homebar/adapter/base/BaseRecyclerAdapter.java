/*
 * Base for RecyclerView adapters: it holds its own item list, leaves creating and binding item
 * rows to subclasses, and adds an optional footer row and a row click listener. The footer exists
 * only in ONLY_FOOTER mode with a state other than STATE_HIDE. It then sits at position
 * getCount(), and getItemCount is one more than the item count. setState changes what the footer
 * says, and the list methods change mItems and send the matching notify call so the RecyclerView
 * stays in step.
 */
package com.gartenix.homebar.adapter.base;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items. In {@link #ONLY_FOOTER} mode a footer row after the
 * items tells the loading state set through {@link #setState(int, boolean)}.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Mode without a footer row.
	 */
	public static final int NEITHER = 0;
	/**
	 * Mode with a footer row after the items.
	 */
	public static final int ONLY_FOOTER = 2;

	/**
	 * Footer state: everything is loaded.
	 */
	public static final int STATE_NO_MORE = 1;
	/**
	 * Footer state: the footer is not shown.
	 */
	public static final int STATE_HIDE = 5;
	/**
	 * Footer state: the next page is loading.
	 */
	public static final int STATE_LOADING = 8;

	/**
	 * The value is negative so it cannot clash with type 0, which every item row gets from
	 * getItemViewType.
	 */
	private static final int VIEW_TYPE_FOOTER = -1;

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected final List<T> mItems = new ArrayList<>();

	private final int mode;
	/**
	 * The state starts hidden, so even in ONLY_FOOTER mode no footer shows until setState is
	 * called.
	 */
	private int state = STATE_HIDE;
	private OnItemClickListener onItemClickListener;

	public interface OnItemClickListener {
		void onItemClick(int position, long itemId);
	}

	public BaseRecyclerAdapter(Context context) {
		this(context, NEITHER);
	}

	public BaseRecyclerAdapter(Context context, int mode) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mode = mode;
	}

	protected abstract RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int type);

	protected abstract void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, T item, int position);

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * Sets the footer state; isUpdate redraws the list at once.
	 */
	public void setState(int state, boolean isUpdate) {
		this.state = state;
		// With isUpdate false, the new state shows only at the next redraw.
		if (isUpdate) {
			notifyDataSetChanged();
		}
	}

	public int getState() {
		return state;
	}

	private boolean hasFooter() {
		return mode == ONLY_FOOTER && state != STATE_HIDE;
	}

	@Override
	public int getItemViewType(int position) {
		if (hasFooter() && position == getCount()) {
			return VIEW_TYPE_FOOTER;
		}
		return 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == VIEW_TYPE_FOOTER) {
			TextView footer = new TextView(mContext);
			// 12 dp is turned into pixels, so a screen of density 2 gets 24 px.
			int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
			footer.setPadding(0, padding, 0, padding);
			footer.setGravity(Gravity.CENTER);
			footer.setTextColor(Color.GRAY);
			footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			return new FooterHolder(footer);
		}
		final RecyclerView.ViewHolder holder = onCreateDefaultViewHolder(parent, viewType);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read at tap time because it may have changed since binding; it
				// is negative while the row is not bound, and positions at or past getCount() are
				// ignored.
				int position = holder.getAdapterPosition();
				if (onItemClickListener != null && position >= 0 && position < getCount()) {
					onItemClickListener.onItemClick(position, holder.getItemId());
				}
			}
		});
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof FooterHolder) {
			((TextView) holder.itemView).setText(state == STATE_LOADING ? "正在加载..." : "没有更多了");
			return;
		}
		onBindDefaultViewHolder(holder, mItems.get(position), position);
	}

	@Override
	public int getItemCount() {
		return getCount() + (hasFooter() ? 1 : 0);
	}

	/**
	 * The number of items, without the footer.
	 */
	public int getCount() {
		return mItems.size();
	}

	public T getItem(int position) {
		return mItems.get(position);
	}

	public List<T> getItems() {
		// This is the live list, so changes made through it send no notify call.
		return mItems;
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

	public void clear() {
		mItems.clear();
		notifyDataSetChanged();
	}

	public void addAll(List<T> items) {
		if (items != null && !items.isEmpty()) {
			int start = mItems.size();
			mItems.addAll(items);
			// For example, 10 items plus 5 new ones report an insert of 5 at position 10; a null
			// or empty list changes nothing.
			notifyItemRangeInserted(start, items.size());
		}
	}

	public void removeItem(T item) {
		// The item is found by equals, only the first match is removed, and an item not in the
		// list is ignored.
		int position = mItems.indexOf(item);
		if (position >= 0) {
			mItems.remove(position);
			notifyItemRemoved(position);
		}
	}

	private static class FooterHolder extends RecyclerView.ViewHolder {
		FooterHolder(View itemView) {
			super(itemView);
		}
	}
}
