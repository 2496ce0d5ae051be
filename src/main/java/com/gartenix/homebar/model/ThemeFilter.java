/*
 * Carries theme filter options and the current choice in each. Four option lists hold design
 * types, suppliers as Brand entries, prices and areas, and each list has one int position. All
 * fields are package-private with plain accessors.
 */
package com.gartenix.homebar.model;

import java.io.Serializable;
import java.util.List;

public class ThemeFilter implements Serializable {

	List<SimpleFilter> design_type;
	List<Brand>suppliers;
	List<SimpleFilter> price;
	List<SimpleFilter> area;
	/**
	 * Positions start at 0, and nothing here checks them against their list's size, so code that
	 * indexes a list by its position must check the range first.
	 */
	int type_pos;
	int supplier_pos;
	int price_pos;
	int area_pos;
	
	public int getType_pos() {
		return type_pos;
	}
	public void setType_pos(int type_pos) {
		this.type_pos = type_pos;
	}
	public int getSupplier_pos() {
		return supplier_pos;
	}
	public void setSupplier_pos(int supplier_pos) {
		this.supplier_pos = supplier_pos;
	}
	public int getPrice_pos() {
		return price_pos;
	}
	public void setPrice_pos(int price_pos) {
		this.price_pos = price_pos;
	}
	public int getArea_pos() {
		return area_pos;
	}
	public void setArea_pos(int area_pos) {
		this.area_pos = area_pos;
	}
	public List<SimpleFilter> getDesign_type() {
		return design_type;
	}
	public void setDesign_type(List<SimpleFilter> design_type) {
		this.design_type = design_type;
	}
	public List<Brand> getSuppliers() {
		return suppliers;
	}
	public void setSuppliers(List<Brand> suppliers) {
		this.suppliers = suppliers;
	}
	public List<SimpleFilter> getPrice() {
		return price;
	}
	public void setPrice(List<SimpleFilter> price) {
		this.price = price;
	}
	public List<SimpleFilter> getArea() {
		return area;
	}
	public void setArea(List<SimpleFilter> area) {
		this.area = area;
	}
}
