package com.gartenix.homebar.adapter;

import android.content.Context;

import com.gartenix.homebar.model.ThemeFilter;

/**
 * Single-choice grid of the price ranges in the theme filter; choosedPos starts from the
 * filter's saved price position, and position 0 is "any".
 */
public class ThemeFilterPriceAdapter extends ThemeFilterAreaAdapter {

    /**
     * Same grid and choice rules as the area ranges; only the starting position comes from the
     * price setting.
     */
    public ThemeFilterPriceAdapter(Context context, int mode, ThemeFilter themeFilter) {
        super(context, mode, themeFilter.getPrice_pos());
    }
}
