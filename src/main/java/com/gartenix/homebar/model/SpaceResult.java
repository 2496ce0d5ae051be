package com.gartenix.homebar.model;

/**
 * A room (space) a photo of a custom house shows.
 */
public class SpaceResult {
	/**
	 * id is an int here, while SpacePosition keeps its id as text.
	 */
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
