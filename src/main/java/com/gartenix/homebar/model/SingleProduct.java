/*
 * Holds one goods of a list, with its two prices as text and two helpers. getRealPrice picks the
 * price to show, and isDirectDeal reads the direct-sale flag.
 */
package com.gartenix.homebar.model;

/**
 * A goods in a goods list.
 */
public class SingleProduct {
	private String goods_id;
	private String goods_name;
	private String goods_thumb;
	private String promote_price;
	private String shop_price;
	/** "1" when sold directly */
	private String is_direct_deal;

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

	public String getIs_direct_deal() {
		return is_direct_deal;
	}

	public void setIs_direct_deal(String is_direct_deal) {
		this.is_direct_deal = is_direct_deal;
	}

	/**
	 * The promotion price when there is one, otherwise the shop price.
	 */
	public String getRealPrice() {
		// A non-null promote_price is parsed, so text that is not a number throws
		// NumberFormatException. For example, "0" or "-1" falls back to shop_price, while "59.9"
		// is returned as it is.
		return promote_price != null && Double.valueOf(promote_price) > 0 ? promote_price : shop_price;
	}

	/**
	 * Any value other than exactly "1", including null, yields false.
	 */
	public boolean isDirectDeal() {
		return "1".equals(is_direct_deal);
	}

}
