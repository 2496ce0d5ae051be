/*
 * List response packet carrying a list of My3dHouse entries in result; setResult keeps the given
 * list reference rather than a copy.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.My3dHouse;
import com.gartenix.openapi.packet.ListResponse;

import java.util.List;

/**
 * 我的3d空间
 * 
 *
 */
public class My3dHouseResponse extends ListResponse {
	private List<My3dHouse> result;

	public List<My3dHouse> getResult() {
		return result;
	}

	public void setResult(List<My3dHouse> result) {
		this.result = result;
	}
	
	
	

}
