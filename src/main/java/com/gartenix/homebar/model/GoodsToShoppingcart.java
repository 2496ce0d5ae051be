/*
 * Serializable cart line holding a goods id, a designer id and a count, with an empty constructor
 * and one that takes the goods id and count.
 */
package com.gartenix.homebar.model;

import java.io.Serializable;

public class GoodsToShoppingcart implements Serializable {
	private static final long serialVersionUID = 1L;
	private long goods_id;
	private long designer_id;
	private int goods_number;

	public long getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(long goods_id) {
		this.goods_id = goods_id;
	}

	public long getDesigner_id() {
		return designer_id;
	}

	public void setDesigner_id(long designer_id) {
		this.designer_id = designer_id;
	}

	public int getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(int goods_number) {
		this.goods_number = goods_number;
	}

	/**
	 * Takes ints and widens goods_id into the long field; designer_id stays 0 until it is set.
	 */
	public GoodsToShoppingcart(int goods_id, int goods_number) {
		this.goods_id = goods_id;
		this.goods_number = goods_number;
	}

	/**
	 * Leaves all three fields at 0 so that later setters can fill them.
	 */
	public GoodsToShoppingcart() {
	}

}
