/*
 * Models one goods row of the cart or of an order, with a selected flag for the check box and two
 * helpers that turn the text count into numbers. getTotalPrice multiplies the double price by
 * getGoodsNumber. A count that is not a whole number therefore gives a total of zero instead of
 * throwing.
 */
package com.gartenix.homebar.model;

import java.io.Serializable;

/**
 * A goods in the cart or in an order. goods_number is kept as text; selected is the check box.
 * pay_status: 1 to pay, 2 paid, 3 refunded.
 */
public class ShoppingCartOder implements Serializable {
	private static final long serialVersionUID = 1L;
	private String rec_id;
	private long goods_id;
	private String goods_name;
	private String goods_thumb;
	private double goods_price;
	private String goods_number;
	private String good_size;
	private int pay_status;
	private String shipping_time;
	private boolean selected;

	public String getRec_id() {
		return rec_id;
	}

	public void setRec_id(String rec_id) {
		this.rec_id = rec_id;
	}

	public long getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(long goods_id) {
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

	public double getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(double goods_price) {
		this.goods_price = goods_price;
	}

	public String getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(String goods_number) {
		this.goods_number = goods_number;
	}

	public String getGood_size() {
		return good_size;
	}

	public void setGood_size(String good_size) {
		this.good_size = good_size;
	}

	public int getPay_status() {
		return pay_status;
	}

	public void setPay_status(int pay_status) {
		this.pay_status = pay_status;
	}

	public String getShipping_time() {
		return shipping_time;
	}

	public void setShipping_time(String shipping_time) {
		this.shipping_time = shipping_time;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Parses goods_number. A null or non-numeric value, such as "2.5" or "", yields 0, because
	 * Integer.parseInt throws NumberFormatException for each of these and the catch returns 0.
	 */
	public int getGoodsNumber() {
		try {
			return Integer.parseInt(goods_number);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Price times count. For example, 12.5 and "3" give 37.5, while a count of "abc" gives 0.0.
	 */
	public double getTotalPrice() {
		return goods_price * getGoodsNumber();
	}

}
