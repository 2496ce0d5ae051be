/*
 * Response packet holding one MobileLoginResult as its result; getResult returns null until
 * setResult has stored a value.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.MobileLoginResult;
import com.gartenix.openapi.packet.Response;

public class MobileLoginResponse extends Response {

    private MobileLoginResult result;

    public MobileLoginResult getResult() {
        return result;
    }

    public void setResult(MobileLoginResult result) {
        this.result = result;
    }


}
