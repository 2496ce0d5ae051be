/*
 * Base for a Bluetooth Low Energy input device. setBluetoothDevice opens the GATT connection, and
 * mGattCallback drives the rest: a connected state starts service discovery and calls onConnect,
 * discovered services are stored and passed to onServicesDiscovered, and characteristic reads and
 * notifications go to onData. Those hooks are empty here, so a subclass that overrides them
 * supplies the behavior. Axis values enter through the int-based dispatchGenericMotionEvent, while
 * Android key and motion events are never handled.
 */
package com.cyveto.zenralia.input.base;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.List;

public class ZenraliaBLE extends ZenraliaInputBase
{

	private static final String	TAG					= ZenraliaBLE.class.getSimpleName();
	private static boolean		IS_CALL_CONNECT		= false;


	protected BluetoothGatt         				mBluetoothGatt;
	protected BluetoothDevice						mBluetoothDevice;
	protected List<BluetoothGattService>	        mBluetoothGattServiceList;

	protected final BluetoothGattCallback mGattCallback = new BluetoothGattCallback()
	{
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
		{
			if (newState == BluetoothProfile.STATE_CONNECTED)
			{
				Log.i(TAG, "Connected to GATT server.");
				// Discovery is asynchronous, so onConnect runs before onServicesDiscovered.
				Log.i(TAG, "Attempting to start service discovery:" + mBluetoothGatt.discoverServices());
				onConnect();
			}
			else if (newState == BluetoothProfile.STATE_DISCONNECTED)
			{
				Log.i(TAG, "Disconnected from GATT server.");
				onDisonnect();
			}

		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status)
		{
			if (status == BluetoothGatt.GATT_SUCCESS)
			{
				mBluetoothGattServiceList = mBluetoothGatt.getServices();
				ZenraliaBLE.this.onServicesDiscovered();
			}
			else
			{
				Log.w(TAG, "onServicesDiscovered received: " + status);
				// A failed discovery ends the connection through _Disconnect.
				_Disconnect();
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
		{
			if (status == BluetoothGatt.GATT_SUCCESS)
			{
				onData(characteristic);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
		{
			Log.w(TAG, "onCharacteristicChanged");
			onData(characteristic);
		}
	};


	public ZenraliaBLE()
	{
		mType = DeviceType.DEVICE_TYPE_ZENRALIA_BLE;
	}

	@Override
	protected boolean _Connect() {
		// Does no work; the connection is started by setBluetoothDevice.
		return true;
	}

	@Override
	protected boolean _Disconnect()
	{
		// The GATT is disconnected and closed only while mbIsDeviceConnect is set, and the flag is
		// cleared either way.
		if (mbIsDeviceConnect)
		{
			mBluetoothGatt.disconnect();
			mBluetoothGatt.close();
		}
		mbIsDeviceConnect = false;
		return true;
	}

	@Override
	protected void _initAxes() {

	}

	@Override
	public void Init(String deviceName, String uniqueName, String connection, Object device)
	{
		// The device argument is replaced with null before it reaches the base Init.
		super.Init(deviceName,uniqueName,connection,null);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		return false;
	}

	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent event)
	{
		return false;
	}

	@Override
	public boolean dispatchGenericMotionEvent(int AxisID,float x,float y,float z)
	{
		boolean isGen = false;
		// 有数据的，都不做处理
		for (int i = 0; i < mAxisTranslationList.size(); i++)
		{
			// Translations are tried in list order, and the first that reports handling stops the
			// loop, so one reading reaches at most one translation.
			if(true==mAxisTranslationList.get(i).dispatchGenericMotionEvent(AxisID,x,y,z,mManager,mUniqueName))
			{
				isGen = true;
				break;
			}
		}
		return isGen;
	}

	protected void onServicesDiscovered()
	{
	}

	protected void onData(BluetoothGattCharacteristic characteristic)
	{
	}

	protected void onConnect()
	{
	}

	protected void onDisonnect()
	{
	}

	public void setBluetoothDevice(BluetoothDevice bd)
	{
		mBluetoothDevice = bd;
		// mManager must already be set to provide the context. autoConnect false requests a direct
		// connection, and the returned GATT is kept for the read and notification calls below.
		mBluetoothGatt = mBluetoothDevice.connectGatt( mManager.getCurrentContext(),false, mGattCallback);
	}

	protected void setCharacteristicNotification(
			BluetoothGattCharacteristic characteristic,
			boolean enabled)
	{
		if (mBluetoothGatt == null)
		{
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
	}

	public void readCharacteristic(BluetoothGattCharacteristic characteristic)
	{
		if (mBluetoothGatt == null)
		{
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		mBluetoothGatt.readCharacteristic(characteristic);
	}

	// Little-endian: res[0] is the low byte, res[1] the high byte
	public static short twobytes2short(byte[] res)
	{
		short value = 0;
		if (res.length == 2)
		{
			// Masking stops sign extension, so {0x34, 0x12} gives 0x1234. Any length other than 2
			// returns 0.
			value = (short) ((res[0] & 0xFF) | ((res[1] << 8) & 0xFF00));
		}
		return value;

	}

	protected String Bytes2HexString(byte[] data)
	{
		if (data != null && data.length > 0)
		{
			final StringBuilder stringBuilder = new StringBuilder(data.length);
			for (byte byteChar : data)
			{
				// Each byte becomes two uppercase hex digits and a space, so {0x0A, (byte) 0xFF}
				// gives "0A FF " with a trailing space. Null or empty input returns null.
				stringBuilder.append(String.format("%02X ", byteChar));
			}
			return stringBuilder.toString();
		}
		return null;
	}
}
