/*
 * Unlike the theme list reply, extends plain Response and carries a single WorkListResult object
 * as its result.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.WorkListResult;
import com.gartenix.openapi.packet.Response;

public class WorksListResponse extends Response {
    private WorkListResult result;

    public WorkListResult getResult() {
        return result;
    }

    public void setResult(WorkListResult result) {
        this.result = result;
    }
}
