/*
 * Builds a Region query by ANDing equality conditions on id, on parent and, only when requested,
 * on the exist flag.
 */
package com.gartenix.homebar.db.region;

import core.mate.db.dao.AbsFindDao;

public class FindRegionDao extends AbsFindDao<Region>{
    public FindRegionDao setId(int id) {
        and("region_id", "=", id);
        return this;
    }

    public FindRegionDao setParent(int parent) {
        and("parent_id", "=", parent);
        return this;
    }

    public FindRegionDao setNeedExist(boolean needExist) {
        // Passing false adds no condition, so rows match whatever their exist value.
        if (needExist) {
            and("exist", "=", needExist);
        }

        return this;
    }
}
