/*
 * Holds one entry of the order list: its id, a numeric pay_status, the amount as text, and the
 * goods lines as NewOrderGoods items.
 */
package com.gartenix.homebar.model;

import java.io.Serializable;
import java.util.List;

/**
 * An order in the order list; pay_status 0 is unpaid.
 */
public class Order implements Serializable {
	private static final long serialVersionUID = 1L;
	private String order_id;
	/**
	 * An int here, while OrderInfo keeps pay_status as a String, so code comparing the two must
	 * convert one side.
	 */
	private int pay_status;
	private String order_amount;
	private List<NewOrderGoods> goods_list;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public int getPay_status() {
		return pay_status;
	}

	public void setPay_status(int pay_status) {
		this.pay_status = pay_status;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}

	public List<NewOrderGoods> getGoods_list() {
		return goods_list;
	}

	public void setGoods_list(List<NewOrderGoods> goods_list) {
		this.goods_list = goods_list;
	}

}
