package com.gartenix.homebar.db;

import android.content.Context;

/**
 * The name the old DIY picker uses for CityDBUtils; it works the same way.
 */
public class CityDBUtils2 extends CityDBUtils {

    public CityDBUtils2(Context context) {
        super(context);
    }
}
