/*
 * Holds one goods line of an order as plain text fields, each with a getter and setter. Price and
 * count are strings, so any sum over them needs parsing first. Order keeps a list of these in its
 * goods_list.
 */
package com.gartenix.homebar.model;

import java.io.Serializable;

/**
 * A goods line of an order.
 */
public class NewOrderGoods implements Serializable {
	private static final long serialVersionUID = 1L;
	private String goods_name;
	private String good_size;
	private String goods_price;
	/**
	 * The count is text, not a number, so callers must parse it before doing arithmetic.
	 */
	private String goods_number;
	private String goods_thumb;

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGood_size() {
		return good_size;
	}

	public void setGood_size(String good_size) {
		this.good_size = good_size;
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

	public String getGoods_thumb() {
		return goods_thumb;
	}

	public void setGoods_thumb(String goods_thumb) {
		this.goods_thumb = goods_thumb;
	}

}
