/*
 * Response packet carrying a list of Areas as its result; the field is package-visible and null
 * until set.
 */
package com.gartenix.homebar.model;

import com.gartenix.openapi.packet.Response;

import java.util.List;

/** 
 * @Description:返回地区编码的Model类
 */
public class AreasResponse extends Response{
    List<Areas> result;

	public List<Areas> getResult() {
		return result;
	}

	public void setResult(List<Areas> result) {
		this.result = result;
	}
	
}
