/*
 * Plain serializable holder for one room: its name, a thumbnail and a 360-view address, filled
 * through setters and read back through getters with no logic of its own.
 */
package com.gartenix.homebar.model;

import java.io.Serializable;

/**
 * A room of a theme's work, with its picture and 360 view.
 */
public class ThemeDetialWork implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String room_thumb;
	/**
	 * The leading underscore is needed because a Java name cannot start with a digit; the
	 * accessors keep the same underscore.
	 */
	private String _360_url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRoom_thumb() {
		return room_thumb;
	}

	public void setRoom_thumb(String room_thumb) {
		this.room_thumb = room_thumb;
	}

	public String get_360_url() {
		return _360_url;
	}

	public void set_360_url(String _360_url) {
		this._360_url = _360_url;
	}

}
