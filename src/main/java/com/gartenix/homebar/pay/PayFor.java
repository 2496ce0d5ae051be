/*
 * Immutable, serializable description of what is being paid: one of the three PAY_FOR codes, the
 * server id of that target, and its price as a string.
 */
package com.gartenix.homebar.pay;

import java.io.Serializable;

public class PayFor implements Serializable{
	
	private static final long serialVersionUID = -1295886970362194400L;
	
	public static final int PAY_FOR_ORDER = 1;
	public static final int PAY_FOR_CHARGE = 2;
	public static final int PAY_FOR_HOUSE = 3;
	
	public final int payFor;
	public final String id;
	public final String price;
	
	public PayFor(int payFor, String id, String price) {
		this.payFor = payFor;
		this.id = id;
		this.price = price;
	}
}
