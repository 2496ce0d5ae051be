/*
 * Response subtype whose result is a list of Style; the package-private field starts null.
 */
package com.gartenix.homebar.model;

import com.gartenix.openapi.packet.Response;

import java.util.List;

public class StyleResponse extends Response {

    List<Style> result;

    public List<Style> getResult() {
        return result;
    }

    public void setResult(List<Style> result) {
        this.result = result;
    }
}
