/*
 * Holds a mall category's id, name and picture as Serializable strings behind getters and setters
 * that do no checks.
 */
package com.gartenix.homebar.model;

import java.io.Serializable;

/**
 * A goods category of the mall.
 */
public class MallCategory implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * A string id, so comparisons need equals rather than ==.
	 */
	private String cat_id;
	private String cat_name;
	private String thumb;

	public String getCat_id() {
		return cat_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public String getCat_name() {
		return cat_name;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

}
