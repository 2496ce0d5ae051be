/*
 * Account change entry extending Entity: an id, a money string, a timestamp and a change type,
 * plus two display strings built lazily from the timestamp and then kept.
 */
package com.gartenix.homebar.model;

import com.gartenix.openapi.model.Entity;

import core.mate.util.TimeUtil;

/**
 * @category 账户变动日志实体类
 * 
 */
public class AccountLog extends Entity {
	private String log_id;// 日志id
	private String user_money;// 用户余额及账户变化
	private long change_time;// 日期时间
	private String formattedTime;// 日期时间
	private String monthTime;// 日期时间
	private int change_type;// 变化类型，为1则是消费
	public static final int EXPENSE = 1; // 消费

	public static final int CHARGE = 2; // 充值

	/**
	 * Only the value EXPENSE gives true; CHARGE or any other type gives false.
	 */
	public boolean isExpenseType() {
		return change_type == EXPENSE;
	}

	public long getChange_time() {
		return change_time;
	}

	public String getFormattedTime() {
		// Built once on the first call and cached; change_time is multiplied by 1000, turning a
		// seconds value into milliseconds before formatting.
		if (formattedTime == null) {
			formattedTime = TimeUtil.format(change_time * 1000,
					"yyyy-MM-dd");
		}
		return formattedTime;
	}

	public String getMonthTime() {
		// Same one-time caching as getFormattedTime, but with a year-and-month pattern.
		if (monthTime == null) {
			monthTime = TimeUtil.format(change_time * 1000,
					"yyyy年MM月");
		}
		return monthTime;
	}

	public void setChange_time(long change_time) {
		// Does not clear the cached strings, so a time set after either getter ran leaves them
		// showing the old value.
		this.change_time = change_time;
	}

	public int getChange_type() {
		return change_type;
	}

	public void setChange_type(int change_type) {
		this.change_type = change_type;
	}

	public String getLog_id() {
		return log_id;
	}

	public void setLog_id(String log_id) {
		this.log_id = log_id;
	}

	public String getUser_money() {
		return user_money;
	}

	public void setUser_money(String user_money) {
		this.user_money = user_money;
	}

}
