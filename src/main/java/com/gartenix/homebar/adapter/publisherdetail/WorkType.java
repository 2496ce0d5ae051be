/*
 * Binds a publisher work into the same work layout that ThemeType uses: cover image, title, price
 * and description. It has its own loader with the empty-image placeholder.
 */
package com.gartenix.homebar.adapter.publisherdetail;

import android.text.TextUtils;
import android.widget.ImageView;

import com.gartenix.homebar.model.PublisherWork;
import com.gartenix.homebar.utils.LoadImageTools;
import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleRecyclerType;
import core.mate.adapter.SimpleRecyclerViewHolder;

public class WorkType extends SimpleRecyclerType<PublisherWork> {
	private LoadImageTools imageTools;

	public WorkType() {
		super(R.layout.activity_publisher_detail_work);
		imageTools=new LoadImageTools(R.drawable.image_empty);
	}

	@Override
	public void bindViewData(SimpleRecyclerViewHolder viewHolder, int position, PublisherWork work) {
		final ImageView coverImg=(ImageView)viewHolder.getViewById(R.id.imageView_publisher_detail_work_cover);
		imageTools.setLoadImage(work.getThumb(), coverImg, null);
		viewHolder.setText(R.id.textView_publisher_detail_work_title, work.getName());
		// As in ThemeType, an empty or null price falls back to "0", giving "￥0".
		viewHolder.setText(R.id.textView_publisher_detail_work_money, "￥"+(!TextUtils.isEmpty(work.getMoney())?work.getMoney():"0"));
		viewHolder.setText(R.id.textView_publisher_detail_work_info, work.getTheme_desc());
	}
}
