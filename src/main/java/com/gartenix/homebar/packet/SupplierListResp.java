/*
 * Adds to Response a single SupplierResult object rather than a list, so any list of suppliers
 * lies inside that object.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.SupplierResult;
import com.gartenix.openapi.packet.Response;

/**
 * Reply of suppliers_list searched by keyword.
 */
public class SupplierListResp extends Response {
	private static final long serialVersionUID = 1L;
	private SupplierResult result;

	public SupplierResult getResult() {
		return result;
	}

	public void setResult(SupplierResult result) {
		this.result = result;
	}

}
