package com.ixrilia.zc;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * This device factory is designed for Android BT Device.
 * 
 */

class AndroidDeviceFactory implements IDeviceFactory {

	private static final String TAG = AndroidDeviceFactory.class
			.getSimpleName();
	private IDeviceSearch deviceSearch;
	private static BluetoothAdapter adapter_;

	@Override
	public IDeviceSearch getDeviceSearch() {
		// The chosen search is created once per factory and reused on later calls.
		if (deviceSearch == null) {
			// Check whether the platform offers the Low Energy API.
			boolean ble = true;
			// Low Energy search is chosen only if every one of these members exists; a single
			// missing member falls back to the classic search.
			try {
				BluetoothAdapter.class.getDeclaredMethod("startLeDiscovery",
						(Class<?>[]) null);
				BluetoothDevice.class.getDeclaredMethod("getDeviceType",
						(Class<?>[]) null);
				BluetoothDevice.class.getDeclaredMethod(
						"getRemoteServicePaths", (Class<?>[]) null);
				BluetoothDevice.class.getDeclaredMethod("getUuids",
						(Class<?>[]) null);
				BluetoothDevice.class.getDeclaredField("DEVICE_TYPE_LE");
			} catch (SecurityException e) {
				ble = false;
			} catch (NoSuchMethodException e) {
				ble = false;
			} catch (NoSuchFieldException e) {
				ble = false;
			}
			if (ble) {
				// Try to use Low Energy enabled device search.
				try {
					// The class is loaded by name so this file compiles and runs on builds without
					// the LE search class; any failure to load or construct it falls back to
					// AndroidDeviceSearch.
					Class<?> clazz = Class
							.forName("com.ixrilia.zc.SamsungLEDeviceSearch");
					if (clazz != null) {
						deviceSearch = (IDeviceSearch) clazz
								.getDeclaredConstructor().newInstance();
						Log.i(TAG, "SamsungLEDeviceSearch created.");
					}
				} catch (Exception e) {
					e.printStackTrace();
					// if we failed activate LE enabled device.
					deviceSearch = new AndroidDeviceSearch();
				}
			} else {
				deviceSearch = new AndroidDeviceSearch();
			}
		}
		return deviceSearch;
	}

	@Override
	public IStreamConnector getStreamConnector(String deviceName, String uri) {
		Log.d(getClass().getSimpleName(), "getStreamConnector() name=" + deviceName + " uri=" + uri);
		IStreamConnector streamConnector = null;
		// Tries the connectors in a fixed order: HID, then Low Energy, then stream. The first
		// non-null result wins, and an exception at any stage returns null.
		try {
			streamConnector = AndroidHidEventAdapter.createInstance(uri,
					deviceName);
			if (streamConnector == null) {
				streamConnector = LowEnergyConnectorFactory.createInstance(uri, deviceName);
				if (streamConnector == null) {
					streamConnector = AndroidStreamConnector.createInstance(
							uri, deviceName);
					if (streamConnector == null) {
						Log.i(TAG, uri + " not found");
						streamConnector = null;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			streamConnector = null;
		}
		return streamConnector;
	}

	/**
	 * The adapter is cached statically after the first successful lookup.
	 */
	static BluetoothAdapter getBluetoothAdapter() {
		if (adapter_ != null) {
			return adapter_;
		}
		// Without a Looper on this thread, the lookup is posted to the main thread while this
		// thread polls for the result.
		if (Looper.myLooper() == null) {
			// Message queue has not been created yet - need to post to the
			// handler

			Looper mainLooper = Looper.getMainLooper();
			Handler handler = new Handler(mainLooper);
			// holder for the flag set by the main thread
			class Result {
				public boolean v;
			}
			// we need a final reference for the runnable
			final Result gotresult = new Result();
			// post the work to obtain the BluetoothAdapter
			handler.post(new Runnable() {
				public void run() {
					adapter_ = BluetoothAdapter.getDefaultAdapter();
					gotresult.v = true;
				}
			});
			// 1000 polls of 10 ms each give about 10 seconds before a "timeout" RuntimeException
			// is thrown.
			int count = 1000;
			try {
				// waits up to 10 seconds for the reply
				while (gotresult.v == false && (count-- > 0)) {
					Thread.sleep(10);
				}
				if (gotresult.v == false) {
					throw new RuntimeException("timeout");
				}
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		} else {
			adapter_ = BluetoothAdapter.getDefaultAdapter();
		}
		return adapter_;
	}
}
