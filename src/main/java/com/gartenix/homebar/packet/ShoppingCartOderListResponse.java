/*
 * List response packet whose result is one ShoppingCartData object, stored by setResult and
 * returned by getResult.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.ShoppingCartData;
import com.gartenix.openapi.packet.ListResponse;

public class ShoppingCartOderListResponse extends ListResponse {

	private ShoppingCartData result;

	public ShoppingCartData getResult() {
		return result;
	}

	public void setResult(ShoppingCartData result) {
		this.result = result;
	}
	

}
