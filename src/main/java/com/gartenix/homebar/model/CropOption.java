/*
 * Plain holder with public fields for a title, an icon Drawable and an Intent.
 */
package com.gartenix.homebar.model;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropOption {
	public CharSequence title;
	public Drawable icon;
	public Intent appIntent;
}
