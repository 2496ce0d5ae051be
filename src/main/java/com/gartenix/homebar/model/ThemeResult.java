/*
 * Pairs one list of ThemeItem with the next_page marker, kept as the string it was given; both
 * stay null until their setters run.
 */
package com.gartenix.homebar.model;

import java.util.List;

/**
 * One page of themes.
 */
public class ThemeResult {
	private String next_page;
	private List<ThemeItem> theme_list;

	public String getNext_page() {
		return next_page;
	}

	public void setNext_page(String next_page) {
		this.next_page = next_page;
	}

	public List<ThemeItem> getTheme_list() {
		return theme_list;
	}

	public void setTheme_list(List<ThemeItem> theme_list) {
		this.theme_list = theme_list;
	}

}
