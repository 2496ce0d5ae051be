package com.gartenix.homebar.model;

import java.io.Serializable;

/**
 * A goods of a theme article. checked and goodsNumber are what the user picks to buy.
 */
public class ThemeDetialGood implements Serializable {
	private static final long serialVersionUID = 1L;
	private String goods_id;
	private String goods_name;
	private String goods_thumb;
	private String good_size;
	private String promote_price;
	private String shop_price;
	private boolean checked;
	private int goodsNumber;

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

	public String getGood_size() {
		return good_size;
	}

	public void setGood_size(String good_size) {
		this.good_size = good_size;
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

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getGoodsNumber() {
		return goodsNumber;
	}

	public void setGoodsNumber(int goodsNumber) {
		this.goodsNumber = goodsNumber;
	}

	public ThemeDetialGood() {
		// Each new goods starts at a count of 1, so a goods picked without touching the count is
		// bought once.
		goodsNumber = 1;
	}

	/**
	 * The promotion price when there is one, otherwise the shop price; "0" when neither is known
	 * (goods chosen for a theme being published carry no price).
	 */
	public String getRealPrice() {
		// promote_price must be null or a number. "0" or below counts as no promotion: promote "0"
		// with shop "199" returns "199".
		if (promote_price != null && Double.valueOf(promote_price) > 0) {
			return promote_price;
		}
		// A missing shop price reads "0" rather than null, so callers can always parse the result.
		return shop_price != null ? shop_price : "0";
	}

}
