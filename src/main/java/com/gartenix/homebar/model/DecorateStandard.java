/*
 * Holds a decoration standard's id, name, picture, description and price as plain strings behind
 * getters and setters that do no checks.
 */
package com.gartenix.homebar.model;

/**
 * A decoration standard to choose for a custom house; price is per square metre.
 */
public class DecorateStandard {
	private String id;
	private String name;
	private String thumb;
	private String desc;
	/**
	 * Text, not a number, so it must be parsed before it is multiplied by an area; nothing here
	 * checks its format.
	 */
	private String price;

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

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

}
