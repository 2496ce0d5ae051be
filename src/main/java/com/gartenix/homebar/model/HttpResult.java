package com.gartenix.homebar.model;

import com.gartenix.openapi.packet.Response;

/**
 * Reply envelope for the Retrofit calls, with the payload typed by T.
 */
public class HttpResult<T> extends Response {
	private static final long serialVersionUID = 1L;
	/**
	 * T is erased at run time; the payload type comes only from the declared type where it is
	 * used.
	 */
	private T result;

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
	}

}
