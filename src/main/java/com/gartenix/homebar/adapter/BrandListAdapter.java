/*
 * Binds each Supplier of the list given at construction to a row of activity_supplierlist_item. A
 * row shows the name, the description or a fixed text when that is empty, the goods count, and a
 * logo loaded through one shared LoadImageTools. Child views are looked up once per inflated row
 * and kept in a ViewHolder tag, so a recycled row only gets its values set again.
 */
package com.gartenix.homebar.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.homebar.model.Supplier;
import com.gartenix.homebar.utils.LoadImageTools;
import com.jalvenex.homebar.R;

import java.util.List;

/**
 * 品牌列表的适配器
 * <p>
 * Shows the caller's supplier list as it is; the caller changes the list and calls
 * notifyDataSetChanged.
 */
public class BrandListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference and must not be null, since getCount reads its size.
	 */
	private List<Supplier> list;
	/**
	 * One image loader for all rows, built with the image_empty drawable.
	 */
	private LoadImageTools imageTools = new LoadImageTools(R.drawable.image_empty);

	public BrandListAdapter(Context context, List<Supplier> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Supplier getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids do not stay with a supplier when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.activity_supplierlist_item, null);
			holder = new ViewHolder();
			holder.logo = (ImageView) convertView.findViewById(R.id.imageView_supplierList_item_logo);
			holder.name = (TextView) convertView.findViewById(R.id.textView_supplierList_item_name);
			holder.desc = (TextView) convertView.findViewById(R.id.textView_supplierList_item_desc);
			holder.count = (TextView) convertView.findViewById(R.id.textView_supplierList_item_goodsCount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Supplier supplier = getItem(position);
		holder.name.setText(supplier.getName());
		holder.desc.setText(TextUtils.isEmpty(supplier.getDescription()) ? "暂无简介" : supplier.getDescription());
		holder.count.setText(supplier.getGoods_count());
		imageTools.setLoadImage(supplier.getSupplier_thumb(), holder.logo);
		return convertView;
	}

	class ViewHolder {
		ImageView logo;
		TextView name;
		TextView desc;
		TextView count;
	}
}
