/*
 * Lists a designer's works. Each row shows the work image in a SquareImageView loaded through
 * LoadImageTools, the title, and the click and collect counts with their unit suffixes. Views are
 * inflated only when none is recycled, and their children are cached in a ViewHolder tag so later
 * binds only set data.
 */
package com.gartenix.homebar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartenix.homebar.model.DesignerWork;
import com.gartenix.homebar.utils.LoadImageTools;
import com.gartenix.widget.SquareImageView;
import com.jalvenex.homebar.R;

import java.util.List;

/**
 * 设计师所有作品
 * 
 */
public class DesignerWorkListAdapter extends BaseAdapter {

	private Context context;
	private List<DesignerWork> list;
	private LoadImageTools imageTools;

	public DesignerWorkListAdapter(Context context, List<DesignerWork> list) {
		super();
		this.context = context;
		// Kept by reference, so changes the caller makes to this list show after
		// notifyDataSetChanged.
		this.list = list;
		imageTools = new LoadImageTools(R.drawable.image_empty, R.drawable.image_empty);
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {

		ViewHolder holder = null;
		if (view == null) {

			// Inflated with no parent, so the layout root's own layout params are not applied.
			view = View.inflate(context, R.layout.designer_work_item, null);
			holder = new ViewHolder();

			holder.img = (SquareImageView) view
					.findViewById(R.id.designer_work_img);
			holder.title = (TextView) view.findViewById(R.id.designer_work_title);
			holder.view = (TextView) view.findViewById(R.id.designer_work_view);
			holder.collect = (TextView) view
					.findViewById(R.id.designer_work_collect);

			view.setTag(holder);
		} else {
			// A recycled row already carries the holder set when it was first inflated.
			holder = (ViewHolder) view.getTag();
		}

		imageTools.setLoadImage(list.get(position).getWork_img(),holder.img);
		holder.title.setText(list.get(position).getName());
		// A click count of 8 shows as "8浏览" and a collect count of 3 as "3收藏".
		holder.view.setText(list.get(position).getClick_count() + "浏览");
		holder.collect.setText(list.get(position).getCollect_count() + "收藏");

		return view;
	}

	class ViewHolder {

		SquareImageView img;
		TextView title;
		TextView view;
		TextView collect;
	}
}
