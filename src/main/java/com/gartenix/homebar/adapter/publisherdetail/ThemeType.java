/*
 * Binds one publisher work in the detail list: its title, description, price with a "￥" prefix and
 * cover image. It is registered with PublisherAdapter for the work items.
 */
package com.gartenix.homebar.adapter.publisherdetail;

import android.text.TextUtils;
import android.widget.ImageView;

import com.gartenix.homebar.model.PublisherWork;
import com.gartenix.homebar.utils.LoadImageTools;
import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleRecyclerType;
import core.mate.adapter.SimpleRecyclerViewHolder;

public class ThemeType extends SimpleRecyclerType<PublisherWork>{
	private LoadImageTools imageTools;
	public ThemeType(){
		super(R.layout.activity_publisher_detail_work);
		imageTools=new LoadImageTools(R.drawable.image_empty);
	}

	@Override
	public void bindViewData(SimpleRecyclerViewHolder holder, int position, PublisherWork data) {
		holder.setText(R.id.textView_publisher_detail_work_title, data.getName());
		holder.setText(R.id.textView_publisher_detail_work_info, data.getTheme_desc());
		// An empty or null price shows as "￥0"; a price of "30" shows as "￥30".
		holder.setText(R.id.textView_publisher_detail_work_money, "￥"+(!TextUtils.isEmpty(data.getMoney())?data.getMoney():"0"));

		ImageView imageView =(ImageView)holder.getViewById(R.id.imageView_publisher_detail_work_cover);
		// This uses the three-argument loader call with null as its last argument, unlike the
		// header's two-argument calls.
		imageTools.setLoadImage(data.getThumb(),imageView,null);
	}
}
