/*
 * Pairs a city's region id with its display name, both strings. The class is Serializable, so
 * instances can be put into a Bundle.
 */
package com.gartenix.homebar.model;

import java.io.Serializable;

/**
 * A city of get_region_list.
 */
public class RegoinListCity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String region_id;
	private String region_name;

	public String getRegion_id() {
		return region_id;
	}

	public void setRegion_id(String region_id) {
		this.region_id = region_id;
	}

	public String getRegion_name() {
		return region_name;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}

}
