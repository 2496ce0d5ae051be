/*
 * Groups a tab's id and name with its list of MallCategory entries; the name-only constructor
 * leaves id and the list null.
 */
package com.gartenix.homebar.model;

import java.io.Serializable;
import java.util.List;

/**
 * A tab of the mall: a group of categories.
 */
public class CategoryAttr implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private List<MallCategory> cat_list;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes a caller makes show through this
	 * object.
	 */
	public List<MallCategory> getCat_list() {
		return cat_list;
	}

	public void setCat_list(List<MallCategory> cat_list) {
		this.cat_list = cat_list;
	}

	public CategoryAttr() {
	}

	public CategoryAttr(String name) {
		this.name = name;
	}

}
