/*
 * Response packet for a theme list, built on the list response base and carrying one ThemeResult
 * as its payload.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.ThemeResult;
import com.gartenix.openapi.packet.ListResponse;

public class ThemeListResponse extends ListResponse {
	private ThemeResult result;

	public ThemeResult getResult() {
		return result;
	}

	public void setResult(ThemeResult result) {
		this.result = result;
	}



}
