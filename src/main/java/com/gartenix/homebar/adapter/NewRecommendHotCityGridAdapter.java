/*
 * A grid adapter over a caller-owned list of cities. Each city's region name is shown in a
 * style_grid_item cell, and recycled cells are reused.
 */
package com.gartenix.homebar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartenix.homebar.model.RegoinListCity;
import com.jalvenex.homebar.R;

import java.util.List;

/**
 * 热门城市的适配器
 * <p>
 * Grid of the cities the server lists.
 */
public class NewRecommendHotCityGridAdapter extends BaseAdapter {

	private Context context;
	private List<RegoinListCity> list;

	public NewRecommendHotCityGridAdapter(Context context, List<RegoinListCity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows nothing instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public RegoinListCity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A cell is inflated only when no recycled one is offered; the text is set again on
			// every call.
			convertView = View.inflate(context, R.layout.style_grid_item, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.work_style_text);
		textView.setText(getItem(position).getRegion_name());
		return convertView;
	}
}
