/*
 * Serializable bank record of id and name, plus two static lookups that map either a numeric id or
 * an exact name string to a bank icon resource.
 */
package com.gartenix.homebar.model;

import com.jalvenex.homebar.R;

import java.io.Serializable;

public class Bank implements Serializable {
    private static final long serialVersionUID = 1L;
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Bank(String id, String name) {
		super();
		this.id = id;
		this.name = name;
	}

	/**
	 * The chained ternary checks seven ids: e.g. 7 gives ic_bank_boc and 5 gives ic_bank_icbc,
	 * while any other id, such as 3, falls back to ic_mine_logo.
	 */
	public static int getBankIconRes(int id) {
		return id == 7 ? R.drawable.ic_bank_boc : id == 15 ? R.drawable.ic_bank_bcm
				: id == 19 ? R.drawable.ic_bank_cmb : id == 26 ? R.drawable.ic_bank_post
						: id == 8 ? R.drawable.ic_bank_ccb : id == 6 ? R.drawable.ic_bank_abc
								: id == 5 ? R.drawable.ic_bank_icbc : R.drawable.ic_mine_logo;
	}
	
	/**
	 * Matches seven exact name strings with equals, so extra spaces or a shortened name miss; null
	 * and unknown names fall back to ic_mine_logo.
	 */
	public static int getBankIconRes(String name) {
		return "中国银行".equals(name) ? R.drawable.ic_bank_boc : "交通银行".equals(name) ? R.drawable.ic_bank_bcm
				: "招商银行".equals(name) ? R.drawable.ic_bank_cmb : "中国邮政储蓄银行".equals(name) ? R.drawable.ic_bank_post
						: "中国建设银行".equals(name) ? R.drawable.ic_bank_ccb : "中国农业银行".equals(name) ? R.drawable.ic_bank_abc
								: "中国工商银行".equals(name) ? R.drawable.ic_bank_icbc : R.drawable.ic_mine_logo;
	}

}
