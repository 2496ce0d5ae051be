/*
 * Describes one design work: the designer, house type, description, image, design type, space and
 * price texts, numeric sizes and money, counters, status flags, timestamps as text, its rooms and
 * its communities. It extends Result and adds only stored fields with getters and setters, with no
 * checks or derived values.
 */
package com.gartenix.homebar.model;

import com.gartenix.openapi.ann.JSONField;
import com.gartenix.openapi.model.Result;

import java.util.List;

public class Work extends Result {

	/**
	 * The designer id is a long, while the other ids here are int.
	 */
	private long designer_id;
	private String designer_name;
	private String designer_thumb; 
	private String house_type; 
	private String description;
	private String work_img; 
	private String design_type; 
	private String space; 
	/**
	 * Price and space are text, kept apart from the numeric money, all_money and room_space
	 * fields; nothing here converts between them.
	 */
	private String price;
	private double room_space;
	/**
	 * Both times are stored as plain strings and are never parsed here.
	 */
	private String delete_time;
	private String add_time;
	/**
	 * Counters are 0 until set and are stored as given; nothing here increments them.
	 */
	private int order_count;
	private int collect_count;
	private int click_count;
	private int design_type_id;
	private int room_size_id;
	private int room_type_id;
	/**
	 * Money and all_money are separate doubles, and nothing here computes one from the other.
	 */
	private double money;
	/**
	 * These int flags are kept as raw numbers; unlike UserLogin.isAdmin, no method here turns them
	 * into booleans.
	 */
	private int is_edite;
	private int is_work;
	private double all_money;
	private int is_delete;
	private int community_id;

	
	public String getDesigner_name() {
		return designer_name;
	}
	
	public void setDesigner_name(String designer_name) {
		this.designer_name = designer_name;
	}
	
	public double getAll_money() {
		return all_money;
	}
	public void setAll_money(double all_money) {
		this.all_money = all_money;
	}
	
	public long getDesigner_id() {
		return designer_id;
	}
	
	public void setDesigner_id(long designer_id) {
		this.designer_id = designer_id;
	}
	
	public int getRoom_size_id() {
		return room_size_id;
	}
	
	public void setRoom_size_id(int room_size_id) {
		this.room_size_id = room_size_id;
	}
	
	public int getRoom_type_id() {
		return room_type_id;
	}
	
	public void setRoom_type_id(int room_type_id) {
		this.room_type_id = room_type_id;
	}
	
	public double getRoom_space() {
		return room_space;
	}
	
	public void setRoom_space(double room_space) {
		this.room_space = room_space;
	}
	
	public int getDesign_type_id() {
		return design_type_id;
	}
	
	public void setDesign_type_id(int design_type_id) {
		this.design_type_id = design_type_id;
	}
	
	public int getIs_edite() {
		return is_edite;
	}
	
	public void setIs_edite(int is_edite) {
		this.is_edite = is_edite;
	}
	
	public String getWork_img() {
		return work_img;
	}
	
	public void setWork_img(String work_img) {
		this.work_img = work_img;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public int getIs_delete() {
		return is_delete;
	}
	
	public void setIs_delete(int is_delete) {
		this.is_delete = is_delete;
	}
	
	public String getAdd_time() {
		return add_time;
	}
	
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	
	public String getDelete_time() {
		return delete_time;
	}
	
	public void setDelete_time(String delete_time) {
		this.delete_time = delete_time;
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
	
	public int getOrder_count() {
		return order_count;
	}
	
	public void setOrder_count(int order_count) {
		this.order_count = order_count;
	}
	
	public double getMoney() {
		return money;
	}
	
	public void setMoney(double money) {
		this.money = money;
	}
	
	public int getCommunity_id() {
		return community_id;
	}

	public void setCommunity_id(int community_id) {
		this.community_id = community_id;
	}
	
	public int getIs_work() {
		return is_work;
	}

	public void setIs_work(int is_work) {
		this.is_work = is_work;
	}

	public String getDesigner_thumb() {
		return designer_thumb;
	}

	public void setDesigner_thumb(String designer_thumb) {
		this.designer_thumb = designer_thumb;
	}

	public String getHouse_type() {
		return house_type;
	}

	public void setHouse_type(String house_type) {
		this.house_type = house_type;
	}

	/**
	 * Returns the list reference held in workRooms, which is null until set.
	 */
	public List<WorkRoom> getWorkRooms() {
		return workRooms;
	}

	public void setWorkRooms(List<WorkRoom> workRooms) {
		this.workRooms = workRooms;
	}

	/**
	 * The annotation gives this field the name work_room, the snake_case form the other fields use
	 * directly, while its Java name and its accessors use workRooms.
	 */
	@JSONField(name = "work_room")
	private List<WorkRoom> workRooms;

	public String getDesign_type() {
		return design_type;
	}
	public void setDesign_type(String design_type) {
		this.design_type = design_type;
	}
	public String getSpace() {
		return space;
	}
	public void setSpace(String space) {
		this.space = space;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	
	/**
	 * Like workRooms, it is declared after accessors that use it; it is null until
	 * setCommunity_arr is called, and getCommunity_arr returns that same list.
	 */
	private List<Communities> community_arr ;

	public List<Communities> getCommunity_arr() {
		return community_arr;
	}

	public void setCommunity_arr(List<Communities> community_arr) {
		this.community_arr = community_arr;
	}
	
}
