/*
 * Holds one page of DesignerWork items and the next_page value, both set and read as given,
 * without copies or checks.
 */
package com.gartenix.homebar.model;

import java.util.List;

/**
 * One page of the user's works.
 */
public class MyWorkResult {
	private String next_page;
	private List<DesignerWork> works_list;

	public String getNext_page() {
		return next_page;
	}

	public void setNext_page(String next_page) {
		this.next_page = next_page;
	}

	public List<DesignerWork> getWorks_list() {
		return works_list;
	}

	public void setWorks_list(List<DesignerWork> works_list) {
		this.works_list = works_list;
	}

}
