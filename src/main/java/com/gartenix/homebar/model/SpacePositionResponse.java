/*
 * Response subtype whose result is a list of SpacePosition; the package-private field starts null.
 */
package com.gartenix.homebar.model;

import com.gartenix.openapi.packet.Response;

import java.util.List;

public class SpacePositionResponse extends Response {

    List<SpacePosition> result;

    public List<SpacePosition> getResult() {
        return result;
    }

    public void setResult(List<SpacePosition> result) {
        this.result = result;
    }
}
