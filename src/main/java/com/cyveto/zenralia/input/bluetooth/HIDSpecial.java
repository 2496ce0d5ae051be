/*
 * A Bluetooth HID device that registers under the name VR-BOX when the system gives it one of two
 * generic HID names, and otherwise keeps the system name.
 */
package com.cyveto.zenralia.input.bluetooth;

import com.cyveto.zenralia.input.base.DeviceType;
import com.cyveto.zenralia.input.hid.ZenraliaHIDGeneral;

public class HIDSpecial   extends ZenraliaHIDGeneral {

	public HIDSpecial()
	{
		super();
		mDeviceType = DeviceType.DEVICE_TYPE_HID_SPECIAL;
	}
	
	@Override
	public void Init( String deviceName,String uniqueName,String connection,Object device)
	{
		String[]  NameList = { "MTK BT HID","Broadcom Bluetooth HID" };
		Boolean bVRBox = false;
		// This is a substring match, so any name containing either entry counts.
		for ( String  string:NameList)
		{
			if (deviceName.contains(string))
			{
				bVRBox = true;
				break;
			}
		}
		
		if (bVRBox)
		{
	        super.Init("VR-BOX", uniqueName, connection,device);
		}else{
	        super.Init(deviceName, uniqueName, connection,device);
		}
	}	
}
