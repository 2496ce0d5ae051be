/*
 * Pairs a supplier id with its display name as plain Serializable state behind getters and setters
 * that do no checks.
 */
package com.gartenix.homebar.model;

import java.io.Serializable;

/**
 * A supplier offered by the theme filter.
 */
public class Brand implements Serializable {
	/**
	 * Fixed so the serialized version does not follow a compiler-computed default that changes
	 * whenever the class is edited.
	 */
	private static final long serialVersionUID = 1L;
	private String suppliers_id;
	private String suppliers_name;

	public String getSuppliers_id() {
		return suppliers_id;
	}

	public void setSuppliers_id(String suppliers_id) {
		this.suppliers_id = suppliers_id;
	}

	public String getSuppliers_name() {
		return suppliers_name;
	}

	public void setSuppliers_name(String suppliers_name) {
		this.suppliers_name = suppliers_name;
	}

}
