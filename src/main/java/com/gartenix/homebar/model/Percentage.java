/*
 * Serializable record of one commission entry: an order id, a pay time, the designer amount as
 * text, and two string codes whose values are noted beside their fields. getPayTimeFixed turns
 * pay_time into display text through TimeUtil.yyyyMMdd_HHmm, while getPay_time returns the raw
 * long. PercentageList holds a list of these.
 */
package com.gartenix.homebar.model;

import com.gartenix.homebar.utils.TimeUtil;

import java.io.Serializable;

public class Percentage implements Serializable {
	/**
	 * Pinned at 1L so stored serialized copies stay readable after compatible edits; without it
	 * Java derives a value from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	private String order_id;
	private long pay_time;
	private String designer_money;
	private String expect;//是否期望收入 1：期望收入

	private String percentage_status;//提成状态  1：可提现 2：申请提现 3：已入账

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public long getPay_time() {
		return pay_time;
	}

	/**
	 * Formats again on every call; pay_time is passed as stored, so its unit must match what
	 * TimeUtil.yyyyMMdd_HHmm expects.
	 */
	public String getPayTimeFixed() {
		return TimeUtil.yyyyMMdd_HHmm(pay_time);
	}
	public void setPay_time(long pay_time) {
		this.pay_time = pay_time;
	}

	public String getDesigner_money() {
		return designer_money;
	}

	public void setDesigner_money(String designer_money) {
		this.designer_money = designer_money;
	}

	public String getExpect() {
		return expect;
	}

	public void setExpect(String expect) {
		this.expect = expect;
	}

	public String getPercentage_status() {
		return percentage_status;
	}

	public void setPercentage_status(String percentage_status) {
		this.percentage_status = percentage_status;
	}

	/**
	 * Sets all five fields at once; the no-argument constructor below leaves the strings null and
	 * pay_time 0.
	 */
	public Percentage(String order_id,long pay_time,String designer_money,String expect,String percentage_status) {
		this.order_id = order_id;
		this.pay_time = pay_time;
		this.designer_money = designer_money;
		this.expect = expect;

		this.percentage_status  = percentage_status;
	}

	public Percentage() {
		super();
	}
	
}
