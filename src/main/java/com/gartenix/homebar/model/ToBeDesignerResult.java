/*
 * Holds the designer-application code as text, and isProving tests it for the submitted-for-review
 * code.
 */
package com.gartenix.homebar.model;

/**
 * 个人中心点击“申请成为设计师”通过此javabean标记身份
 *
 */
public class ToBeDesignerResult {
	private static final String RESULT_SUCCESS = "-1";
	/**设计师申请认证审核-1:审核提交0初始1认证通过2未通过-2:未提交*/
	private String is_designer;

	public String getIs_designer() {
		return is_designer;
	}

	public void setIs_designer(String is_designer) {
		this.is_designer = is_designer;
	}

	/**
	 * Only the exact string "-1" gives true; null or any other code gives false.
	 */
	public boolean isProving() {
		return RESULT_SUCCESS.equals(is_designer);
	}
}
