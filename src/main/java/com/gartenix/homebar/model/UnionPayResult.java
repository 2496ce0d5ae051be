package com.gartenix.homebar.model;

/**
 * The UnionPay trade number.
 */
public class UnionPayResult {
	/**
	 * Null until the reply sets it. Nothing here checks it.
	 */
	private String tn;

	public String getTn() {
		return tn;
	}

	public void setTn(String tn) {
		this.tn = tn;
	}

}
