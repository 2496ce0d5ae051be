/*
 * Builds the chain of regions from the top ancestor down to a given region by following parent_id
 * links, one findById per level. Callers set the start id and the country option with chained
 * setters, then run the DAO; clear() resets both values so the object can be reused.
 */
package com.gartenix.homebar.db.region;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import core.mate.db.AbsDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.DbManager;

public class FindPathDao extends AbsDao<List<Region>> {
    // 国家一级的地区 id
    private static final int REGION_COUNTRY = 1;

    /**
     * When false, the walk stops on reaching the country-level region, so it is left out of the
     * path.
     */
    private boolean needCountry;

    private String regionId;

    public FindPathDao setNeedCountry(boolean needCountry) {
        this.needCountry = needCountry;
        return this;
    }

    public FindPathDao setRegionId(int regionId) {
        return setRegionId(String.valueOf(regionId));
    }

    public FindPathDao setRegionId(String regionId) {
        this.regionId = regionId;
        return this;
    }

    @Override
    public void clear() {
        super.clear();
        regionId = null;
        needCountry = false;
    }

    @Override
    public List<Region> access(@NonNull DbManager dbManager) throws Exception {
        String regionId = this.regionId;

        // A missing start id is a caller error, signalled before any query runs.
        if (TextUtils.isEmpty(regionId)) {
            throw new IllegalStateException();
        }

        List<Region> paths = null;
        Region region = dbManager.findById(Region.class, regionId);

        // Climbs until a lookup finds no row or the country is reached. For example, 30→5→1 with
        // needCountry false collects 30 and 5, stops at 1, and after reversing returns [5, 30].
        while (region!=null) {
            if (needCountry || region.getRegion_id()!=REGION_COUNTRY) {
                if (paths==null) {
                    paths = new ArrayList<>();
                }
                paths.add(region);
                region = dbManager.findById(Region.class, region.getParent_id());
            } else {
                break;
            }
        }

        if (paths!=null) {
            Collections.reverse(paths);
        }
        // Returns null rather than an empty list when the start id has no row, or when the start
        // is the country and needCountry is false.
        return paths;
    }
}
