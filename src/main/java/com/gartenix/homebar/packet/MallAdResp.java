/*
 * Response packet holding a list of MallAd entries as its result; the setter and getter share the
 * one list reference.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.MallAd;
import com.gartenix.openapi.packet.Response;

import java.util.List;

public class MallAdResp extends Response {

    private List<MallAd> result;

    public void setResult(List<MallAd> result) {
        this.result = result;
    }

    public List<MallAd> getResult() {
        return result;
    }
}
