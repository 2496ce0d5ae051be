/*
 * Response packet holding a list of MyBankInfo entries as its result; getResult returns the list
 * last passed to setResult, or null before any call.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.MyBankInfo;
import com.gartenix.openapi.packet.Response;

import java.util.List;

/**
 * 我的银行卡信息
 * 
 *
 */
public class MyBankInfoResponse extends Response {

	private static final long serialVersionUID = 1L;
	
	private List<MyBankInfo> result;

	public List<MyBankInfo> getResult() {
		return result;
	}

	public void setResult(List<MyBankInfo> result) {
		this.result = result;
	}

	
	
}
