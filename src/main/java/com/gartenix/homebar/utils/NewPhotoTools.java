package com.gartenix.homebar.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Sizes the cover images of the community list.
 */
public class NewPhotoTools {

	/**
	 * Makes the image as wide as the screen and half as high.
	 */
	public static void DesignDrawableHeightWithDisplayMetrics(Activity activity, ImageView imageView) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		if (lp == null) {
			// A view with no layout params yet gets new ones.
			lp = new ViewGroup.LayoutParams(metrics.widthPixels, metrics.widthPixels / 2);
		} else {
			lp.width = metrics.widthPixels;
			// E.g. a 1080-pixel-wide screen gives 1080 x 540; integer division drops any half
			// pixel.
			lp.height = metrics.widthPixels / 2;
		}
		imageView.setLayoutParams(lp);
	}
}
