/*
 * Holds the logged-in user's profile as plain strings and adds three status checks that compare
 * those strings with fixed values. isDesigner and isProvingDesigner both read is_designer, so at
 * most one of them is true at a time. isVIPDesigner reads only is_vip, so it can be true while
 * isDesigner is false.
 */
package com.gartenix.openapi.model;

/**
 * The logged-in user's profile, as returned by user_info and kept as JSON in the preferences.
 */
public class User {
	/** 设计师认证状态: -1 审核中, 0 初始, 1 认证通过, 2 未通过, -2 未提交 */
	private static final String DESIGNER = "1";
	/**
	 * The status is compared as text, so a value such as "-1 " or an integer-like "-01" does not
	 * match.
	 */
	private static final String PROVING = "-1";

	private String user_name;
	private String real_name;
	private String user_thumb;
	private String mobile_phone;
	private String qq;
	private String wx;
	private String email;
	private String region_id;
	private String user_address;
	private String is_designer;
	/** "1" for a VIP designer */
	private String is_vip;

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getReal_name() {
		return real_name;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	public String getUser_thumb() {
		return user_thumb;
	}

	public void setUser_thumb(String user_thumb) {
		this.user_thumb = user_thumb;
	}

	public String getMobile_phone() {
		return mobile_phone;
	}

	public void setMobile_phone(String mobile_phone) {
		this.mobile_phone = mobile_phone;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getWx() {
		return wx;
	}

	public void setWx(String wx) {
		this.wx = wx;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getRegion_id() {
		return region_id;
	}

	public String getUser_address() {
		return user_address;
	}

	public void setRegion_id(String region_id) {
		this.region_id = region_id;
	}

	public String getIs_designer() {
		return is_designer;
	}

	public void setIs_designer(String is_designer) {
		this.is_designer = is_designer;
	}

	public String getIs_vip() {
		return is_vip;
	}

	public void setIs_vip(String is_vip) {
		this.is_vip = is_vip;
	}

	/**
	 * equals is called on the constant, so a null is_designer gives false instead of throwing;
	 * every other status ("-1", "0", "2", "-2") also counts as not a designer.
	 */
	public boolean isDesigner() {
		return DESIGNER.equals(is_designer);
	}

	/**
	 * The designer application has been sent and waits for review.
	 */
	public boolean isProvingDesigner() {
		// Null-safe for the same reason; true only for exactly "-1".
		return PROVING.equals(is_designer);
	}

	public boolean isVIPDesigner() {
		// True only for exactly "1"; null, "0" or any other text gives false, whatever is_designer
		// holds.
		return "1".equals(is_vip);
	}

}
