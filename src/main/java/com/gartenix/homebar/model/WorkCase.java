/*
 * Record of one work shared with the user; besides its accessors it derives the boolean isChecked
 * from the int is_checked field.
 */
package com.gartenix.homebar.model;

/**
 * A work shared to the user; time is in seconds, is_checked 1 once it has been opened.
 */
public class WorkCase {
	private String id;
	private String name;
	/**
	 * The seconds are stored as a long; unlike ThemeItem, this class has no formatting helper for
	 * them.
	 */
	private long time;
	private String house_type;
	private String house_area;
	private String community;
	private String user_name;
	private String user_thumb;
	/**
	 * The value is 0 by default, so a record that is never given one reads as not checked.
	 */
	private int is_checked;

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

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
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

	public String getCommunity() {
		return community;
	}

	public void setCommunity(String community) {
		this.community = community;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_thumb() {
		return user_thumb;
	}

	public void setUser_thumb(String user_thumb) {
		this.user_thumb = user_thumb;
	}

	public int getIs_checked() {
		return is_checked;
	}

	public void setIs_checked(int is_checked) {
		this.is_checked = is_checked;
	}

	/**
	 * Only the exact value 1 counts: 0, 2 or -1 all return false.
	 */
	public boolean isChecked() {
		return is_checked == 1;
	}

}
