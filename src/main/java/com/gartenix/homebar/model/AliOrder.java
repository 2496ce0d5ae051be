/*
 * Carries the Alipay order fields as plain strings, read and written through getters and setters
 * that do no checks; total_fee stays text, so any arithmetic on the amount needs parsing first.
 */
package com.gartenix.homebar.model;

/**
 * The order data that the server signed for an Alipay payment.
 */
public class AliOrder {
	private String out_trade_no;
	private String subject;
	private String body;
	private String total_fee;
	/**
	 * Stored as given; nothing here recomputes it when the other fields change.
	 */
	private String sign;

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

}
