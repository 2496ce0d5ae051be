/*
 * Pairs a goods id with its picture as two plain strings behind getters and setters.
 */
package com.gartenix.homebar.model;

/**
 * A hot goods of the mall.
 */
public class MallHot {
	private String goods_id;
	private String goods_thumb;

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_thumb() {
		return goods_thumb;
	}

	public void setGoods_thumb(String goods_thumb) {
		this.goods_thumb = goods_thumb;
	}

}
