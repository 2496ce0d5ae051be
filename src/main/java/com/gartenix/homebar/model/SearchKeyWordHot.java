/*
 * Wraps the hot search words as a list of strings. The list is null until setHotWords is called.
 */
package com.gartenix.homebar.model;

import java.io.Serializable;
import java.util.List;

/**
 * The hot search words.
 */
public class SearchKeyWordHot implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<String> hotWords;

	public List<String> getHotWords() {
		return hotWords;
	}

	public void setHotWords(List<String> hotWords) {
		this.hotWords = hotWords;
	}

}
