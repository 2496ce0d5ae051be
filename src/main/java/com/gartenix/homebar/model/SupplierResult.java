/*
 * Holds one page of suppliers and the next_page marker. Unlike SingleProductsList it has no
 * hasNext helper, so callers must test next_page themselves.
 */
package com.gartenix.homebar.model;

import java.util.List;

/**
 * One page of suppliers.
 */
public class SupplierResult {
	private String next_page;
	private List<Supplier> suppliers_list;

	public String getNext_page() {
		return next_page;
	}

	public void setNext_page(String next_page) {
		this.next_page = next_page;
	}

	public List<Supplier> getSuppliers_list() {
		return suppliers_list;
	}

	public void setSuppliers_list(List<Supplier> suppliers_list) {
		this.suppliers_list = suppliers_list;
	}

}
