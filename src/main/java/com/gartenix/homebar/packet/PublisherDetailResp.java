/*
 * Response packet holding one PublisherDetail as its result; the setter and getter simply store
 * and return that reference.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.PublisherDetail;
import com.gartenix.openapi.packet.Response;

public class PublisherDetailResp extends Response {
    private PublisherDetail result;

    public void setResult(PublisherDetail result) {
        this.result = result;
    }

    public PublisherDetail getResult() {
        return result;
    }
}
