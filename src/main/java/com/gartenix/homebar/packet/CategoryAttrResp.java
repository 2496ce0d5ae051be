/*
 * Response packet holding a list of CategoryAttr entries as its result; the list reference passed
 * to setResult is stored as is, not copied.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.CategoryAttr;
import com.gartenix.openapi.packet.Response;

import java.util.List;

public class CategoryAttrResp extends Response {
	private static final long serialVersionUID = 1L;
	private List<CategoryAttr> result;

	public List<CategoryAttr> getResult() {
		return result;
	}

	public void setResult(List<CategoryAttr> result) {
		this.result = result;
	}

}
