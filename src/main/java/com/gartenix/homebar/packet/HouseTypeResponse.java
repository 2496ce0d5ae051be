/*
 * Response packet holding a list of HouseType entries as its result; setResult keeps the given
 * list reference rather than a copy.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.HouseType;
import com.gartenix.openapi.packet.Response;

import java.util.List;

/**
 * 查询户型
 * 
 *
 */
public class HouseTypeResponse extends Response {
	private List<HouseType> result;

	public List<HouseType> getResult() {
		return result;
	}

	public void setResult(List<HouseType> result) {
		this.result = result;
	}

}
