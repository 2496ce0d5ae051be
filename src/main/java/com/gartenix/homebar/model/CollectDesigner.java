/*
 * Holds a collected designer's id, name, region and picture as plain mutable fields behind getters
 * and setters that do no checks.
 */
package com.gartenix.homebar.model;

/**
 * A designer the user collected, kept in the local database.
 */
public class CollectDesigner {
	/**
	 * A primitive long, so a designer never given an id reads as 0 rather than null, and callers
	 * cannot tell that apart from a real id 0.
	 */
	private long designer_id;
	private String designer_name;
	private String region;
	private String user_thumb;

	public long getDesigner_id() {
		return designer_id;
	}

	public void setDesigner_id(long designer_id) {
		this.designer_id = designer_id;
	}

	public String getDesigner_name() {
		return designer_name;
	}

	public void setDesigner_name(String designer_name) {
		this.designer_name = designer_name;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getUser_thumb() {
		return user_thumb;
	}

	public void setUser_thumb(String user_thumb) {
		this.user_thumb = user_thumb;
	}

}
