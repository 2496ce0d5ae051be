package com.gartenix.homebar.widget.wheelview.views;

/**
 * Told when a WheelView's current item changes.
 */
public interface OnWheelChangedListener {
	/**
	 * Both values are item indexes. The listener is called only when they differ, after the wheel
	 * has rebuilt its views.
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
