package com.gartenix.homebar.model;

/**
 * The region database on the server: its MD5 and where to download it.
 */
public class SqliteResult {
	/**
	 * hash is text, so compare it to a locally computed MD5 in the same letter case.
	 */
	private String hash;
	private String url;

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
