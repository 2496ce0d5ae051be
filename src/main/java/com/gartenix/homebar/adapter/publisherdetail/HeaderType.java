/*
 * Fills the publisher detail header with the background cover, the avatar, the name, the region
 * and the description. It is package-private, so only the publisher detail adapters in this
 * package can register it.
 */
package com.gartenix.homebar.adapter.publisherdetail;

import android.widget.ImageView;

import com.gartenix.homebar.model.PublisherDetail;
import com.gartenix.homebar.utils.LoadImageTools;
import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleRecyclerType;
import core.mate.adapter.SimpleRecyclerViewHolder;

 class HeaderType extends SimpleRecyclerType<PublisherDetail> {
	private LoadImageTools imageTools;
	public HeaderType() {
		super(R.layout.activity_publisher_detail_header);
		// A single loader with an empty-image placeholder serves every header this type binds.
		imageTools=new LoadImageTools(R.drawable.image_empty);
	}

	@Override
	public void bindViewData(SimpleRecyclerViewHolder viewHolder, int positon, PublisherDetail publisher) {
		// 封面
		ImageView coverImg=(ImageView)viewHolder.getViewById(R.id.imageView_publisher_detail_header_cover);
		// The cover and the avatar go through the same loader, so both fall back to the same
		// placeholder.
		imageTools.setLoadImage(publisher.getBg_img(),coverImg);
		// 图标
		ImageView iconImg=(ImageView)viewHolder.getViewById(R.id.imageView_publisher_detail_header_icon);
		imageTools.setLoadImage(publisher.getUser_thumb(),iconImg);
		viewHolder.setText(R.id.textView_publisher_detail_publisher_name, publisher.getUser_name());
		viewHolder.setText(R.id.textView_publisher_detail_publisher_location, publisher.getRegion_name());
		viewHolder.setText(R.id.textView_publisher_detail_publisher_info, publisher.getDescription());
	}
}
