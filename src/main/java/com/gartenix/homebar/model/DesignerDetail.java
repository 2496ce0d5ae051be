/*
 * Holds a designer's profile text, four counters and one page of DesignerWork items with a
 * next_page value; every field is plain mutable state behind getters and setters that neither
 * check nor copy.
 */
package com.gartenix.homebar.model;

import java.util.List;

/**
 * A designer's page: profile, counters and one page of works.
 */
public class DesignerDetail {
	private String user_name;
	private String user_img;
	private String region_name;
	private String description;
	/**
	 * The counters are primitive ints, so a value never set reads as 0 and cannot be told apart
	 * from a real zero.
	 */
	private int collect_count;
	private int click_count;
	private int order_count;
	/**
	 * count is stored on its own and is not derived from work_list, so the two can disagree;
	 * work_list.size() gives only the items on this page.
	 */
	private int count;
	private String next_page;
	private List<DesignerWork> work_list;

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_img() {
		return user_img;
	}

	public void setUser_img(String user_img) {
		this.user_img = user_img;
	}

	public String getRegion_name() {
		return region_name;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	public int getOrder_count() {
		return order_count;
	}

	public void setOrder_count(int order_count) {
		this.order_count = order_count;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getNext_page() {
		return next_page;
	}

	public void setNext_page(String next_page) {
		this.next_page = next_page;
	}

	/**
	 * Returns the stored list itself, not a copy, and null until setWork_list runs.
	 */
	public List<DesignerWork> getWork_list() {
		return work_list;
	}

	public void setWork_list(List<DesignerWork> work_list) {
		this.work_list = work_list;
	}

}
