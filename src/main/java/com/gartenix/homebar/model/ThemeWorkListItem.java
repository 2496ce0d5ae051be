/*
 * Serializable record of one theme work: descriptive strings, the region held both as a joined
 * name and as a list, and its rooms as ThemeDetialWork entries. Beside these sit plain int and
 * boolean fields that are not part of the description and stay at 0 or false until a caller sets
 * them; the class stores them but never updates them itself.
 */
package com.gartenix.homebar.model;

import java.io.Serializable;
import java.util.List;

/**
 * A work (sample room) of a theme. imgPosition and curPage are the room picture shown; position,
 * cached, total and success describe its offline copy.
 */
public class ThemeWorkListItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id;
	private String name;
	private String work_name;
	private String region_name;
	/**
	 * region and region_name are independent fields; setting one does not change the other.
	 */
	private List<String> region;
	private String house_type;
	private String house_area;
	/**
	 * Each room carries its own picture and 360 address; the list is null until setRoom_list is
	 * called.
	 */
	private List<ThemeDetialWork> room_list;
	private int position;
	private int imgPosition;
	private int curPage;
	private boolean cached;
	/**
	 * Both counts start at 0, and the class enforces no relation between them, such as success not
	 * exceeding total.
	 */
	private int total;
	private int success;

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

	public String getWork_name() {
		return work_name;
	}

	public void setWork_name(String work_name) {
		this.work_name = work_name;
	}

	public String getRegion_name() {
		return region_name;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}

	public List<String> getRegion() {
		return region;
	}

	public void setRegion(List<String> region) {
		this.region = region;
	}

	public String getHouse_type() {
		return house_type;
	}

	public void setHouse_type(String house_type) {
		this.house_type = house_type;
	}

	public String getHouse_area() {
		return house_area;
	}

	public void setHouse_area(String house_area) {
		this.house_area = house_area;
	}

	public List<ThemeDetialWork> getRoom_list() {
		return room_list;
	}

	public void setRoom_list(List<ThemeDetialWork> room_list) {
		this.room_list = room_list;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getImgPosition() {
		return imgPosition;
	}

	public void setImgPosition(int imgPosition) {
		this.imgPosition = imgPosition;
	}

	public int getCurPage() {
		return curPage;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	public boolean isCached() {
		return cached;
	}

	public void setCached(boolean cached) {
		this.cached = cached;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}

}
