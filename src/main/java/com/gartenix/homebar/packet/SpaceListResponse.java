/*
 * Response packet holding a list of SpaceResult entries as its result; setResult keeps the given
 * list reference rather than a copy.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.SpaceResult;
import com.gartenix.openapi.packet.Response;

import java.util.List;

/**
 * 空間
 * 
 *
 */
public class SpaceListResponse extends Response {
	private List<SpaceResult> result;

	public List<SpaceResult> getResult() {
		return result;
	}

	public void setResult(List<SpaceResult> result) {
		this.result = result;
	}

	

}
