package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.CommunityListResult;
import com.gartenix.openapi.packet.Response;

/**
 * 新版3d选择社区Response
 * 
 *
 */
public class NewCommunityListResponse extends Response {
	/**
	 * CommunityListResult for community selection; null until setResult is called.
	 */
	private CommunityListResult result;

	public CommunityListResult getResult() {
		return result;
	}

	public void setResult(CommunityListResult result) {
		this.result = result;
	}
	
	

}
