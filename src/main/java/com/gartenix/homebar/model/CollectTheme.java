/*
 * Holds a collected theme's id, name, picture and counters, plus the ids of its works, as mutable
 * fields behind getters and setters that do no checks.
 */
package com.gartenix.homebar.model;

import java.util.List;

/**
 * A collected theme; work holds the ids of its works.
 */
public class CollectTheme {
	private String id;
	private String name;
	private String thumb;
	/**
	 * Primitive counters, so a value never set reads as 0.
	 */
	private int collect_count;
	private int click_count;
	private List<String> work;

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

	/**
	 * Returns the stored list itself, not a copy; it is null until setWork runs.
	 */
	public List<String> getWork() {
		return work;
	}

	public void setWork(List<String> work) {
		this.work = work;
	}

}
