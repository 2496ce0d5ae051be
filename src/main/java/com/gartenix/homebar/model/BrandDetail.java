/*
 * Holds a supplier's detail data as plain Serializable fields behind getters and setters that do
 * no checks; only the id is numeric, and goods_count stays a string.
 */
package com.gartenix.homebar.model;

import java.io.Serializable;

/**
 * A supplier (brand) as shown on its detail page; content is HTML.
 */
public class BrandDetail implements Serializable {
	/**
	 * Fixed at 1 rather than left to the computed default, so adding a method does not change the
	 * stream version.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * A primitive long, so an unset id reads as 0, not null.
	 */
	private long id;
	private String name;
	private String supplier_thumb;
	private String goods_count;
	/**
	 * Returned as the raw HTML string; rendering it is up to the caller.
	 */
	private String content;
	private String description;
	private String address;
	private String scope;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

}
