package com.gartenix.openapi.model;

/**
 * A record that also carries the server's int flag "result" (1 = success, 2 = failure).
 */
public class Result extends Entity {
	private static final long serialVersionUID = 1L;
	/**
	 * Defaults to 0 when the reply omits the flag, which is neither success nor failure.
	 */
	private int result;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

}
