/*
 * Response packet holding a list of CollectWork entries as its result; setResult stores the given
 * list reference and getResult returns it unchanged.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.CollectWork;
import com.gartenix.openapi.packet.Response;

import java.util.List;

/**
 * 方案—我的收藏 Response
 * 
 *
 */
public class CollectWorkResponse extends Response {
	private List<CollectWork> result;
	public List<CollectWork> getResult() {
		return result;
	}
	public void setResult(List<CollectWork> result) {
		this.result = result;
	}
	
	
}
