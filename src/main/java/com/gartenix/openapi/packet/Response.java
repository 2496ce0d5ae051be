package com.gartenix.openapi.packet;

import java.io.Serializable;

/**
 * Envelope of every server reply: error is 0 when the call succeeded, otherwise message says why.
 * Each subclass declares its own result field.
 */
public class Response implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * A reply that omits error leaves 0, which reads as success.
	 */
	private int error;
	/**
	 * Meaningful only when error is nonzero.
	 */
	private String message;

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
