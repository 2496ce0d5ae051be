/*
 * Serializable holder of a shared 360 view: its name, picture, address, place and house details
 * and its time, all as strings with plain accessors.
 */
package com.gartenix.homebar.model;

import java.io.Serializable;

/**
 * A shared 360 view of a work; time is in seconds, "0" when unknown.
 */
public class WorkShareItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String thumb;
	/**
	 * No format check is made on url or thumb; whatever is set is returned.
	 */
	private String url;
	private String city;
	private String community;
	private String house_type;
	/**
	 * space is a plain string with no unit attached here.
	 */
	private String space;
	/**
	 * Unlike the long time fields elsewhere, this time is a string, so "0" must be compared as
	 * text and any numeric use needs parsing.
	 */
	private String time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCommunity() {
		return community;
	}

	public void setCommunity(String community) {
		this.community = community;
	}

	public String getHouse_type() {
		return house_type;
	}

	public void setHouse_type(String house_type) {
		this.house_type = house_type;
	}

	public String getSpace() {
		return space;
	}

	public void setSpace(String space) {
		this.space = space;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
