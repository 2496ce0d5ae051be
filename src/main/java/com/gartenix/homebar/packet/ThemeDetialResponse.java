/*
 * Response packet holding one ThemeDetial value as its result; getResult returns null until
 * setResult has been called with a value.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.ThemeDetial;
import com.gartenix.openapi.packet.Response;

/**
 * 设计方案
 *
 */
public class ThemeDetialResponse extends Response {

    private ThemeDetial result;

    public ThemeDetial getResult() {
        return result;
    }

    public void setResult(ThemeDetial result) {
        this.result = result;
    }


}
