/*
 * Holds one bank card record as Serializable strings behind getters and setters that do no checks:
 * ids for the record, bank and region, the bank name, two real-name fields, the name field and a
 * default flag.
 */
package com.gartenix.homebar.model;

import java.io.Serializable;

/**
 * A bank card the designer is paid to; name is the card number.
 */
public class MyBankInfo implements Serializable {
	/**
	 * Fixed at 1 so the serialized version does not shift with compatible edits.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	/**
	 * real_name and bank_real_name are separate fields; setting one leaves the other unchanged.
	 */
	private String real_name;
	/**
	 * The ids are kept as strings, so they compare with equals.
	 */
	private String bank_id;
	private String region_id;
	private String bank_name;
	private String name;
	/** "1" for the default card */
	private String is_default;
	private String bank_real_name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getReal_name() {
		return real_name;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	public String getBank_id() {
		return bank_id;
	}

	public void setBank_id(String bank_id) {
		this.bank_id = bank_id;
	}

	public String getRegion_id() {
		return region_id;
	}

	public void setRegion_id(String region_id) {
		this.region_id = region_id;
	}

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIs_default() {
		return is_default;
	}

	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}

	public String getBank_real_name() {
		return bank_real_name;
	}

	public void setBank_real_name(String bank_real_name) {
		this.bank_real_name = bank_real_name;
	}

}
