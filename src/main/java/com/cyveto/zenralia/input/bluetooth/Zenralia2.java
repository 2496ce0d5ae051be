/*
 * Handles a Bluetooth HID controller whose joystick axes carry packed data. Each move event's X
 * and Y values are scaled to integers, unpacked into two 8-bit readings plus a 6-bit checksum, and
 * accepted only when the recomputed checksum matches. Accepted readings are centred to -128..127
 * and compared with the last values, and each changed axis is passed through the axis translation
 * list to the manager. Key events are remapped through mKeyMap, D-pad codes are swallowed, and
 * repeats become long presses once held past the configured time.
 */
package com.cyveto.zenralia.input.bluetooth;

import com.cyveto.zenralia.input.base.DeviceType;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.cyveto.zenralia.ZenraliaSDK;
import com.cyveto.zenralia.input.base.AxisTranslation;
import com.cyveto.zenralia.input.base.AxisTranslationOriginal;
import com.cyveto.zenralia.input.base.ZenraliaInputDeviceHelper;
import com.cyveto.zenralia.input.hid.ZenraliaHIDGeneral;

public class Zenralia2    extends ZenraliaHIDGeneral  {

	public Zenralia2()
	{
		super();
		mDeviceType = DeviceType.DEVICE_TYPE_ZENRALIA2;
	}

	@Override
	public void Init( String deviceName,String uniqueName,String connection,Object device)
	{

		String[]  NameList = { "MTK BT HID","Broadcom Bluetooth HID" };
		Boolean bIsZenralia2 = false;
		for ( String  string:NameList)
		{
			if (deviceName.contains(string))
			{
				bIsZenralia2 = true;
				break;
			}
		}

		if (bIsZenralia2)
		{
            super.Init("Zenralia", uniqueName, connection,device);
		}else{
            super.Init(deviceName, uniqueName, connection,device);
		}
	}

    @Override
	protected void _initAxes()
	{
		// The last translation in the list receives a default entry for axis 0 or 1 whenever some
		// translation does not use that axis.
		AxisTranslation axisTranslationTemp = mAxisTranslationList.get(mAxisTranslationList.size()-1);
		AxisTranslationOriginal axisTranslationOriginalTemp = null;
		if (axisTranslationTemp instanceof AxisTranslationOriginal)
		{
			axisTranslationOriginalTemp = (AxisTranslationOriginal)axisTranslationTemp;
		}
		for ( int i = 0; i < 2; i++ )
		{
			for(AxisTranslation axisTranslation: mAxisTranslationList)
			{
				if ( false == axisTranslation.isUsedAxis(i))
				{
					axisTranslationOriginalTemp.addAxisAndAxisValue(i, 0);
				}
			}
		}

		//这是默认值, 范围是 -128 ~ 127
		if (DeviceType.DEVICE_TYPE_ZENRALIA4 == mDeviceType)
		{
			for(AxisTranslation axisTranslation: mAxisTranslationList)
			{
				axisTranslation.setOriginalRangeForAxis(0, 1, -1);
			}
		}
		else
		{
			for(AxisTranslation axisTranslation: mAxisTranslationList)
			{
				axisTranslation.setOriginalRangeForAxis(0, 127, -128);
			}
		}
	}

	/**
	 * Holds the last accepted X and Y, so only axes whose value changed are sent. Both start at 0,
	 * so a first centred reading of 0 is not sent.
	 */
	protected int mxOldValue=0;
	protected int myOldValue=0;
	protected int AdcX;
	protected int AdcY;
	protected int sumX;
	final protected int[] mValues = new int[2];
	final protected int[] mCheckValues = new int[2];
	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent event) {
		ZenraliaSDK.LogTrace("MJ2 dispatchGenericMotionEvent>>>>>>>>>>>>>>>>>>");
		boolean bRet = false;
		if ((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0 ) {
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// Devices of the ZENRALIA4 type skip the unpacking and use the parent's motion
				// handling.
				if (DeviceType.DEVICE_TYPE_ZENRALIA4 == mDeviceType)
				{
					bRet = super.dispatchGenericMotionEvent(event);
					return bRet;
				}
				int[] values = onJoystickMotion(event);
                int x = values[0];
				int y = values[1];
				Log.d("x and y","Zenralia2 x= " + x + " y= " + y + "oldx = " + mxOldValue + "old y = " + myOldValue);
				ZenraliaSDK.LogTrace("Zenralia2 x= " + x + " y= " + y + "oldx = " + mxOldValue + "old y = " + myOldValue);

				if (x != mxOldValue)
				{
					ZenraliaSDK.LogTrace("Zenralia2 x= " + x + "oldx = " + mxOldValue);
					mxOldValue = x;
					// The changed value is also passed as the third axis argument. When both axes
					// change, the method returns the result of the Y dispatch.
					bRet = dispatchGenericMotionEvent(MotionEvent.AXIS_X, mxOldValue, myOldValue, mxOldValue);
					ZenraliaSDK.LogTrace("Zenralia2 x= " + x + "oldx = " + mxOldValue);
				}

				if (y != myOldValue )
				{
					ZenraliaSDK.LogTrace("Zenralia2 y= " + y + "oldy = " + myOldValue);
					myOldValue = y;
					bRet = dispatchGenericMotionEvent(MotionEvent.AXIS_Y, mxOldValue, myOldValue, myOldValue);
					ZenraliaSDK.LogTrace("Zenralia2 y= " + y + "oldy = " + myOldValue);
				}

			} else {
				ZenraliaSDK.LogTrace("MotionEvent with action " + event.getAction());
			}
		} else {
			ZenraliaSDK.LogTrace("MotionEvent with source " + event.getSource());
		}
		ZenraliaSDK.LogTrace("MJ2 dispatchGenericMotionEvent<<<<<<<<<<<<<<");
		return bRet;
	}

	/**
	 * Stops at the first translation that handles the axis and reports true. Returns false when
	 * none does.
	 */
	@Override
	public boolean dispatchGenericMotionEvent(int AxisID, float x,float y,float z) {
		//这里处理轴事件
		for(AxisTranslation axisTranslation: mAxisTranslationList)
		{
			if ( true == axisTranslation.dispatchGenericMotionEvent(AxisID, x, y, z ,mManager,mUniqueName))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean bret = true;

		String name = ZenraliaInputDeviceHelper.getUniqueName(event.getDevice());

		int action = event.getAction();
		int keycode = event.getKeyCode();
		//for mj2  19 20 21 22 is impossible for special
		if ((KeyEvent.KEYCODE_DPAD_UP == keycode)||(KeyEvent.KEYCODE_DPAD_DOWN == keycode)||(KeyEvent.KEYCODE_DPAD_LEFT == keycode)||(KeyEvent.KEYCODE_DPAD_RIGHT == keycode)) {
			;
		} else {
			keycode = mKeyMap.get(keycode);
			// A result of 0 from the map means no remapping, so the raw code is used.
			if (keycode == 0) {
				keycode = event.getKeyCode();
			}
			switch (action) {
				case KeyEvent.ACTION_DOWN:
                    // The first down fires onKeyDown. Auto-repeats fire onKeyLongPress once the
                    // hold exceeds the long-press time, and onKeyDown before that. Actions other
                    // than down and up leave the result true.
                    if ( event.getRepeatCount() == 0)
                    {
                        bret = mManager.onKeyDown(name, keycode);
                    }
                    else if (event.getEventTime() - event.getDownTime() > mInputDeviceConfig.inputUsage.getLongPressTime()) {
                        bret = mManager.onKeyLongPress(name, keycode);
                    }
                    else {
                        bret = mManager.onKeyDown(name, keycode);
                    }

					break;
				case KeyEvent.ACTION_UP:
					bret = mManager.onKeyUp(name, keycode);
					break;
			}
		}

		return bret;
	}

	/**
	 * Returns the same shared array on every call, so its contents change on the next event. Both
	 * values stay 0 when the checksum fails or reading the axes throws.
	 */
	protected int [] onJoystickMotion(MotionEvent event) {

		mValues[0] = 0;
		mValues[1] = 0;

		try {
			// Scaling by 4096 and truncating gives the integer whose bits getProcData unpacks.
			mCheckValues[0] = (int) (event.getAxisValue(MotionEvent.AXIS_X) * 4096.0f);
			mCheckValues[1] = (int) (event.getAxisValue(MotionEvent.AXIS_Y) * 4096.0f);

			getProcData(mCheckValues[0], mCheckValues[1]);
			int checkSum = getCheckSum();

			if (checkSum == sumX) {
				mValues[0] = AdcX - 128;
				mValues[1] = AdcY - 128;
			}

		} catch (Exception e) {
			e.printStackTrace();
			ZenraliaSDK.LogError(e.toString());
		}
		return mValues;
	}

	/**
	 * Counts zero bits at odd positions of AdcX and one bits at even positions of AdcY, with
	 * position 0 being the most significant of the 8. It adds twice the number of mismatches
	 * between each even-position X bit and the Y bit right after it. For AdcX = AdcY = 128, both
	 * "10000000", the sum is 4 + 1 + 2*1 = 7.
	 */
	protected int getCheckSum() {
		int sum = 0;
		String binaryX8 = Integer.toBinaryString(AdcX);
		String binaryY8 = Integer.toBinaryString(AdcY);
		int len1 = binaryX8.length();
		int len2 = binaryY8.length();
		// Left-padding to 8 characters keeps the positions aligned. AdcX and AdcY never exceed
		// 255, so the strings are never longer than 8.
		if (len1 < 8) {
			for (int i = 0; i < (8 - len1); i++) {
				binaryX8 = "0" + binaryX8;
			}
		}
		if (len2 < 8) {
			for (int i = 0; i < (8 - len2); i++) {
				binaryY8 = "0" + binaryY8;
			}
		}
		int xNum = 0;
		if (binaryX8.substring(1, 2).equals("0"))
			xNum++;
		if (binaryX8.substring(3, 4).equals("0"))
			xNum++;
		if (binaryX8.substring(5, 6).equals("0"))
			xNum++;
		if (binaryX8.substring(7, 8).equals("0"))
			xNum++;
		int yNum = 0;
		if (binaryY8.substring(0, 1).equals("1"))
			yNum++;
		if (binaryY8.substring(2, 3).equals("1"))
			yNum++;
		if (binaryY8.substring(4, 5).equals("1"))
			yNum++;
		if (binaryY8.substring(6, 7).equals("1"))
			yNum++;
		int nor = 0;
		if (binaryX8.charAt(0) != binaryY8.charAt(1))
			nor++;
		if (binaryX8.charAt(2) != binaryY8.charAt(3))
			nor++;
		if (binaryX8.charAt(4) != binaryY8.charAt(5))
			nor++;
		if (binaryX8.charAt(6) != binaryY8.charAt(7))
			nor++;
		sum = xNum + yNum + nor * 2;
		if (sum > 16)
			sum -= 16;
		return sum;
	}

	protected void getProcData(int xData, int yData) {
		int value;
		// A zero pair gives centred readings with sumX 0. That does not match the checksum of 7
		// for 128/128, so the values stay 0.
		if (xData == 0 && yData == 0){
			AdcX = 128;
			AdcY = 128;
			sumX = 0;
		}
		else {
			value = xData;
			// AdcX takes its bits 0-1 from input bits 9-10, bits 2-5 from input bits 0-3 and bits
			// 6-7 from input bits 7-8, so it always lies in 0..255. For xData 1 it is 4.
			AdcX = value >> 9 & 0x03;
			AdcX |= value << 2 & 0x3c;
			AdcX |= value >> 1 & 0xc0;
			// sumX gets bits 3-5 from X input bits 4-6 and bits 0-2 from Y input bits 4-6, giving
			// a value in 0..63.
			sumX = value >> 1 &0x38;

			value = yData;
			AdcY = value >> 9 & 0x03;
			AdcY |= value << 2 & 0x3c;
			AdcY |= value >> 1 & 0xc0;
			sumX |= value >> 4 & 0x07;
		}
	}
}
