/*
 * Binds the service section of the publisher detail screen from a wrapped publisher: the service
 * type with its "服务类型：" prefix, and the service content.
 */
package com.gartenix.homebar.adapter.publisherdetail;

import com.gartenix.homebar.model.PublisherDetail;
import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleRecyclerType;
import core.mate.adapter.SimpleRecyclerViewHolder;

public class ServiceType extends SimpleRecyclerType<ServiceType.ServiceWrapper> {
	public ServiceType() {
		super(R.layout.activity_publisher_detail_info);
	}

	@Override
	public void bindViewData(SimpleRecyclerViewHolder holder, int position, ServiceWrapper data) {
		holder.setText(R.id.textView_publisher_detail_info_service, "服务类型：" + data.publisher.getServer_type());
		holder.setText(R.id.textView_publisher_detail_info_detail, data.publisher.getServer_content());
	}

	/**
	 * The same publisher is wrapped here so it can appear as a second list item of a different
	 * class from the header's PublisherDetail.
	 */
	public static class ServiceWrapper {
		public PublisherDetail publisher;
		public ServiceWrapper(PublisherDetail publisher) {
			this.publisher=publisher;
		}
	}
}
