/*
 * List response packet whose result is one SingleProductsList object, not a list, stored by
 * setResult and returned by getResult.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.SingleProductsList;
import com.gartenix.openapi.packet.ListResponse;

public class SingleProductsResponse extends ListResponse {

    private SingleProductsList result;

    public SingleProductsList getResult() {
        return result;
    }

    public void setResult(SingleProductsList result) {
        this.result = result;
    }

}
