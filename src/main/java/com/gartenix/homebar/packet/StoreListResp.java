/*
 * Adds to Response one result list of Store entries; the list is null until setResult is called.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.Store;
import com.gartenix.openapi.packet.Response;

import java.util.List;

/**
 * Reply of suppliers_store_list.
 */
public class StoreListResp extends Response {
	private static final long serialVersionUID = 1L;
	private List<Store> result;

	public List<Store> getResult() {
		return result;
	}

	public void setResult(List<Store> result) {
		this.result = result;
	}

}
