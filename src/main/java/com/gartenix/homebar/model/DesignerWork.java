/*
 * Entity describing one work: click and collect counters, a time value, the author's id, name and
 * thumbnail, an image, a price string, room type and space, and a list of Communities, all behind
 * plain accessors.
 */
package com.gartenix.homebar.model;

import com.gartenix.openapi.model.Entity;

import java.util.List;

/**
 * 设计师作品 实体类
 */

public class DesignerWork extends Entity {

	/**
	 * The counters are ints and stay 0 when never set.
	 */
	private int click_count;
	private int collect_count;
	/**
	 * sv_time is returned exactly as stored, with no unit conversion or formatting here.
	 */
	private long sv_time;
	private long designer_id;
	private String designer_thumb;
	private String designer_name;
	private String work_img;
	/**
	 * money, room_type and room_space are kept as strings, so any numeric use needs parsing by the
	 * caller.
	 */
	private String money;
	private String room_type;
	private String room_space;
	/**
	 * The list is stored and returned by reference, so a caller that modifies it changes this
	 * object's state.
	 */
	private List<Communities> community_arr;

	public List<Communities> getCommunity_arr() {
		return community_arr;
	}

	public void setCommunity_arr(List<Communities> community_arr) {
		this.community_arr = community_arr;
	}

	public int getClick_count() {
		return click_count;
	}

	public void setClick_count(int click_count) {
		this.click_count = click_count;
	}

	public int getCollect_count() {
		return collect_count;
	}

	public void setCollect_count(int collect_count) {
		this.collect_count = collect_count;
	}

	public long getSv_time() {
		return sv_time;
	}

	public void setSv_time(long sv_time) {
		this.sv_time = sv_time;
	}

	public String getWork_img() {
		return work_img;
	}

	public void setWork_img(String work_img) {
		this.work_img = work_img;
	}

	public long getDesigner_id() {
		return designer_id;
	}

	public void setDesigner_id(long designer_id) {
		this.designer_id = designer_id;
	}

	public String getDesigner_name() {
		return designer_name;
	}

	public void setDesigner_name(String designer_name) {
		this.designer_name = designer_name;
	}

	public String getDesigner_thumb() {
		return designer_thumb;
	}

	public void setDesigner_thumb(String designer_thumb) {
		this.designer_thumb = designer_thumb;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getRoom_space() {
		return room_space;
	}

	public void setRoom_space(String room_space) {
		this.room_space = room_space;
	}

	public String getRoom_type() {
		return room_type;
	}

	public void setRoom_type(String room_type) {
		this.room_type = room_type;
	}
}
