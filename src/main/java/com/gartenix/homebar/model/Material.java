package com.gartenix.homebar.model;

import java.io.Serializable;

/**
 * A material of a goods; part is the part of the goods it covers.
 */
public class Material implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized copies readable after field changes.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * A text id; compare it with equals.
	 */
	private String default_texture_id;
	private String part;

	public String getDefault_texture_id() {
		return default_texture_id;
	}

	public void setDefault_texture_id(String default_texture_id) {
		this.default_texture_id = default_texture_id;
	}

	public String getPart() {
		return part;
	}

	public void setPart(String part) {
		this.part = part;
	}

}
