/*
 * Holds one page of goods and the next-page marker. hasNext is true only when next_page is
 * non-null and non-empty, so a null or "" marker ends paging.
 */
package com.gartenix.homebar.model;

import java.util.List;

/**
 * One page of goods.
 */
public class SingleProductsList {
	private String next_page;
	private List<SingleProduct> goods_list;

	public String getNext_page() {
		return next_page;
	}

	public void setNext_page(String next_page) {
		this.next_page = next_page;
	}

	public List<SingleProduct> getGoods_list() {
		return goods_list;
	}

	public void setGoods_list(List<SingleProduct> goods_list) {
		this.goods_list = goods_list;
	}

	public boolean hasNext() {
		return next_page != null && next_page.length() > 0;
	}

}
