/*
 * Describes the designer attached to a theme: id, name, avatar thumbnail, region name and a
 * free-text description, all strings. ThemeDetial holds one of these in its publisher field.
 */
package com.gartenix.homebar.model;

import java.io.Serializable;

/**
 * The designer who published a theme.
 */
public class Publisher implements Serializable {
	/**
	 * A fixed version id, so a serialized instance reads back only while the field set stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String user_id;
	private String user_name;
	private String user_thumb;
	private String region_name;
	private String description;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_thumb() {
		return user_thumb;
	}

	public void setUser_thumb(String user_thumb) {
		this.user_thumb = user_thumb;
	}

	public String getRegion_name() {
		return region_name;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
