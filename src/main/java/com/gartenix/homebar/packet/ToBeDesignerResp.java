/*
 * Response body whose payload is a ToBeDesignerResult, held in the result field and exposed only
 * through a plain getter and setter.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.ToBeDesignerResult;
import com.gartenix.openapi.packet.Response;

public class ToBeDesignerResp extends Response {

	private static final long serialVersionUID = 6052570342280077807L;
	
	private ToBeDesignerResult result;

	public ToBeDesignerResult getResult() {
		return result;
	}

	public void setResult(ToBeDesignerResult result) {
		this.result = result;
	}

}
