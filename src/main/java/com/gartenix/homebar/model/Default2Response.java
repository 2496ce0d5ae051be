/*
 * Response subtype that adds one int result value, 0 until setResult is called.
 */
package com.gartenix.homebar.model;

import com.gartenix.openapi.packet.Response;

public class Default2Response extends Response {

    int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
