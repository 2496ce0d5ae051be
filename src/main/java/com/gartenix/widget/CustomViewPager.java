/*
 * Adds nothing to ViewPager beyond its two constructors, so it behaves exactly like a plain
 * ViewPager wherever it is used.
 */
package com.gartenix.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The collections screen's pager.
 */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
