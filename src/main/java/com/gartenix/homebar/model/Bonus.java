/*
 * Serializable bonus record with a serial number, an owner name, money as text, a minimum goods
 * amount, ids, a start and an end date, and a discount, all exposed through plain getters and
 * setters.
 */
package com.gartenix.homebar.model;

import java.io.Serializable;

public class Bonus  implements Serializable{
	private static final long serialVersionUID = 1L;
	private String bonus_sn;
	private String user_name;
	/**
	 * money is held as text while min_goods_amount is a double, so comparing the two needs parsing
	 * first.
	 */
	private String money;
	private double min_goods_amount;
	private String bonus_id;
	private String designer_id;
	/**
	 * Start and end are raw long values; nothing here keeps start before end.
	 */
	private long use_start_date;
	private long use_end_date;
	private double discount;
	
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getDesigner_id() {
		return designer_id;
	}
	public void setDesigner_id(String designer_id) {
		this.designer_id = designer_id;
	}
	public String getBonus_id() {
		return bonus_id;
	}
	public void setBonus_id(String bonus_id) {
		this.bonus_id = bonus_id;
	}
	public String getBonus_sn() {
		return bonus_sn;
	}
	public void setBonus_sn(String bonus_sn) {
		this.bonus_sn = bonus_sn;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public double getMin_goods_amount() {
		return min_goods_amount;
	}
	public void setMin_goods_amount(double min_goods_amount) {
		this.min_goods_amount = min_goods_amount;
	}
	public long getUse_start_date() {
		return use_start_date;
	}
	public void setUse_start_date(long use_start_date) {
		this.use_start_date = use_start_date;
	}
	public long getUse_end_date() {
		return use_end_date;
	}
	public void setUse_end_date(long use_end_date) {
		this.use_end_date = use_end_date;
	}
	public double getDiscount() {
		return discount;
	}
	public void setDiscount(int discount) {
		this.discount = discount;
	}
}
