/*
 * Adds to Response the list of HouseNumber, stored in a field named result but exposed through
 * getHouseNumbers and setHouseNumbers.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.HouseNumber;
import com.gartenix.openapi.packet.Response;

import java.util.List;

/**
 * Reply of get_house_number_list: the houses found, in result.
 */
public class HouseNumberListResponse extends Response {
	private static final long serialVersionUID = 1L;
	private List<HouseNumber> result;

	public List<HouseNumber> getHouseNumbers() {
		return result;
	}

	public void setHouseNumbers(List<HouseNumber> houseNumbers) {
		this.result = houseNumbers;
	}

}
