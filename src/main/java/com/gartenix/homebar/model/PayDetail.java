package com.gartenix.homebar.model;

/**
 * The account a designer is paid to.
 */
public class PayDetail {
	/**
	 * Not Serializable, so Java serialization of it fails.
	 */
	private String id;
	private String name;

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

}
