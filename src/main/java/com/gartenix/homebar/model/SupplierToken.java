/*
 * Holds a supplier token reply: a result code, a status code, a supplier id and a welcome page,
 * with isSuccess reading the result code.
 */
package com.gartenix.homebar.model;

public class SupplierToken {
	public final static int RESULT_ERROR = 2;
	public final static int STATUS_LEGAL = 2;
	/**提示试用*/
	public final static int STATUS_TRY = 1;
	/**过期退出*/
	public final static int STATUS_OUT_OF_TIME = 3;
	private int result;
	private int status;
	private String suppliers_id;
	private String welcome_page;
	/**
	 * True for every result except RESULT_ERROR (2), so a result never set, still 0, also counts
	 * as success.
	 */
	public boolean isSuccess(){
		return result != RESULT_ERROR;
	}
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public String getWelcome_page() {
		return welcome_page;
	}
	public void setWelcome_page(String welcome_page) {
		this.welcome_page = welcome_page;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getSuppliers_id() {
		return suppliers_id;
	}
	public void setSuppliers_id(String suppliers_id) {
		this.suppliers_id = suppliers_id;
	}
	

}
