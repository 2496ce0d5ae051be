/*
 * Wraps a List of WorkStyle items from the server; the list reference passes through the setter
 * and getter unchanged.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.WorkStyle;
import com.gartenix.openapi.packet.Response;

import java.util.List;

//作品风格的Response
public class WorkStyleResponse extends Response {

	private List<WorkStyle> result;
	public List<WorkStyle> getResult() {
		return result;
	}
	public void setResult(List<WorkStyle> result) {
		this.result = result;
	}

}
