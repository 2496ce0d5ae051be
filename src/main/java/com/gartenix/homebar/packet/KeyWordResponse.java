/*
 * Adds to Response a result list of plain strings, one per keyword, with no further structure.
 */
package com.gartenix.homebar.packet;

import com.gartenix.openapi.packet.Response;

import java.util.List;

/**
 * Reply of hot_keywords and history_keywords.
 */
public class KeyWordResponse extends Response {
	private static final long serialVersionUID = 1L;
	private List<String> result;

	public List<String> getResult() {
		return result;
	}

	public void setResult(List<String> result) {
		this.result = result;
	}

}
