/*
 * Serializable room record that pairs a name, a description and a thumbnail with the list of Goods
 * shown in that room.
 */
package com.gartenix.homebar.model;

import java.io.Serializable;
import java.util.List;

/**
 * A room of a work with the goods in it.
 */
public class WorkRoom implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String description;
	private String room_thumb;
	/**
	 * The setter stores the given list reference as it is; the list is null until setGoodses is
	 * called.
	 */
	private List<Goods> goodses;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getRoom_thumb() {
		return room_thumb;
	}

	public void setRoom_thumb(String room_thumb) {
		this.room_thumb = room_thumb;
	}

	public List<Goods> getGoodses() {
		return goodses;
	}

	public void setGoodses(List<Goods> goodses) {
		this.goodses = goodses;
	}

}
