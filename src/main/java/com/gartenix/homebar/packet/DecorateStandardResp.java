/*
 * Response packet holding a list of DecorateStandard entries as its result; the setter comes
 * before the getter here, but both just store and return the same list reference.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.DecorateStandard;
import com.gartenix.openapi.packet.Response;

import java.util.List;

/**
 * 装修标准
 * 
 *
 */
public class DecorateStandardResp extends Response {
    private static final long serialVersionUID = 1L;
    private List<DecorateStandard> result;

    public void setResult(List<DecorateStandard> result) {
        this.result = result;
    }

    public List<DecorateStandard> getResult() {
        return result;
    }
}
