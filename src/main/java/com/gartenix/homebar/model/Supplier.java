/*
 * Holds one supplier row: a long id plus the name, thumbnail, goods count and description as
 * strings.
 */
package com.gartenix.homebar.model;

/**
 * A supplier in a list.
 */
public class Supplier {
	/**
	 * A long, so these ids compare with ==, while Store's string ids need equals.
	 */
	private long id;
	private String name;
	private String supplier_thumb;
	/**
	 * The goods count is text, unlike the long id, so parse it before comparing or adding counts.
	 */
	private String goods_count;
	private String description;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSupplier_thumb() {
		return supplier_thumb;
	}

	public void setSupplier_thumb(String supplier_thumb) {
		this.supplier_thumb = supplier_thumb;
	}

	public String getGoods_count() {
		return goods_count;
	}

	public void setGoods_count(String goods_count) {
		this.goods_count = goods_count;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
