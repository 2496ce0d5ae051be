/*
 * One page of Product entries plus next_page as a string; both fields stay null until their
 * setters run, so a reader should expect a null list.
 */
package com.gartenix.homebar.model;

import java.util.List;

/**
 * One page of works.
 */
public class WorkListResult {
	private String next_page;
	private List<Product> works_list;

	public String getNext_page() {
		return next_page;
	}

	public void setNext_page(String next_page) {
		this.next_page = next_page;
	}

	public List<Product> getWorks_list() {
		return works_list;
	}

	public void setWorks_list(List<Product> works_list) {
		this.works_list = works_list;
	}

}
