/*
 * Holds a collected work's name, picture, designer name and two counters as plain mutable fields
 * behind getters and setters that do no checks.
 */
package com.gartenix.homebar.model;

/**
 * A collected work.
 */
public class CollectWork {
	/**
	 * No id field is kept on this type.
	 */
	private String work_name;
	private String work_thumb;
	private String designer_name;
	/**
	 * Primitive ints: an unset count reads as 0, and the setters take any value, negatives
	 * included.
	 */
	private int collect_count;
	private int click_count;

	public String getWork_name() {
		return work_name;
	}

	public void setWork_name(String work_name) {
		this.work_name = work_name;
	}

	public String getWork_thumb() {
		return work_thumb;
	}

	public void setWork_thumb(String work_thumb) {
		this.work_thumb = work_thumb;
	}

	public String getDesigner_name() {
		return designer_name;
	}

	public void setDesigner_name(String designer_name) {
		this.designer_name = designer_name;
	}

	public int getCollect_count() {
		return collect_count;
	}

	public void setCollect_count(int collect_count) {
		this.collect_count = collect_count;
	}

	public int getClick_count() {
		return click_count;
	}

	public void setClick_count(int click_count) {
		this.click_count = click_count;
	}

}
