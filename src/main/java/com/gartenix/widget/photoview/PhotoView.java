package com.gartenix.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.gartenix.widget.ZoomImageView;

/**
 * Image of a full-screen gallery page: zoomable with a pinch once enabled, with click and long
 * click listeners.
 */
public class PhotoView extends ZoomImageView {

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Off until enable(); the detector made by the superclass constructor stays idle
		// meanwhile.
		zoomable = false;
	}

	/** Turns pinch zoom on. */
	public void enable() {
		zoomable = true;
	}

	public void setLongClickListener(View.OnLongClickListener listener) {
		setOnLongClickListener(listener);
	}
}
