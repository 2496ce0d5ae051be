/*
 * Serializable line of an order awaiting payment, holding goods id, name, thumbnail, price,
 * quantity and shipping time, all as strings with plain accessors and no checks.
 */
package com.gartenix.homebar.model;

import java.io.Serializable;

/**
 * A goods of an order to pay.
 */
public class ToPayOderGood implements Serializable {
	private static final long serialVersionUID = 1L;
	private String goods_id;
	private String goods_name;
	private String goods_thumb;
	/**
	 * Price and quantity are both strings, so a line total needs both parsed; for example "12.5"
	 * and "2" give 25.0.
	 */
	private String goods_price;
	private String goods_number;
	/**
	 * Stored exactly as given; no date or time format is assumed here.
	 */
	private String shipping_time;

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_thumb() {
		return goods_thumb;
	}

	public void setGoods_thumb(String goods_thumb) {
		this.goods_thumb = goods_thumb;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(String goods_number) {
		this.goods_number = goods_number;
	}

	public String getShipping_time() {
		return shipping_time;
	}

	public void setShipping_time(String shipping_time) {
		this.shipping_time = shipping_time;
	}

}
