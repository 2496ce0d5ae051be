/*
 * Extends the Bluetooth controller with a joystick filter. Only ACTION_MOVE events from
 * joystick-class sources whose X or Y moved more than 0.000001 from the last forwarded values
 * reach the parent and return true; all other events return false.
 */
package com.cyveto.zenralia.input.bluetooth;

import com.cyveto.zenralia.input.base.DeviceType;
import android.view.InputDevice;
import android.view.MotionEvent;

public class Zenralia4 extends Zenralia3
{
	public Zenralia4() 
	{
		mDeviceType = DeviceType.DEVICE_TYPE_ZENRALIA4;
		mType = TYPE_HID_FIRST;
	}
	
	/**
	 * Last forwarded X and Y, compared against each new joystick move.
	 */
	protected float mxOldValuef = 0 ;
	protected float myOldValuef = 0 ;
	
	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent event) 
	{
		if ((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0)
		{
			if (event.getAction() == MotionEvent.ACTION_MOVE)
			{
	            float x = event.getAxisValue(MotionEvent.AXIS_X);
	            float y = event.getAxisValue(MotionEvent.AXIS_Y);
	            if ((Math.abs(x - mxOldValuef) > 0.000001f) || (Math.abs(y - myOldValuef) > 0.000001f))
	            {
	            	mxOldValuef = x;
	            	myOldValuef = y;
	            	super.dispatchGenericMotionEvent(event);
	            	return true;
	            }
			}
		}
		
		return false;
	}
};
