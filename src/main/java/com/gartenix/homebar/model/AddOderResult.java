package com.gartenix.homebar.model;

/**
 * The order created by add_order.
 */
public class AddOderResult {
	private String order_id;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

}
