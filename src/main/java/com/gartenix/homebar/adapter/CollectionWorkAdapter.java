/*
 * Shows collected works in a list. Each row gives the work name, a line with collect and click
 * counts, the designer name, and a cover image loaded through LoadImageTools with image_empty for
 * both of its drawables. The adapter reads straight from the list it was given, so remove() also
 * edits that same list object. setList and addList change the data but leave the refresh to a
 * later notifyDataSetChanged call.
 */
package com.gartenix.homebar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.homebar.model.CollectWork;
import com.gartenix.homebar.utils.LoadImageTools;
import com.jalvenex.homebar.R;

import java.util.List;

/**
 * 收藏列表的适配器
 * 
 */
public class CollectionWorkAdapter extends BaseAdapter {

	private Context context;
	private List<CollectWork> list;
	private LoadImageTools imageTools;

	public CollectionWorkAdapter(Context context, List<CollectWork> list) {
		super();
		this.context = context;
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if(view == null){
			
			// Inflated with no parent, so the layout root's own layout params are not applied.
			view = View.inflate(context, R.layout.collection_work_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) view.findViewById(R.id.collection_work_name);
			holder.detail = (TextView) view.findViewById(R.id.collection_work_detail);
			holder.work_cover = (ImageView) view.findViewById(R.id.collection_work_cover);
			holder.designerName = (TextView) view.findViewById(R.id.works_designer_name);
			view.setTag(holder);
			
		}else{
			holder = (ViewHolder) view.getTag();
		}
		CollectWork collectWork = (CollectWork) getItem(position);
		holder.name.setText(collectWork.getWork_name());
		// With 12 collects and 30 clicks the line reads "12收藏 / 30浏览".
		holder.detail.setText(collectWork.getCollect_count() + "收藏 / " + collectWork.getClick_count()+"浏览");
		holder.designerName.setText(collectWork.getDesigner_name());
		imageTools.setLoadImage(collectWork.getWork_thumb(),holder.work_cover);
		return view;
	}

	class ViewHolder{
		TextView name;
		TextView detail;
		TextView designerName;
		ImageView work_cover;
	}
	/**
	 * Removes by index from the shared list and refreshes at once; an index outside the list
	 * throws from List.remove.
	 */
	public void remove(int position) {
		
		list.remove(position);
		notifyDataSetChanged();
	}

	public void setList(List<CollectWork> list) {
	
		// The list is kept by reference and the view updates only at the next
		// notifyDataSetChanged.
		this.list = list;
	}

	/**增加数据**/
	public void addList(List<CollectWork> list) {
		
		// Appends in place to the current backing list without a refresh; a null argument throws
		// from addAll.
		this.list.addAll(list);
	}
	
}
