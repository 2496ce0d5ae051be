/*
 * Response whose result field carries one ThemeFilter holding the theme filter options.
 */
package com.gartenix.homebar.model;

import com.gartenix.openapi.packet.Response;

public class ThemeFilterResponse extends Response {	
	//主题筛选条件
	ThemeFilter result;

	public ThemeFilter getResult() {
		return result;
	}

	public void setResult(ThemeFilter result) {
		this.result = result;
	}
}
