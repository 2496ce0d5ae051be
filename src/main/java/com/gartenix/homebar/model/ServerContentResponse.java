/*
 * Response subtype whose result is a single ServerContent object, not a list, null until set.
 */
package com.gartenix.homebar.model;

import com.gartenix.openapi.packet.Response;

public class ServerContentResponse extends Response {


    private ServerContent result;

    public ServerContent getResult() {
        return result;
    }

    public void setResult(ServerContent result) {
        this.result = result;
    }
}
