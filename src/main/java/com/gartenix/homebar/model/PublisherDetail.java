/*
 * Holds a designer's page: name, avatar, background image, description, region, a service type and
 * content, and the published themes as PublisherWork entries. Unlike Publisher it is neither
 * Serializable nor Parcelable and has no user_id, so it cannot go into an Intent as an extra and
 * does not identify the designer by itself.
 */
package com.gartenix.homebar.model;

import java.util.List;

/**
 * A publisher's page and the themes published.
 */
public class PublisherDetail {
	private String user_name;
	private String user_thumb;
	private String bg_img;
	private String description;
	private String region_name;
	private String server_content;
	private String server_type;
	/**
	 * Stays null until setTheme_list is called, so check it before iterating.
	 */
	private List<PublisherWork> theme_list;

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

	public String getBg_img() {
		return bg_img;
	}

	public void setBg_img(String bg_img) {
		this.bg_img = bg_img;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getRegion_name() {
		return region_name;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}

	public String getServer_content() {
		return server_content;
	}

	public void setServer_content(String server_content) {
		this.server_content = server_content;
	}

	public String getServer_type() {
		return server_type;
	}

	public void setServer_type(String server_type) {
		this.server_type = server_type;
	}

	public List<PublisherWork> getTheme_list() {
		return theme_list;
	}

	public void setTheme_list(List<PublisherWork> theme_list) {
		this.theme_list = theme_list;
	}

}
