/*
 * Response packet holding a list of Bank entries set through setResult, plus a fixed local list
 * that getLocalResult builds on its own.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.Bank;
import com.gartenix.openapi.packet.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 银行列表
 * 
 *
 */
public class BankResponse extends Response {

	private static final long serialVersionUID = 1L;
	
	
	private List<Bank> result;


	public List<Bank> getResult() {
		return result;
	}

	public void setResult(List<Bank> result) {
		this.result = result;
	}
	
	/**
	 * Builds a new list on every call with seven fixed Bank entries, each an id code paired with a
	 * bank name, and never reads or changes result.
	 */
	public List<Bank> getLocalResult(){
		List<Bank> list=new ArrayList<Bank>();
		list.add(new Bank("7", "中国银行"));
		list.add(new Bank("15", "交通银行"));
		list.add(new Bank("19", "招商银行"));
		list.add(new Bank("26", "中国邮政储蓄银行"));
		list.add(new Bank("8", "中国建设银行"));
		list.add(new Bank("6", "中国农业银行"));
		list.add(new Bank("5", "中国工商银行"));
		
		return list;
	}
	
}
