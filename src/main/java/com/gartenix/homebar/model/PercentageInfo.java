/*
 * Serializable detail record for one commission entry. It holds a designer name, buy time, number,
 * money and total designer amount as scalars, plus a list of PercentageInfoItem lines. Totals are
 * stored as received; no method here sums or checks the items against them.
 */
package com.gartenix.homebar.model;

import java.io.Serializable;
import java.util.List;

/**
 * 提成详情
 */
public class PercentageInfo implements Serializable {
	/**
	 * Fixed at 1L so serialized copies keep matching after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String from_designer;
	/**
	 * buy_time is a long that stays 0 when never set.
	 */
	private long buy_time;
	private String number;
	private String money;
	/**
	 * all_logistics is a float, while the other money-like fields are strings, so mixing them
	 * needs parsing.
	 */
	private float all_logistics;
	private String all_designer_money;
	/**
	 * Null until setList runs; the setter keeps the given list reference as is.
	 */
	private List<PercentageInfoItem> list;

	public String getFrom_designer() {
		return from_designer;
	}

	public void setFrom_designer(String from_designer) {
		this.from_designer = from_designer;
	}

	public long getBuy_time() {
		return buy_time;
	}

	public void setBuy_time(long buy_time) {
		this.buy_time = buy_time;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public float getAll_logistics() {
		return all_logistics;
	}

	public void setAll_logistics(float all_logistics) {
		this.all_logistics = all_logistics;
	}

	public String getAll_designer_money() {
		return all_designer_money;
	}

	public void setAll_designer_money(String all_designer_money) {
		this.all_designer_money = all_designer_money;
	}

	public List<PercentageInfoItem> getList() {
		return list;
	}

	public void setList(List<PercentageInfoItem> list) {
		this.list = list;
	}

}
