/*
 * Adds to the shared Response one result list of CategoryResult, read and written only through
 * getResult and setResult.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.CategoryResult;
import com.gartenix.openapi.packet.Response;

import java.util.List;

/**
 * Reply of goods_to_cat: the goods categories.
 */
public class CategoryResponse extends Response {
	private static final long serialVersionUID = 1L;
	private List<CategoryResult> result;

	public List<CategoryResult> getResult() {
		return result;
	}

	public void setResult(List<CategoryResult> result) {
		this.result = result;
	}

}
