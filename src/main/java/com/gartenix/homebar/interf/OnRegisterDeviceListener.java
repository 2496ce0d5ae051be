/*
 * Callback that reports, through a single boolean, whether device registration finished.
 */
package com.gartenix.homebar.interf;

public interface OnRegisterDeviceListener {
	
	void onRegisterComplete(boolean complete);

}
