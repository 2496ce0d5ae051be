/*
 * Response packet holding one Supplier as its result, stored by setResult and returned by
 * getResult.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.Supplier;
import com.gartenix.openapi.packet.Response;

public class SupplierDetailsResponse extends Response {
	private Supplier result;

	public Supplier getResult() {
		return result;
	}

	public void setResult(Supplier result) {
		this.result = result;
	}
}
