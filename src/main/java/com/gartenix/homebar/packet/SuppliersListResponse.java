/*
 * List response packet carrying a list of Supplier entries in result plus its own next_page and
 * prev_page strings; the overridden paging accessors read and write only these private fields,
 * which stay null until set.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.Supplier;
import com.gartenix.openapi.packet.ListResponse;

import java.util.List;

/**
 * @see Supplier
 */
public class SuppliersListResponse extends ListResponse {
	private List<Supplier> result;
	private String next_page;
	private String prev_page;

	@Override
	public String getNext_page() {
		return next_page;
	}

	@Override
	public void setNext_page(String next_page) {
		this.next_page = next_page;
	}

	@Override
	public String getPrev_page() {
		return prev_page;
	}

	@Override
	public void setPrev_page(String prev_page) {
		this.prev_page = prev_page;
	}

	public List<Supplier> getResult() {
		return result;
	}

	public void setResult(List<Supplier> result) {
		this.result = result;
	}

}
