/*
 * Response packet holding one DesignerDetail as its result, stored by setResult and returned
 * unchanged by getResult.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.DesignerDetail;
import com.gartenix.openapi.packet.Response;

public class DesignerDetailResponse extends Response {
    private DesignerDetail result;

    public DesignerDetail getResult() {
        return result;
    }

    public void setResult(DesignerDetail result) {
        this.result = result;
    }
}
