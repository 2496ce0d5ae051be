/*
 * Zooms by pinch: each scale step multiplies the running scale, which is clamped to the range 1 to
 * 3 and applied as the view's scaleX and scaleY. The protected zoomable flag decides whether
 * touches reach the gesture detector, so a subclass can switch zoom off and on.
 */
package com.gartenix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that a pinch zooms, between its own size and three times it.
 */
public class ZoomImageView extends ImageView {

	private final ScaleGestureDetector detector;
	private float scale = 1f;
	protected boolean zoomable = true;

	public ZoomImageView(Context context) {
		this(context, null);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				// Example: scale 2.5 times a factor of 1.4 gives 3.5, which is clamped to 3; scale
				// 1 times 0.8 gives 0.8, which is clamped back to 1.
				scale = Math.max(1f, Math.min(3f, scale * d.getScaleFactor()));
				setScaleX(scale);
				setScaleY(scale);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (zoomable) {
			detector.onTouchEvent(event);
		}
		super.onTouchEvent(event);
		// Returning true keeps the whole gesture coming to this view even when the superclass
		// would not consume it.
		return true;
	}
}
