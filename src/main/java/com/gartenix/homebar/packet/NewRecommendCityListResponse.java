/*
 * Response packet holding a list of RegoinListCity entries as its result; setResult keeps the
 * given list reference rather than a copy.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.RegoinListCity;
import com.gartenix.openapi.packet.Response;

import java.util.List;

/**
 * 3d推荐城市
 * 
 *
 */
public class NewRecommendCityListResponse extends Response {
	private List<RegoinListCity> result;

	public List<RegoinListCity> getResult() {
		return result;
	}

	public void setResult(List<RegoinListCity> result) {
		this.result = result;
	}
	
}
