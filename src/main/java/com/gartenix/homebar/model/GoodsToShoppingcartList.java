/*
 * Serializable wrapper around a single list of GoodsToShoppingcart entries, stored and returned by
 * reference, so the whole list can travel as one object.
 */
package com.gartenix.homebar.model;

import java.io.Serializable;
import java.util.List;

public class GoodsToShoppingcartList implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<GoodsToShoppingcart> list;

	public List<GoodsToShoppingcart> getList() {
		return list;
	}

	public void setList(List<GoodsToShoppingcart> list) {
		this.list = list;
	}

}
