package com.gartenix.homebar.utils;

import android.content.Context;
import android.graphics.Paint;
import android.widget.TextView;

/**
 * View helpers used by the popup windows and the supplier screen.
 */
public class ViewUtil {

	/**
	 * Shows the text struck through, as for an original price next to the selling price.
	 */
	public static void setTextLine(TextView textView, String text) {
		textView.setText(text);
		// The flags are added to the current ones, so other paint flags stay set.
		textView.getPaint().setFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
	}

	public static int getScreenH(Context context) {
		// Screen height in pixels, from the resources' display metrics.
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
