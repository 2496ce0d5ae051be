/*
 * Holds the fields of a signed WeChat Pay request as strings set through setters; only the package
 * value is mapped from a JSON key that differs from its field name.
 */
package com.gartenix.homebar.model;

import com.gartenix.openapi.ann.JSONField;

/**
 * A WeChat Pay order prepared and signed by the server. The JSON key "package" is a Java keyword,
 * so its field is _package.
 */
public class WechatAppPay {
	private String appid;
	private String partnerid;
	private String prepayid;
	/**
	 * Removing this annotation would leave the package key unbound, since no Java field can be
	 * named package.
	 */
	@JSONField(name = "package")
	private String _package;
	private String noncestr;
	/**
	 * The timestamp is kept as a string exactly as received, with no conversion to a number.
	 */
	private String timestamp;
	private String sign;

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public void setPartnerid(String partnerid) {
		this.partnerid = partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public void setPrepayid(String prepayid) {
		this.prepayid = prepayid;
	}

	public String get_package() {
		return _package;
	}

	public void set_package(String _package) {
		this._package = _package;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public void setNoncestr(String noncestr) {
		this.noncestr = noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

}
