/*
 * Serializable line item inside PercentageInfo, with ten string fields covering goods name,
 * prices, quantity, logistics and the designer's money. Every value is text, including prices and
 * counts, so arithmetic needs parsing first. isExpect turns the expect code into a boolean so
 * callers do not compare strings themselves.
 */
package com.gartenix.homebar.model;

import java.io.Serializable;

public class PercentageInfoItem implements Serializable{
	/**
	 * Fixed at 1L so serialized copies keep matching after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String list_money;
	private String goods_name;
	private String designer_id;
	private String goods_price;
	private String market_price;
	/**
	 * goods_number is text; a count such as "3" must be parsed before multiplying by goods_price.
	 */
	private String goods_number;
	private String logistics;
	private String logistics_status;
	private String designer_money;
	private String expect;//是否期望收入 1：期望收入

	public String getList_money() {
		return list_money;
	}

	public void setList_money(String list_money) {
		this.list_money = list_money;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getDesigner_id() {
		return designer_id;
	}

	public void setDesigner_id(String designer_id) {
		this.designer_id = designer_id;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getMarket_price() {
		return market_price;
	}

	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}

	public String getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(String goods_number) {
		this.goods_number = goods_number;
	}

	public String getLogistics() {
		return logistics;
	}

	public void setLogistics(String logistics) {
		this.logistics = logistics;
	}

	public String getLogistics_status() {
		return logistics_status;
	}

	public void setLogistics_status(String logistics_status) {
		this.logistics_status = logistics_status;
	}

	public String getDesigner_money() {
		return designer_money;
	}

	public void setDesigner_money(String designer_money) {
		this.designer_money = designer_money;
	}

	/**
	 * Returns the raw code; isExpect below gives the boolean view.
	 */
	public String getExpect() {
		return expect;
	}

	/**
	 * True only when expect is exactly "1". A null, empty, " 1" or "01" value gives false. Calling
	 * equals on the literal means a null expect returns false instead of throwing
	 * NullPointerException.
	 */
	public  boolean isExpect () {
		return "1".equals(expect);
	}
	public void setExpect(String expect) {
		this.expect = expect;
	}
}
