/*
 * Response packet holding a list of CollectDesigner entries as its result; setResult keeps the
 * given list reference, so later changes to that list show through getResult.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.CollectDesigner;
import com.gartenix.openapi.packet.Response;

import java.util.List;

/**
 * 我的收藏——设计师 Response
 * 
 *
 */
public class CollectDesignerResponse extends Response {
	private List<CollectDesigner> result;
	public List<CollectDesigner> getResult() {
		return result;
	}
	public void setResult(List<CollectDesigner> result) {
		this.result = result;
	}
	
	
}
