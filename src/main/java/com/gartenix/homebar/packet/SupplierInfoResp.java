/*
 * Response packet holding one SupplierInfo value as its result; getResult returns the value last
 * passed to setResult, or null before any call.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.SupplierInfo;
import com.gartenix.openapi.packet.Response;

public class SupplierInfoResp extends Response {
    private static final long serialVersionUID = 1L;

    private SupplierInfo result;

    public SupplierInfo getResult() {
        return result;
    }

    public void setResult(SupplierInfo result) {
        this.result = result;
    }

}
