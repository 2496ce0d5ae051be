package com.gartenix.homebar.model;

import java.io.Serializable;

/**
 * A goods that can be put into a theme space; state 1 when chosen. goods_id "-1" is the add button.
 */
public class RelateGoods implements Serializable {
	private static final long serialVersionUID = 1L;
	private String goods_id;
	private String goods_name;
	private String goods_thumb;
	/**
	 * An unset state reads 0, so a new item starts unchosen. Compare goods_id with "-1" as text;
	 * the add button is a RelateGoods like any other.
	 */
	private int state;

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_thumb() {
		return goods_thumb;
	}

	public void setGoods_thumb(String goods_thumb) {
		this.goods_thumb = goods_thumb;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

}
