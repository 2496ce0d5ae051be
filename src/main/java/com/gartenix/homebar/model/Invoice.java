package com.gartenix.homebar.model;

/**
 * An invoice the user saved: type 3 for a person, 2 for a company; content is the title.
 */
public class Invoice {
	/**
	 * 3 is a person and 2 a company; the no-argument constructor leaves 0, which is neither.
	 */
	private int type;
	private String content;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Invoice() {
	}

	public Invoice(int type, String content) {
		this.type = type;
		this.content = content;
	}

}
