package com.gartenix.homebar.model;

/**
 * One attribute value of a goods, e.g. a colour.
 */
public class GoodsAttrValue {
	/**
	 * Only the value text is kept, with no id or attribute name.
	 */
	private String attr_value;

	public String getAttr_value() {
		return attr_value;
	}

	public void setAttr_value(String attr_value) {
		this.attr_value = attr_value;
	}

}
