/*
 * Discovers Bluetooth Low Energy controllers and turns those advertising a supported name into
 * input device objects. StartScan must run first to get the system Bluetooth adapter, which Scan
 * then uses to start an LE scan with this object as the callback. Each advertised device is
 * recorded once per scan in mLeDevices, and a matching name leads to CreateDevcie, which builds,
 * initialises and attaches the device. StopScan ends the scan and clears the record, so the next
 * scan reports devices afresh.
 */
package com.cyveto.zenralia.input.bluetooth;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.cyveto.zenralia.ZenraliaSDK;
import com.cyveto.zenralia.input.ZenraliaInputManager;
import com.cyveto.zenralia.input.ZenraliaInputManagerBaseClass;
import com.cyveto.zenralia.input.base.ZenraliaBLE;
import com.cyveto.zenralia.input.base.ZenraliaInputDeviceFactory;
import com.cyveto.zenralia.input.base.ZenraliaInputDeviceHelper;

import java.util.ArrayList;

/**
 * BLE scan callback factory. Each advertising device is looked at once per scan, and only the name
 * "Zenralia4" leads to a Zenralia4BLE device.
 */
public class ZenraliaBluetoothFactoryBLE extends ZenraliaInputDeviceFactory implements BluetoothAdapter.LeScanCallback
{
	private static final String TAG = ZenraliaBluetoothFactoryBLE.class.getSimpleName();

    private static ZenraliaBluetoothFactoryBLE mFactory = null;
	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	private Context mContext;
	private ZenraliaInputManagerBaseClass mManager = null;
	
	private final String []SupportLteNameList = {"", "Zenralia4", ""};
	private final String CONNECTION = "bluetoothBLE";

	/**
	 * Creates the single shared factory on the first call and returns that same instance on every
	 * later call.
	 */
	public static ZenraliaBluetoothFactoryBLE getZenraliaBluetoothFactory()
	{
		if (mFactory == null)
		{
			mFactory = new ZenraliaBluetoothFactoryBLE();
		}

		return mFactory; 
	}

    public BluetoothAdapter getmBluetoothAdapter() {
		return mBluetoothAdapter;
	}

	public Context getmContext() {
		return mContext;
	}

	/**
	 * The constructor is private, so instances come only from getZenraliaBluetoothFactory; it tags
	 * the factory with the "bluetoothBLE" connection name and captures the current input manager.
	 */
	private ZenraliaBluetoothFactoryBLE() {
        mFactory = this;
        mConnection = CONNECTION;
        mManager = ZenraliaInputManager.getCurrentZenraliaInputManagerSlave();
    }
    
	@SuppressLint("NewApi")
	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void StartScan(Activity context)
    {
		// mContext is stored before the checks, so getmContext returns this activity even when
		// adapter setup fails.
		this.mContext = context;
		if (mBluetoothManager == null)
		{
			mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null)
			{
				Log.e(TAG, "Unable to initialize BluetoothManager.");
				return;
			}
		}

		// Scan and StopScan call methods on mBluetoothAdapter directly, so this method must have
		// obtained it before either of them runs.
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null)
		{
			Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
			return;
		}
    }

	void CreateDevcie(BluetoothDevice device)
	{
		ZenraliaBLE inputdevice = null;
		synchronized (this) {
			// Only index 1 ("Zenralia4") gets a device here; any other name leaves inputdevice null
			// and returns.
			if (SupportLteNameList[1].compareTo(device.getName()) == 0)
			{
				inputdevice = new Zenralia4BLE();
			}

			if (inputdevice == null)
			{
				return;
			}
		}

		// The device is initialised with its advertised name, a helper-derived unique name and the
		// BLE connection tag, and only then is the Bluetooth device attached to it.
		String uniqueName = ZenraliaInputDeviceHelper.getUniqueName(device);
		inputdevice.Init(device.getName(), uniqueName, CONNECTION, inputdevice);
		inputdevice.setBluetoothDevice(device);
	}

	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		String deviceName = device.getName();

		// Devices that advertise without a name are skipped before they are recorded, so a later
		// report from the same device that carries its name can still be handled.
		if (deviceName != null)
		{
			// The callback fires on every advertisement, and this check limits each device to one
			// pass per scan.
			if (!mLeDevices.contains(device)) {
				mLeDevices.add(device);

				for (String name: SupportLteNameList) {
					if (deviceName.compareTo(name) == 0)
					{
						CreateDevcie(device);
					}
				}
			}
		}
	}

    /**
     * Cleared in StopScan, so the duplicate check covers one scan only.
     */
    private ArrayList<BluetoothDevice> mLeDevices = new ArrayList<BluetoothDevice>();
    @Override
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public void Scan()
	{
		ZenraliaSDK.LogTrace("ZenraliaBluetoothFactoryBLE");
		mBluetoothAdapter.startLeScan(this);
	}
    
	@SuppressLint("NewApi")
	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void StopScan(Activity context)
    {
        mLeDevices.clear();
		mBluetoothAdapter.stopLeScan(this);
    }

	@Override
	public void ReconnectSpp(Activity context)
	{
	}
}
