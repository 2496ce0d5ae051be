package com.gartenix.homebar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartenix.homebar.db.Region;
import com.jalvenex.homebar.R;

import java.util.List;

/**
 * 选择城市的适配器
 * <p>
 * Shows the caller's region list (provinces, then cities, then districts) as it is.
 */
public class ChooseCityAdapter extends BaseAdapter {

	private Context context;
	private List<Region> list;

	public ChooseCityAdapter(Context context, List<Region> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The caller's list is kept as it is, so changes to it show only after
		// notifyDataSetChanged.
		return list.size();
	}

	@Override
	public Region getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.dlg_chosecity_item, null);
			// The list only names the regions; the check mark of the dialog row stays hidden.
			convertView.findViewById(R.id.imageView_dlg_choseCity_item_check).setVisibility(View.GONE);
		}
		// There is no view holder, so the text view is looked up on every bind.
		TextView textView = (TextView) convertView.findViewById(R.id.textView_dlg_choseCity_item_text);
		textView.setText(getItem(position).getRegionName());
		return convertView;
	}
}
