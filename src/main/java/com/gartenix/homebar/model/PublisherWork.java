/*
 * Describes one theme as listed on a designer page: its id, name, thumbnail, description and price
 * text.
 */
package com.gartenix.homebar.model;

/**
 * A theme on a publisher's page.
 */
public class PublisherWork {
	/**
	 * The id is a string, so compare ids with equals.
	 */
	private String id;
	private String name;
	private String thumb;
	private String theme_desc;
	/**
	 * The price is text, like ThemeDetial's money, so parse it before any arithmetic.
	 */
	private String money;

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

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getTheme_desc() {
		return theme_desc;
	}

	public void setTheme_desc(String theme_desc) {
		this.theme_desc = theme_desc;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

}
