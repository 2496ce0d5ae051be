package com.gartenix.homebar.db;

/**
 * A place in the old city pickers: its region id and name (from the region table, see
 * CityDBUtils).
 */
public class Region {

    private final int regionId;
    private final String regionName;

    public Region(int regionId, String regionName) {
        this.regionId = regionId;
        this.regionName = regionName;
    }

    public int getRegionId() {
        return regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    /**
     * Gives the name, so a widget that shows an object's toString displays the place's name.
     */
    @Override
    public String toString() {
        return regionName;
    }
}
