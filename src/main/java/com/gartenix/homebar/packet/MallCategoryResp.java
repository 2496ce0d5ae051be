/*
 * Response packet holding a list of MallCategory entries as its result; getResult returns the list
 * last passed to setResult, or null before any call.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.MallCategory;
import com.gartenix.openapi.packet.Response;

import java.util.List;

public class MallCategoryResp extends Response {
	private static final long serialVersionUID = 1L;
	
	private List<MallCategory> result;

	public List<MallCategory> getResult() {
		return result;
	}

	public void setResult(List<MallCategory> result) {
		this.result = result;
	}
	
	
}
