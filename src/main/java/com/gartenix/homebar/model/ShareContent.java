/*
 * Holds the title, description, image URL and link of a share, plus the friend flag that selects
 * where the share goes.
 */
package com.gartenix.homebar.model;

import java.io.Serializable;

/**
 * A link shared to WeChat; friend is true for a chat, false for the moments.
 */
public class ShareContent implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String description;
	private String imgUrl;
	private String url;
	/**
	 * Starts false under both constructors, so a share targets the moments unless setFriend(true)
	 * is called.
	 */
	private boolean friend;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isFriend() {
		return friend;
	}

	public void setFriend(boolean friend) {
		this.friend = friend;
	}

	public ShareContent() {
	}

	/**
	 * Fills the four text fields in the order title, description, image, link.
	 */
	public ShareContent(String title, String description, String imgUrl, String url) {
		this.title = title;
		this.description = description;
		this.imgUrl = imgUrl;
		this.url = url;
	}

}
