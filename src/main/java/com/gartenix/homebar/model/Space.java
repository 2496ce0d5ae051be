/*
 * Gathers what a theme space carries while a theme is being published: the chosen room as a
 * SpacePosition, an id, a path, a description, the main image strings and the RelateGoods placed
 * in it.
 */
package com.gartenix.homebar.model;

import java.io.Serializable;
import java.util.List;

/**
 * A space of a theme being published: its room, text, cover, pictures and goods.
 */
public class Space implements Serializable {
	/**
	 * Because the class is Serializable, every field must be serializable too. SpacePosition and
	 * RelateGoods both implement Serializable, and the list objects set here must be serializable
	 * implementations at runtime.
	 */
	private static final long serialVersionUID = 1L;
	private SpacePosition position;
	private String space_id;
	private String path;
	private String desc;
	private List<String> mainImgs;
	private List<RelateGoods> goods;

	public SpacePosition getPosition() {
		return position;
	}

	public void setPosition(SpacePosition position) {
		this.position = position;
	}

	public String getSpace_id() {
		return space_id;
	}

	public void setSpace_id(String space_id) {
		this.space_id = space_id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public List<String> getMainImgs() {
		return mainImgs;
	}

	public void setMainImgs(List<String> mainImgs) {
		this.mainImgs = mainImgs;
	}

	public List<RelateGoods> getGoods() {
		return goods;
	}

	public void setGoods(List<RelateGoods> goods) {
		this.goods = goods;
	}

}
