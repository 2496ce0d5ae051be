/*
 * List response packet whose result is one MyWorkResult and which keeps its own next_page and
 * prev_page strings; the overridden paging accessors read and write only these private fields,
 * which stay null until set.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.MyWorkResult;
import com.gartenix.openapi.packet.ListResponse;

/**
 * 我的方案
 * 
 *
 */
public class MyWorkResponse extends ListResponse {
	private MyWorkResult result;
	private String next_page;

	public MyWorkResult getResult() {
		return result;
	}

	public void setResult(MyWorkResult result) {
		this.result = result;
	}

	private String prev_page;

	@Override
	public String getNext_page() {
		return next_page;
	}

	@Override
	public void setNext_page(String next_page) {
		this.next_page = next_page;
	}

	@Override
	public String getPrev_page() {
		return prev_page;
	}

	@Override
	public void setPrev_page(String prev_page) {
		this.prev_page = prev_page;
	}
	
	
	

}
