/*
 * Holds one account change's amount, time and type, each as a string behind getters and setters
 * that do no checks.
 */
package com.gartenix.homebar.model;

/**
 * An account change: change_type "1" spent, "0" charged.
 */
public class MyAccountInforMation {
	/**
	 * Amount and time stay text, so sorting or summing them needs parsing first.
	 */
	private String user_money;
	private String change_time;
	private String change_type;

	public String getUser_money() {
		return user_money;
	}

	public void setUser_money(String user_money) {
		this.user_money = user_money;
	}

	public String getChange_time() {
		return change_time;
	}

	public void setChange_time(String change_time) {
		this.change_time = change_time;
	}

	public String getChange_type() {
		return change_type;
	}

	public void setChange_type(String change_type) {
		this.change_type = change_type;
	}

}
