/*
 * Response packet holding a list of MallSupplier entries as its result; setResult keeps the given
 * list reference rather than a copy.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.MallSupplier;
import com.gartenix.openapi.packet.Response;

import java.util.List;

public class MallSuppliersResp extends Response {

	private List<MallSupplier> result;

	public List<MallSupplier> getResult() {
		return result;
	}

	public void setResult(List<MallSupplier> result) {
		this.result = result;
	}

	
}
