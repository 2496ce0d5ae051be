package com.gartenix.homebar.model;

/**
 * A style or room type to filter works by.
 */
public class WorkStyle {
	/**
	 * id stays a string, as the reply sends it.
	 */
	private String id;
	private String name;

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

}
