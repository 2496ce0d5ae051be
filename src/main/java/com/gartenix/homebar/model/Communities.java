/*
 * Holds a community name with its parent and region names as Serializable strings, read and
 * written through getters and setters that do no checks.
 */
package com.gartenix.homebar.model;

import java.io.Serializable;

/**
 * A community a work belongs to, with its region.
 */
public class Communities implements Serializable {
	/**
	 * Fixed at 1 so the serialized version stays put when the class is edited compatibly.
	 */
	private static final long serialVersionUID = 1L;
	private String name;
	private String parent_name;
	private String region_name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParent_name() {
		return parent_name;
	}

	public void setParent_name(String parent_name) {
		this.parent_name = parent_name;
	}

	public String getRegion_name() {
		return region_name;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}

}
