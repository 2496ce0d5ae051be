/*
 * Pairs a community's numeric id with its name through plain getters and setters.
 */
package com.gartenix.homebar.model;

/**
 * A residential community of a region.
 */
public class Community {
	/**
	 * An int, so an unset id reads as 0.
	 */
	private int community_id;
	private String community_name;

	public int getCommunity_id() {
		return community_id;
	}

	public void setCommunity_id(int community_id) {
		this.community_id = community_id;
	}

	public String getCommunity_name() {
		return community_name;
	}

	public void setCommunity_name(String community_name) {
		this.community_name = community_name;
	}

}
