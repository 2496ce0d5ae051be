/*
 * Response packet that adds a list of MyAccountInforMation records, under the result field, to
 * whatever ListResponse already carries.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.MyAccountInforMation;
import com.gartenix.openapi.packet.ListResponse;

import java.util.List;

public class MyAccountInforMationResponse extends ListResponse {
	
	private List<MyAccountInforMation> result;

	public List<MyAccountInforMation> getResult() {
		return result;
	}

	public void setResult(List<MyAccountInforMation> result) {
		this.result = result;
	}

}
