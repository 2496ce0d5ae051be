/*
 * Holds the cart reply: a count as an int and the goods as ShoppingCartOder items. The count is
 * stored as given and is not derived from goods_list.
 */
package com.gartenix.homebar.model;

import java.util.List;

/**
 * The cart: count of goods and the goods.
 */
public class ShoppingCartData {
	private int count;
	private List<ShoppingCartOder> goods_list;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<ShoppingCartOder> getGoods_list() {
		return goods_list;
	}

	public void setGoods_list(List<ShoppingCartOder> goods_list) {
		this.goods_list = goods_list;
	}

}
