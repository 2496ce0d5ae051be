/*
 * Holds one entry of a theme list, filled through setters, and adds a single derived value:
 * getTimeFixed formats the stored time through TimeUtil.yyyyMMdd_HHmm. The counts, area and money
 * stay strings, so any arithmetic on them needs parsing by whoever reads them.
 */
package com.gartenix.homebar.model;

import com.gartenix.homebar.utils.TimeUtil;

/**
 * A theme in a theme list; time is in seconds. just_designer "1" marks a theme for designers.
 */
public class ThemeItem {
	/**
	 * The id is a long, while every other field except time is a string.
	 */
	private long id;
	private String name;
	private String thumb;
	private String theme_desc;
	private String design_type;
	private String area;
	private String money;
	private String collect_count;
	private String click_count;
	private String designer;
	/**
	 * The flag is kept as text; this class never compares it, so any test against "1" is a string
	 * comparison made elsewhere.
	 */
	private String just_designer;
	/**
	 * This is 0 when never set, and getTimeFixed still formats it rather than rejecting it.
	 */
	private long time;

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

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getTheme_desc() {
		return theme_desc;
	}

	public void setTheme_desc(String theme_desc) {
		this.theme_desc = theme_desc;
	}

	public String getDesign_type() {
		return design_type;
	}

	public void setDesign_type(String design_type) {
		this.design_type = design_type;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getCollect_count() {
		return collect_count;
	}

	public void setCollect_count(String collect_count) {
		this.collect_count = collect_count;
	}

	public String getClick_count() {
		return click_count;
	}

	public void setClick_count(String click_count) {
		this.click_count = click_count;
	}

	public String getDesigner() {
		return designer;
	}

	public void setDesigner(String designer) {
		this.designer = designer;
	}

	public String getJust_designer() {
		return just_designer;
	}

	public void setJust_designer(String just_designer) {
		this.just_designer = just_designer;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	/**
	 * No conversion is done here; the raw stored value goes to TimeUtil as it is.
	 */
	public String getTimeFixed() {
		return TimeUtil.yyyyMMdd_HHmm(time);
	}

}
