/*
 * An adapter over a caller-owned list of room types, giving one style_grid_item cell per type with
 * its name. Recycled cells are reused and only their text is set again.
 */
package com.gartenix.homebar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartenix.homebar.model.WorkStyle;
import com.jalvenex.homebar.R;

import java.util.List;

/**
 * 作品户型的适配器
 * <p>
 * List of room types for the feed's room-type filter; position 0 is the "不限" entry the caller
 * adds.
 */
public class RecommendTypeListAdapter extends BaseAdapter {

	private Context context;
	private List<WorkStyle> list;

	public RecommendTypeListAdapter(Context context, List<WorkStyle> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// Needs a non-null list; a null one throws NullPointerException here.
		return list.size();
	}

	@Override
	public WorkStyle getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are just positions, so they shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.style_grid_item, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.work_style_text);
		// Shows the raw name in the same text view id the hot-city grid uses for its cells.
		textView.setText(getItem(position).getName());
		return convertView;
	}
}
