/*
 * List response packet that carries a list of AccountLog entries in result, stored by setResult
 * and read back by getResult.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.AccountLog;
import com.gartenix.openapi.packet.ListResponse;

import java.util.List;

public class AccountLogResp extends ListResponse {

	private List<AccountLog> result;

	public List<AccountLog> getResult() {
		return result;
	}

	public void setResult(List<AccountLog> result) {
		this.result = result;
	}

}
