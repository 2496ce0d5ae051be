/*
 * Shows the goods of an order awaiting payment. Each row carries a thumbnail loaded through
 * LoadImageTools, with on_load_brand for both of its drawables, and the goods name, price,
 * quantity and estimated shipping time. The adapter holds the caller's list by reference and
 * recycles rows through a ViewHolder stored as the row view's tag.
 */
package com.gartenix.homebar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.homebar.model.ToPayOderGood;
import com.gartenix.homebar.utils.LoadImageTools;
import com.jalvenex.homebar.R;

import java.util.List;

public class MyOderListViewAdapter extends BaseAdapter {

	private Context context;
	private List<ToPayOderGood> list;
	private LoadImageTools imageTools;

	public MyOderListViewAdapter(Context context, List<ToPayOderGood> list) {
		super();
		this.context = context;
		this.list = list;
		imageTools = new LoadImageTools(R.drawable.on_load_brand, R.drawable.on_load_brand);
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public ToPayOderGood getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Inflate and look up child views only for a new row; recycled rows reuse the holder in
		// their tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_mypay_oder_list,
					null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.iv_myoder_topay_goods);
			holder.goodName = (TextView) convertView
					.findViewById(R.id.tv_topaymyoder_good_name);
			holder.goodPrice = (TextView) convertView
					.findViewById(R.id.tv_myodertopay_good_price);
			holder.goodDeliverTime = (TextView) convertView
					.findViewById(R.id.tv_myodertopay_delivery_time);
			holder.goodsNumber = (TextView) convertView
					.findViewById(R.id.tv_myoder_topay_goodsnumber);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ToPayOderGood toPayOderGood = list.get(position);
		imageTools.setLoadImage(toPayOderGood.getGoods_thumb(), holder.image);
		holder.goodName.setText(toPayOderGood.getGoods_name());
		// For price 99, quantity 2 and shipping time text T, the row reads "99元", "数量：2" and
		// "预计T".
		holder.goodPrice.setText(toPayOderGood.getGoods_price() + "元");
		holder.goodsNumber.setText("数量：" + toPayOderGood.getGoods_number());
		holder.goodDeliverTime.setText("预计" + toPayOderGood.getShipping_time());

		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView goodName;
		TextView goodPrice;
		TextView goodDeliverTime;
		TextView goodsNumber;
	}
}
