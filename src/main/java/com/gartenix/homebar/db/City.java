package com.gartenix.homebar.db;

/**
 * A single place handed to CityDBUtils.CityInitListener.getCity; the old pickers only list places
 * (getCitys), so none is ever handed over.
 */
public class City {
}
