package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.Community;
import com.gartenix.openapi.packet.Response;

import java.util.List;

/**
 * Reply of get_community: the communities of a region, in result.
 */
public class CommunityListResponse extends Response {
	private static final long serialVersionUID = 1L;
	private List<Community> result;

	/**
	 * Named for communitys, but the accessors only rename the field result.
	 */
	public List<Community> getCommunitys() {
		return result;
	}

	public void setCommunitys(List<Community> communitys) {
		this.result = communitys;
	}

}
