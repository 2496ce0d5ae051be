/*
 * Entity subtype wrapping a list of RegoinListCity items; the list is null until setResult runs.
 */
package com.gartenix.homebar.model;

import com.gartenix.openapi.model.Entity;

import java.util.List;

public class NewRecommendCityListResult extends Entity {
    public List<RegoinListCity> getResult() {
        return result;
    }

    public void setResult(List<RegoinListCity> result) {
        this.result = result;
    }

    private List<RegoinListCity> result;
}
