package com.gartenix.openapi.model;

import com.gartenix.openapi.net.AIIResponseCallback;

import java.util.Map;

/**
 * A request held back while there is no valid session, replayed once the session is refreshed.
 * Its parameters are either a key-value map or a JSON string.
 */
public class NoSessionRequest {
	/** 1 GET, 2 POST, 3 form POST */
	private int httpMethed;
	/**
	 * Holds the parameters for the key-value form. params holds them for the JSON-string form.
	 */
	private Map<String, String> mapParams;
	private String params;
	private int index;
	private AIIResponseCallback<?> aiiResponseCallback;

	public int getHttpMethed() {
		return httpMethed;
	}

	public void setHttpMethed(int httpMethed) {
		this.httpMethed = httpMethed;
	}

	public Map<String, String> getMapParams() {
		return mapParams;
	}

	public void setMapParams(Map<String, String> mapParams) {
		this.mapParams = mapParams;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public AIIResponseCallback<?> getAiiResponseCallback() {
		return aiiResponseCallback;
	}

	public void setAiiResponseCallback(AIIResponseCallback<?> aiiResponseCallback) {
		this.aiiResponseCallback = aiiResponseCallback;
	}

}
