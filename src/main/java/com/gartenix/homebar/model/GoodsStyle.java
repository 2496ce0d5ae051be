package com.gartenix.homebar.model;

/**
 * A goods style (type) to filter goods by.
 */
public class GoodsStyle {
	/**
	 * A primitive long, so an unset id reads 0.
	 */
	private long id;
	private String name;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public GoodsStyle() {
	}

	/**
	 * Sets the name only; id stays 0.
	 */
	public GoodsStyle(String name) {
		this.name = name;
	}

}
