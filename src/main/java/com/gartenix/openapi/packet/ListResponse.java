package com.gartenix.openapi.packet;

/**
 * A reply of one page of a list. next_page is empty on the last page.
 */
public class ListResponse extends Response {
	private static final long serialVersionUID = 1L;
	private String next_page;
	private String prev_page;

	public String getNext_page() {
		return next_page;
	}

	public void setNext_page(String next_page) {
		this.next_page = next_page;
	}

	public String getPrev_page() {
		return prev_page;
	}

	public void setPrev_page(String prev_page) {
		this.prev_page = prev_page;
	}

	/**
	 * Whether there is a next page to ask for.
	 */
	public boolean hasNext() {
		String next = getNext_page();
		// Both null and "" mean the last page, so a reply without next_page ends paging.
		return next != null && next.length() > 0;
	}

}
