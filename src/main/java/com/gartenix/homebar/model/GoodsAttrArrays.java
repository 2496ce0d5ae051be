/*
 * Holds three independent lists of option strings, one each for colour, size and material, as
 * Serializable state behind getters and setters.
 */
package com.gartenix.homebar.model;

import java.io.Serializable;
import java.util.List;

/**
 * The colours, sizes and materials a goods can be had in.
 */
public class GoodsAttrArrays implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<String> color;
	private List<String> size;
	private List<String> material;

	/**
	 * Returns the stored list itself, not a copy, and null until set; the same holds for size and
	 * material.
	 */
	public List<String> getColor() {
		return color;
	}

	public void setColor(List<String> color) {
		this.color = color;
	}

	public List<String> getSize() {
		return size;
	}

	public void setSize(List<String> size) {
		this.size = size;
	}

	public List<String> getMaterial() {
		return material;
	}

	public void setMaterial(List<String> material) {
		this.material = material;
	}

}
