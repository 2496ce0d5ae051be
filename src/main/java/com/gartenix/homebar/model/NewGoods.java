/*
 * Holds the goods matched for one chosen variant: its id, stock, pictures and two prices kept as
 * text, all behind getters and setters that do no checks.
 */
package com.gartenix.homebar.model;

import java.util.List;

/**
 * The goods of a colour, size and material chosen on a goods page.
 */
public class NewGoods {
	private String goods_id;
	/** in stock */
	private int goods_number;
	private List<String> img;
	/**
	 * Both prices stay strings, so picking or comparing them needs parsing, and either may be
	 * null.
	 */
	private String promote_price;
	private String shop_price;

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public int getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(int goods_number) {
		this.goods_number = goods_number;
	}

	public List<String> getImg() {
		return img;
	}

	public void setImg(List<String> img) {
		this.img = img;
	}

	public String getPromote_price() {
		return promote_price;
	}

	public void setPromote_price(String promote_price) {
		this.promote_price = promote_price;
	}

	public String getShop_price() {
		return shop_price;
	}

	public void setShop_price(String shop_price) {
		this.shop_price = shop_price;
	}

}
