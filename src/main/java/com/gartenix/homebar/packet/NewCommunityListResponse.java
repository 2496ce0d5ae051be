package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.NewCommunityListResult;
import com.gartenix.openapi.packet.Response;

/**
 * 新版3d选择社区Response
 * 
 *
 */
public class NewCommunityListResponse extends Response {
	/**
	 * NewCommunityListResult for community selection; null until setResult is called.
	 */
	private NewCommunityListResult result;

	public NewCommunityListResult getResult() {
		return result;
	}

	public void setResult(NewCommunityListResult result) {
		this.result = result;
	}
	
	

}
