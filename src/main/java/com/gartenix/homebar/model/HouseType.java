package com.gartenix.homebar.model;

/**
 * A house type (room layout) to choose from.
 */
public class HouseType {
	/**
	 * A primitive long: an id that was never set reads 0, not null.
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

}
