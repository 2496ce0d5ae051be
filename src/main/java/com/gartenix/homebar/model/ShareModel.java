/*
 * Holds the four text values of a share: title, body text, image URL and link. Unlike
 * ShareContent, it has no flag that chooses the target.
 */
package com.gartenix.homebar.model;

/**
 * What is shared: title, text, image and link.
 */
public class ShareModel {
	private String title;
	private String text;
	private String imageUrl;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
