/*
 * Response packet holding a list of MallHot entries as its result, stored by setResult and
 * returned by getResult.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.MallHot;
import com.gartenix.openapi.packet.Response;

import java.util.List;

/**
 * 热门分类
 *
 */
public class MallHotResp extends Response {
	
	private List<MallHot> result;

	public List<MallHot> getResult() {
		return result;
	}

	public void setResult(List<MallHot> result) {
		this.result = result;
	}
	
	

}
