/*
 * Serializable holder for one bonus record: an id, a serial string, an amount kept as text and a
 * use-end date as a long. The setters for the three string fields return the object, so those
 * calls can be chained.
 */
package com.gartenix.homebar.model;

import java.io.Serializable;

public class BonusResult implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private String bonus_id;
	private String bonus_sn;
	private String money;
	private long use_end_date;

	public String getBonus_id() {
		return bonus_id;
	}

	public BonusResult setBonus_id(String bonus_id) {
		this.bonus_id = bonus_id;
		return this;
	}

	public String getBonus_sn() {
		return bonus_sn;
	}

	public BonusResult setBonus_sn(String bonus_sn) {
		this.bonus_sn = bonus_sn;
		return this;
	}

	public String getMoney() {
		return money;
	}

	public BonusResult setMoney(String money) {
		this.money = money;
		return this;
	}

	public long getUse_end_date() {
		return use_end_date;
	}

	public void setUse_end_date(long use_end_date) {
		this.use_end_date = use_end_date;
	}

}
