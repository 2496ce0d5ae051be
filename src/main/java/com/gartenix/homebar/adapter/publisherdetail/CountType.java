/*
 * Binds the work count heading, showing the integer item as "作品（n）".
 */
package com.gartenix.homebar.adapter.publisherdetail;

import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleRecyclerType;
import core.mate.adapter.SimpleRecyclerViewHolder;

/** 主题计数分割线 */
public class CountType extends SimpleRecyclerType<Integer> {
	public CountType() {
		super(R.layout.activity_publisher_detail_count);
	}

	@Override
	public void bindViewData(SimpleRecyclerViewHolder holder, int position, Integer count) {
		// For example, a count of 5 shows "作品（5）".
		holder.setText(R.id.textView_publisher_detail_count, "作品（" + count + "）");
	}
}
