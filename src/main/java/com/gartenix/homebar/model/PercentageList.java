/*
 * Serializable pair of a total amount string and a list of Percentage entries. The constructor
 * stores the given list reference without copying, so later changes to that list show through
 * getList.
 */
package com.gartenix.homebar.model;

import java.io.Serializable;
import java.util.List;

/**
 * 提成列表
 */
public class PercentageList implements Serializable {
	/**
	 * Fixed at 1L so serialized copies keep matching after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String all_money;
	private List<Percentage>	list;

	public String getAll_money() {
		return all_money;
	}

	public void setAll_money(String all_money) {
		this.all_money = all_money;
	}

	public List<Percentage> getList() {
		return list;
	}

	public void setList(List<Percentage> list) {
		this.list = list;
	}

	public PercentageList(String all_money, List<Percentage> list) {
		this.all_money = all_money;
		this.list = list;
	}

	public PercentageList() {
		super();
	}

}
