/*
 * Wraps a list of NewCommunity entries under community_list; the list is null until set.
 */
package com.gartenix.homebar.model;

import java.util.List;

public class CommunityListResult  {
	
	private List<NewCommunity> community_list;

	public List<NewCommunity> getCommunity_list() {
		return community_list;
	}

	public void setCommunity_list(List<NewCommunity> community_list) {
		this.community_list = community_list;
	}
 
}
