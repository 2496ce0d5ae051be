package com.gartenix.openapi.model;

import java.io.Serializable;

/**
 * Base of the server's records: an id and a display name.
 */
public class Entity implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Stays 0 when no id has been set.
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
