/*
 * Response carrying the details of one Work as its result payload, with plain accessors.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.Work;
import com.gartenix.openapi.packet.Response;

public class WorkDetailsResponse extends Response {
	private Work result;

	public Work getResult() {
		return result;
	}

	public void setResult(Work result) {
		this.result = result;
	}

}
