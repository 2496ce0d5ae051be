/*
 * Response whose result field holds the list of ThemeStyle entries; it stays null until setResult
 * is called.
 */
package com.gartenix.homebar.model;

import com.gartenix.openapi.packet.Response;

import java.util.List;

public class ThemeStyleResponse extends Response {
	
	//主题列表
	List<ThemeStyle> result;

	public List<ThemeStyle> getResult() {
		return result;
	}

	public void setResult(List<ThemeStyle> result) {
		this.result = result;
	}
}
