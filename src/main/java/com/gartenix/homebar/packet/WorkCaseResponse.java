/*
 * Response whose payload is a List of WorkCase items, kept by reference exactly as passed to
 * setResult and returned unchanged by getResult.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.WorkCase;
import com.gartenix.openapi.packet.Response;

import java.util.List;

public class WorkCaseResponse extends Response  {
	private static final long serialVersionUID = 1L;
	
	private List<WorkCase> result;

	public List<WorkCase> getResult() {
		return result;
	}

	public void setResult(List<WorkCase> result) {
		this.result = result;
	}
	

}
