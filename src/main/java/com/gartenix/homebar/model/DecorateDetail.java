/*
 * Holds a decoration standard's name, price and picture plus one string per named building part,
 * from walls and doors to the sink, each a plain mutable field behind getters and setters that do
 * no checks.
 */
package com.gartenix.homebar.model;

/**
 * The materials of a decoration standard.
 */
public class DecorateDetail {
	private String name;
	/**
	 * Kept as text; any sum or comparison needs it parsed first, and nothing here checks that it
	 * parses.
	 */
	private String price;
	private String thumb;
	/**
	 * Each part value is stored exactly as set; null means that part was never filled on this
	 * object.
	 */
	private String top;
	private String bottom;
	private String wall;
	/**
	 * door is a separate field from kitchen_door and bathroom_door, so setting one leaves the
	 * others untouched.
	 */
	private String door;
	private String kitchen_door;
	private String bathroom_door;
	private String condole_top;
	private String hutch_ark;
	private String sink;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getTop() {
		return top;
	}

	public void setTop(String top) {
		this.top = top;
	}

	public String getBottom() {
		return bottom;
	}

	public void setBottom(String bottom) {
		this.bottom = bottom;
	}

	public String getWall() {
		return wall;
	}

	public void setWall(String wall) {
		this.wall = wall;
	}

	public String getDoor() {
		return door;
	}

	public void setDoor(String door) {
		this.door = door;
	}

	public String getKitchen_door() {
		return kitchen_door;
	}

	public void setKitchen_door(String kitchen_door) {
		this.kitchen_door = kitchen_door;
	}

	public String getBathroom_door() {
		return bathroom_door;
	}

	public void setBathroom_door(String bathroom_door) {
		this.bathroom_door = bathroom_door;
	}

	public String getCondole_top() {
		return condole_top;
	}

	public void setCondole_top(String condole_top) {
		this.condole_top = condole_top;
	}

	public String getHutch_ark() {
		return hutch_ark;
	}

	public void setHutch_ark(String hutch_ark) {
		this.hutch_ark = hutch_ark;
	}

	public String getSink() {
		return sink;
	}

	public void setSink(String sink) {
		this.sink = sink;
	}

}
