/*
 * Carries a house plan being uploaded: house and decoration ids, a deluxe flag, plan image,
 * community, city region, house type, area size and room pictures. It implements Serializable, so
 * the whole object can be written out and rebuilt as one unit.
 */
package com.gartenix.homebar.model;

import com.gartenix.homebar.adapter.RoomPic;

import java.io.Serializable;
import java.util.ArrayList;

public class UploadHouse implements Serializable{
	/**
	 * Serialized forms carry this number, and deserializing checks it against the class's value,
	 * failing with InvalidClassException on a mismatch.
	 */
	private static final long serialVersionUID = 1L;

	/***设计师需要绘制的户型id*/
	private String houseId;
	private String decorateId;
	private boolean deluxe;
	private String planImg;
	private String community_name;
	private String cityRegionId;
	private String cityRegionName;
	private String houseType;
	/**
	 * Area size is kept as text, and nothing here parses it as a number.
	 */
	private String areaSize;
	/**
	 * Declared as the concrete ArrayList, which implements Serializable, where the List interface
	 * does not.
	 */
	private ArrayList<RoomPic> roomPics;
	public String getHouseId() {
		return houseId;
	}
	public void setHouseId(String houseId) {
		this.houseId = houseId;
	}
	public void setDecorateId(String id) {
		this.decorateId = id;
	}
	public String getDecorateId() {
		return decorateId;
	}
	public boolean isDeluxe() {
		return deluxe;
	}
	public void setDeluxe(boolean deluxe) {
		this.deluxe = deluxe;
	}
	public String getPlanImg() {
		return planImg;
	}
	public void setPlanImg(String planImg) {
		this.planImg = planImg;
	}
	public String getCommunity_name() {
		return community_name;
	}
	public void setCommunity_name(String community_name) {
		this.community_name = community_name;
	}
	public String getCityRegionId() {
		return cityRegionId;
	}
	public void setCityRegionId(String cityRegionId) {
		this.cityRegionId = cityRegionId;
	}
	public String getCityRegionName() {
		return cityRegionName;
	}
	public void setCityRegionName(String cityRegionName) {
		this.cityRegionName = cityRegionName;
	}
	public String getHouseType() {
		return houseType;
	}
	public void setHouseType(String houseType) {
		this.houseType = houseType;
	}
	public String getAreaSize() {
		return areaSize;
	}
	public void setAreaSize(String areaSize) {
		this.areaSize = areaSize;
	}
	/**
	 * Returns the stored list itself, so changes made to it show in this object.
	 */
	public ArrayList<RoomPic> getRoomPics() {
		return roomPics;
	}
	public void setRoomPics(ArrayList<RoomPic> roomPics) {
		this.roomPics = roomPics;
	}
	
}
