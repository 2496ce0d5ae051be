/*
 * Response subtype whose result is a list of RelateGoods; the package-private field starts null.
 */
package com.gartenix.homebar.model;

import com.gartenix.openapi.packet.Response;

import java.util.List;

public class RelateGoodsResponse extends Response {


    List<RelateGoods> result;

    public List<RelateGoods> getResult() {
        return result;
    }

    public void setResult(List<RelateGoods> result) {
        this.result = result;
    }

}
