/*
 * Adapts an Android InputDevice to the shared input base, feeding the device's events to the
 * manager under a unique device name. Joystick motion goes through the axis translation list, and
 * the first translation that accepts it ends the search. Key events are optionally remapped, then
 * reported as down, long press or up. On connect, each joystick axis range is passed to every
 * translation, and axes a translation does not use are handed to a trailing
 * AxisTranslationOriginal.
 */
package com.cyveto.zenralia.input.hid;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.cyveto.zenralia.ZenraliaSDK;
import com.cyveto.zenralia.input.base.AxisTranslation;
import com.cyveto.zenralia.input.base.AxisTranslationOriginal;
import com.cyveto.zenralia.input.base.ZenraliaInputBase;
import com.cyveto.zenralia.input.base.ZenraliaInputDeviceHelper;

public class ZenraliaHIDGeneral extends ZenraliaInputBase
{
	/**
	 * Set by Init and null until then; while it is null, _initAxes returns without setting up any
	 * axes.
	 */
	protected InputDevice mDevice = null;

	@Override
	public void Init(String deviceName, String uniqueName, String connection, Object device){
		super.Init(deviceName, uniqueName, connection, device);
		
		// The device object must be an InputDevice or this cast throws ClassCastException.
		mDevice = (InputDevice)device;
	}
	
	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent event) 
	{
        boolean	dispatched  = false;
        
        // Events from non-joystick sources return false, so they are left for other handlers.
        if((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) == 0)
        {
        	ZenraliaSDK.LogTrace("MotionEvent with source " + event.getSource());
        	return dispatched;
        }
        
        switch (event.getAction()) 
        {
        case MotionEvent.ACTION_MOVE:
        	// Without a translation list, moves return false; any action other than ACTION_MOVE is
        	// only logged and also returns false.
        	if(mAxisTranslationList != null)
        	{
        		dispatched = false;
        		// Stop at the first translation that handles the event.
        		for(AxisTranslation tmp:mAxisTranslationList)
        		{
        			if(true == tmp.dispatchGenericMotionEvent(event, mManager, mUniqueName))
        			{
        				dispatched = true;
        				break;
        			}
        		}
        	}
        	
        	break;
        default:
            ZenraliaSDK.LogTrace("MotionEvent with action " + event.getAction());
        	
        }

		return dispatched;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) 
	{

		String deviceuniqname = ZenraliaInputDeviceHelper.getUniqueName(event.getDevice());

        int keyaction = event.getAction();
        int keycode = event.getKeyCode();
        if(mKeyMap != null)
        {
        	// A mapped value of 0 means the key has no entry, so the event's own key code is kept.
        	int kcTmp = mKeyMap.get(keycode);
        	if(kcTmp != 0)
        	{
        		keycode = kcTmp;
        	}
        	else
        		keycode = event.getKeyCode();
        }

        boolean ret = false;

        switch (keyaction) 
        {
            case KeyEvent.ACTION_DOWN:
                // The first press reports a key down. Repeats report a long press once held longer
                // than the configured long-press time, and a key down before that or without a config.
                if (event.getRepeatCount() == 0) 
                {
            		ret	= mManager.onKeyDown(deviceuniqname, keycode);
                }
                else if (mInputDeviceConfig != null && event.getEventTime() - event.getDownTime() > mInputDeviceConfig.inputUsage.getLongPressTime()) 
                {
            		ret	= mManager.onKeyLongPress(deviceuniqname, keycode);
                } 
                else 
                {
            		ret	= mManager.onKeyDown(deviceuniqname, keycode);
                }
                break;
            case KeyEvent.ACTION_UP:
        		ret	= mManager.onKeyUp(deviceuniqname, keycode);
                break;
            // Multiple-key and unknown actions are reported as handled without reaching the
            // manager.
            case KeyEvent.ACTION_MULTIPLE:
        	default:
        		ret	= true;
        }

        return  ret;
	}
	
	@Override
	protected void _initAxes()
	{
		if ((mDevice == null) || (mAxisTranslationList == null))
        {
        	return ;
        }
        
        // Unused axes are collected by the last translation when it is an AxisTranslationOriginal.
        AxisTranslation lastTranslation = mAxisTranslationList.get(mAxisTranslationList.size()-1);
        AxisTranslationOriginal  originalTranslation = null;
        if (lastTranslation instanceof AxisTranslationOriginal)
        {
        	originalTranslation = (AxisTranslationOriginal)lastTranslation;
        }
        
        for (InputDevice.MotionRange range : mDevice.getMotionRanges()) 
        {
            if ((range.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) 
            {
            	for(AxisTranslation axisTranslation: mAxisTranslationList)
            	{
            		// Every translation receives the range of every joystick axis, so each can
            		// scale against the device's real minimum and maximum.
            		axisTranslation.setOriginalRangeForAxis(range.getAxis(), range.getMax(), range.getMin());
            		if(true != axisTranslation.isUsedAxis(range.getAxis()))
            			originalTranslation.addAxisAndAxisValue(range.getAxis(), range.getFlat());
            	}
            }
        }
	}
	
	@Override
	protected boolean _Connect() 
	{
		// Axes are set up before the flag is raised, so their ranges are known once the device
		// counts as connected.
		_initAxes();
		
		mbIsDeviceConnect   =	true;
		
		return true;
	}
	
	@Override
	protected boolean _Disconnect() 
	{
		// Only the flag is cleared; the axis state set up on connect is left as it is.
		mbIsDeviceConnect   =	false;
		return true;
	}


}
