package com.gartenix.homebar.db;

import android.content.Context;

import com.gartenix.homebar.db.region.FindRegionDao;

import core.mate.async.OnTaskListenerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists of places for the old city pickers, read from the region table (RegionDb): the provinces,
 * or the places under one place. Each list reaches the listener with the level it was asked for.
 */
public class CityDBUtils {

    public static final int TYPE_PROVINCE = 1;
    public static final int TYPE_CITY = 2;
    public static final int TYPE_DISTRICT = 3;
    /**
     * The country, parent of the provinces.
     */
    private static final int COUNTRY_ID = 1;

    /**
     * Read at delivery time, so a listener set after a load started still gets its result.
     */
    private CityInitListener listener;

    public interface CityInitListener {
        /**
         * @param type the level asked for: TYPE_PROVINCE, TYPE_CITY or TYPE_DISTRICT
         */
        void getCitys(List<Region> citys, int type);

        void getCity(City city, int index);
    }

    /**
     * The context is not kept; the places come from RegionDb.
     */
    public CityDBUtils(Context context) {
    }

    public void setCityInitListener(CityInitListener listener) {
        this.listener = listener;
    }

    public void initProvince() {
        // The provinces are the places whose parent is the country.
        load(COUNTRY_ID, TYPE_PROVINCE);
    }

    /**
     * The cities of a province.
     */
    public void initCities(int parentId) {
        load(parentId, TYPE_CITY);
    }

    /**
     * Lets the caller name the level, e.g. TYPE_DISTRICT for the places under a city.
     */
    public void initCities(int parentId, int type) {
        load(parentId, type);
    }

    private void load(int parentId, final int type) {
        RegionDb regionDb = RegionDb.getInstance();
        FindRegionDao dao = regionDb.getCachedDaoOrNewInstance(FindRegionDao.class);
        // The list reaches the listener only through onSuccess; a failed read calls nothing.
        regionDb.access(dao.setParent(parentId), new OnTaskListenerImpl<List<com.gartenix.homebar.db.region.Region>>() {
            @Override
            public void onSuccess(List<com.gartenix.homebar.db.region.Region> regions) {
                List<Region> citys = new ArrayList<>();
                // A null result is handed over as an empty list.
                if (regions != null) {
                    for (com.gartenix.homebar.db.region.Region region : regions) {
                        citys.add(new Region(region.getRegion_id(), region.getRegion_name()));
                    }
                }
                if (listener != null) {
                    // The level is passed through unchanged so one listener can tell provinces,
                    // cities and districts apart.
                    listener.getCitys(citys, type);
                }
            }
        });
    }
}
