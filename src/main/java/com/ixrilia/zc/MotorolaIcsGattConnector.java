/*
 * Connects to a bonded Low Energy device through a platform GATT API reached by broadcast intents
 * and an IBluetoothGattProfile callback stub, finds three characteristics by UUID, enables
 * notifications on the two inputs and writes button bits to the output. connect registers
 * mBroadcastReceiver, sets CONNECTING, requests the service and waits on this object's monitor.
 * The GATT broadcast builds mGattService, ACL_CONNECTED starts characteristic discovery, and
 * gattDiscoverCharacteristicsResponse stores handles, sets CONNECTED, fires the controller's
 * connection event and wakes connect. sendDigitalOutputReport waits on the same monitor for a
 * write callback.
 */
package com.ixrilia.zc;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.IBluetoothGattProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.ParcelFileDescriptor;
import android.os.ParcelUuid;
import android.os.RemoteException;
import android.util.Log;

import com.ixrilia.internal.AndroidLibUtil;

import java.io.IOException;
import java.util.UUID;

class MotorolaIcsGattConnector extends EventAdapter {
	String TAG = "BLE";

	/**
	 * Service UUID requested by connect through getGattServices.
	 */
	private static final String UUID_ZCP = "5f860120-3f99-11e2-9eac-0002a5d5c51b";

	private static final String UUID_ZCP_INPUT = "0000de01-0000-1000-8000-00805f9b34fb";
	private static final String UUID_ZCP_OUTPUT = "0000de02-0000-1000-8000-00805f9b34fb";
	private static final String UUID_ZCP_INPUT2 = "0000de05-0000-1000-8000-00805f9b34fb";

	static enum State {
		DISCONNECTED, CONNECTING, CONNECTED, DISCONNECTING
	};

	BluetoothGattService mGattService;
	State mGattState = State.DISCONNECTED;
	Controller mController;

	private static final int ZCP_INPUT = 0;
	private static final int ZCP_OUTPUT = 1;
	private static final int ZCP_INPUT2 = 2;

	/**
	 * Milliseconds connect waits for discovery to finish.
	 */
	private static final int ZCP_CONNECT_TIMER = 10000;
	/**
	 * Milliseconds a raw write waits for its callback.
	 */
	private static final int ZCP_OUTPUT_TIMER = 1000;

	/**
	 * Characteristic handles indexed by ZCP_INPUT, ZCP_OUTPUT and ZCP_INPUT2, filled during
	 * discovery.
	 */
	final String[] mZcpHandles = new String[3];

	private BluetoothDevice mDevice;
	private String mUri;
	String mName;

	int mButtonBitState;
	/**
	 * Outcome of the last write, set by the write callbacks under the monitor and read after the
	 * wait in sendDigitalOutputReport.
	 */
	boolean mWriteCompleted;
	/**
	 * Set only after a full successful setup; it gates the disconnection event, so a device that
	 * never finished setup fires none.
	 */
	boolean mConfigCompleted;

	/**
	 * Throws RuntimeException for a device that is not LE or not bonded. If getBluetoothDeviceType
	 * is missing at runtime, a device with no Bluetooth class is taken as LE.
	 */
	MotorolaIcsGattConnector(BluetoothDevice device, String uri, String name) {
		TAG = TAG + "@" + this.hashCode();

		boolean isLE = true;
		try {
			isLE = device.getBluetoothDeviceType().equals("LE");
			Log.i(TAG, "DEV-CHECK(a): LE=" + isLE);
		} catch (NoSuchMethodError err) {
			isLE = device.getBluetoothClass() != null ? false : true;
			Log.i(TAG, "DEV-CHECK(b): LE=" + isLE);
		}
		if (!isLE) {
			throw new RuntimeException();
		}
		if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
			throw new RuntimeException();
		}
		mDevice = device;
		mUri = uri;
		mName = name;
	}

	@Override
	void setController(Controller controller) {
		mController = controller;
	}

	/**
	 * Receives broadcasts for every device; those with no EXTRA_DEVICE or for another device
	 * return early.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			BluetoothDevice remoteDevice = intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			Log.i(TAG, action);
			if (remoteDevice == null) {
				// this is not my broadcast
				return;
			}
			if (!remoteDevice.equals(mDevice)) {
				return;
			}
			if ("android.bluetooth.device.action.GATT".equals(action)) {
				synchronized (this) {
					// The service is built once and only while connect is waiting, so a repeated
					// GATT broadcast is ignored; the first handle is taken as the service handle.
					if (mGattService == null
							&& mGattState == State.CONNECTING) {
						try {
							// GATT服务对应handle和UUID的列表
							String[] handles = intent
									.getStringArrayExtra("android.bluetooth.device.extra.GATT");
							// GATT UUID
							ParcelUuid uuid = intent
									.getParcelableExtra(BluetoothDevice.EXTRA_UUID);

							if (handles != null) {
								Log.i(TAG, "Start: UUID:" + uuid.toString());
								mGattService = new BluetoothGattService(
										remoteDevice, uuid, handles[0],
										mGattServiceCallback);

							} else {
								// disconnect here moves the state to DISCONNECTING but sends no
								// notify, so connect waits out its timer and then fails.
								Log.i(TAG, "Connection failed.");
								disconnect();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			} else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
				synchronized (this) {
					if (mGattService != null
							&& mGattState == State.CONNECTING) {
						// The answer to this discovery request arrives in
						// gattDiscoverCharacteristicsResponse.
						mGattService.discoverCharacteristics();
					}
				}
			} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
				Log.i(TAG, "Disconnected from "+mName);
				try {
					disconnect();
				} catch (IOException e) {
				}
				// DISCONNECTED is set only here and in connect's failure path; the receiver then
				// unregisters itself, so a later connect registers it again.
				mGattState = State.DISCONNECTED;
				if(mConfigCompleted) {
					mController.fire_disconnectionEvent();
					mConfigCompleted = false;
				}
				Application app = AndroidLibUtil.getApplication();
				if(app == null) {
					app = IxriliaActivityManager.getActivity().getApplication();
				}
				app.unregisterReceiver(
						mBroadcastReceiver);

			} else if ("android.bleutooth.device.action.GATT_SERVICE"
					.equals(action)) {
				// GATT Service
			} else if ("android.bleutooth.device.action.GATT_SERVICES_CHANGED"
					.equals(action)) {
			}
		}
	};

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public String getUri() throws IOException {
		return mUri;
	}

	@Override
	public void connect() throws SecurityException, IOException {
		if (mDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
			throw new IOException("Device is not paired.");
		}
		// Only DISCONNECTED allows a new attempt; CONNECTING, CONNECTED and DISCONNECTING all
		// throw.
		if (mGattState != State.DISCONNECTED) {
			throw new IOException("Already connected.");
		}

		Application app = AndroidLibUtil.getApplication();
		if(app == null) {
			app = IxriliaActivityManager.getActivity().getApplication();
		}
		
		try {

			IntentFilter filter = new IntentFilter();
			filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
			filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
			filter.addAction("android.bleutooth.device.action.GATT_SERVICE");
			filter.addAction("android.bleutooth.device.action.GATT_SERVICES_CHANGED");
			filter.addAction("android.bluetooth.device.action.GATT");

			app.registerReceiver(mBroadcastReceiver,
					filter);

			Log.i(TAG, "Connecting to " + mName);

			// The state is set and the request sent while holding the monitor, so the callback's
			// notify, which needs the same monitor, cannot arrive before wait starts. wait returns
			// on notify or after 10000 ms.
			synchronized (this) {
				mGattState = State.CONNECTING;
				mDevice.getGattServices(ParcelUuid.fromString(UUID_ZCP)
						.getUuid());
				try {
					wait(ZCP_CONNECT_TIMER);
				} catch (InterruptedException ex) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The state is then not CONNECTED, so the finally block throws its own IOException,
			// which replaces this one.
			throw new IOException("Connection failed.");
		} finally {
			// Any outcome other than CONNECTED, including a timeout, tears down the receiver and
			// the service, forces DISCONNECTED and throws.
			if (mGattState != State.CONNECTED) {
				try {
					app.unregisterReceiver(
							mBroadcastReceiver);
				} catch (Exception e) {
				}
				disconnect();
				mGattState = State.DISCONNECTED;
				throw new IOException("Connection failed.");

				// An intent is a message that can be registered in Android via
				// the registerReceiver method of Application.
				// when that type of message hits (in this case
				// BluetoothDevice.ACTION_ACL_CONNECTED) the onReceive method
				// will be triggered and the message (i.e. intent) will be
				// passed in.
			}
		}
	}

	private IBluetoothGattProfile.Stub mGattServiceCallback = new IBluetoothGattProfile.Stub() {

		@Override
		public void gattEnableBroadcastButton(int ch) throws RemoteException {
			// unused
		}

		@Override
		public void gattDisableBroadcastButton(int ch) throws RemoteException {
			// unused
		}

		@Override
		public void gattEnableNotification(int ch) throws RemoteException {
			// unused
		}

		@Override
		public void gattDisableNotification(int ch) throws RemoteException {
			// unused
		}

		@Override
		public void gattServerDisconnect() throws RemoteException {
			// The state stays DISCONNECTING until the ACL_DISCONNECTED broadcast sets
			// DISCONNECTED.
			try {
				disconnect();
			} catch (IOException e) {
			}
		}

		@Override
		public void gattWriteResponse(String handle, int status) {
			Log.i(TAG, "gattWriteResponse: status:" + status);
			synchronized (MotorolaIcsGattConnector.this) {
				if (status == BluetoothGatt.GATT_SUCCESS) {
					MotorolaIcsGattConnector.this.mWriteCompleted = true;
				} else {
					MotorolaIcsGattConnector.this.mWriteCompleted = false;
				}
				MotorolaIcsGattConnector.this.notify();
			}
		}

		@Override
		public void gattReadResponseString(String handle, int status,
				String value) {
			// unused
		}

		@Override
		public void gattReadResponseRaw(String handle, int status, byte[] value)
				throws RemoteException {
			// unused
		}

		@Override
		public void gattNotificationIndication(String handle, byte[] value)
				throws RemoteException {
			// unused
		}

		@Override
		public ParcelFileDescriptor gattGetDescriptor(String service)
				throws RemoteException {
			// unused
			return null;
		}

		@Override
		public void gattDiscoverCharacteristicsResponse(String[] handles,
				String[] uuids) throws RemoteException {

			boolean find_zcp_in = false;
			boolean find_zcp_in2 = false;
			boolean find_zcp_out = false;

			// Each UUID is compared case-insensitively with the three characteristic UUIDs;
			// unmatched ones are skipped and a repeated one overwrites the earlier handle. handles
			// must be at least as long as uuids.
			for (int i = 0; i < uuids.length; i++) {
				ParcelUuid u = ParcelUuid.fromString(uuids[i]);
				 Log.i(TAG, "#" + i + " : " + uuids[i] + "|" + handles[i]);
				if (u.toString().equalsIgnoreCase(UUID_ZCP_INPUT)) {
					// Ixrilia input
					mZcpHandles[ZCP_INPUT] = handles[i];
					find_zcp_in = true;
				} else if (u.toString().equalsIgnoreCase(UUID_ZCP_INPUT2)) {
					// Ixrilia input 2
					mZcpHandles[ZCP_INPUT2] = handles[i];
					find_zcp_in2 = true;
				} else if (u.toString().equalsIgnoreCase(UUID_ZCP_OUTPUT)) {
					// Ixrilia output
					mZcpHandles[ZCP_OUTPUT] = handles[i];
					find_zcp_out = true;
				}
			}
			Log.i(TAG, "gattDiscoverCharacteristicsResponse: ...");
			// All three characteristics are required; connect is woken with the state still
			// CONNECTING, so it fails and tears down.
			if (!find_zcp_in || !find_zcp_out || !find_zcp_in2) {

				Log.i(TAG, "[ZCP] failed: in=" + find_zcp_in + " out="
						+ find_zcp_out + " in2=" + find_zcp_in2);
				synchronized (MotorolaIcsGattConnector.this) {
					MotorolaIcsGattConnector.this.notify();
				}
				try {
					disconnect();
				} catch (IOException e) {
				}
				return;
			}
			Log.i(TAG, "[ZCP] start: " + mZcpHandles[ZCP_INPUT] + " ," + mZcpHandles[ZCP_OUTPUT]);

			if (mGattService == null) {
				Log.i(TAG, "gatt service is null");
				try {
					disconnect();
				} catch (IOException e) {
				}
				return;
			}
			// The first enableWatcher result is not checked; after that the chain stops at the
			// first false.
			mGattService.enableWatcher(mZcpHandles[ZCP_INPUT]);
			boolean result = mGattService.enableNotifications(true,
					mZcpHandles[ZCP_INPUT]);
			if (result) {
				result = mGattService.enableWatcher(mZcpHandles[ZCP_INPUT2]);
				if (result) {
					result = mGattService.enableNotifications(true,
							mZcpHandles[ZCP_INPUT2]);
				}
			}
			Log.i(TAG, "enableNotifications: res = " + result);
			if (!result) {
				Log.i(TAG, "gatt enableNotifications failure");
				synchronized (MotorolaIcsGattConnector.this) {
					MotorolaIcsGattConnector.this.notify();
				}
				try {
					disconnect();
				} catch (IOException e) {
				}
				return;
			}
			// The state is set before notify so that connect sees CONNECTED when it wakes and
			// skips its teardown.
			mGattState = State.CONNECTED;
			mConfigCompleted = true;
			mController.fire_connectionEvent();
			synchronized (MotorolaIcsGattConnector.this) {
				MotorolaIcsGattConnector.this.notify();
			}
		}

		@Override
		public void gattDiscoverPrimaryServices(String[] handles,
				ParcelUuid[] primary_services) throws RemoteException {
			for (int i = 0; i < primary_services.length; i++) {
				ParcelUuid u = primary_services[i];
				UUID uuid = u.getUuid();
				Log.i(TAG, "#" + i + " : " + uuid + "|" + handles[i]);
			}
		}

		@Override
		public void gattDiscoverIncludedServices(String[] included_services)
				throws RemoteException {
			// unused
		}

		@Override
		public void gattWriteDescriptor(String handle, String char_handle,
				byte[] value) throws RemoteException {
			// unused
		}

		@Override
		public void gattWriteCharacteristic(String service_handle,
				String char_handle, String value_uuid, byte[] value)
				throws RemoteException {

			synchronized (MotorolaIcsGattConnector.this) {
				MotorolaIcsGattConnector.this.mWriteCompleted = true;
				MotorolaIcsGattConnector.this.notify();
			}
		}

		@Override
		public void gattReadDescriptor(String handle, String char_handle)
				throws RemoteException {
			// unused
		}

		@Override
		public void gattReadCharacteristic(String service_handle,
				String char_handle, String value_uuid) throws RemoteException {
			// unused
		}
	};

	@Override
	public boolean isConnected() {
		boolean res = false;
		// CONNECTING counts as connected, so disconnect can abort an attempt in progress.
		switch (mGattState) {
		case CONNECTED:
			// NOTE: no break here, return true
		case CONNECTING:
			res = true;
			break;
		default:
			res = false;
			break;
		}
		return res;
	}

	@Override
	public void disconnect() throws IOException {
		// DISCONNECTED or DISCONNECTING returns at once, so repeated calls do nothing.
		if (isConnected() == false) {
			return;
		}
		Log.i(TAG, "Disconnecting from " + mName);
		synchronized (this) {
			try {
				// Each step catches its own exception, so a null mGattService still reaches the
				// state change and the reset.
				mGattService.deregisterWatcher();
			} catch (Exception e) {
			}
			try {
				mGattState = State.DISCONNECTING;
				Log.i(TAG, "- invoke close.");
				mGattService.close();
			} catch (Exception e) {
			} finally {
				mGattService = null;
			}
		}
	}

	@Override
	public int sendDigitalOutputReport(boolean report[]) throws IOException {
		byte data[] = null;
		int err = 0;

		synchronized (this) {
			// Codes returned: -1 not connected, 3 no output handle, 15 write not confirmed, 0
			// success.
			if (mGattService == null || mGattState != State.CONNECTED) {
				err = -1;
			} else if (mZcpHandles[ZCP_OUTPUT] == null) {
				err = 3;
			} else {
				int buttonBitState = 0;
				// Packs the first four flags into bits 0 to 3; {true,false,true,false} gives 0x05.
				// report needs at least four elements.
				for (int i = 0; i < 4; i++) {
					if (report[i]) {
						buttonBitState |= (1 << i);
					}
				}
				data = new byte[] { (byte) buttonBitState };
				Log.i(TAG, "DigitalOutput:" + Integer.toHexString(data[0]));
			}

			if (err != 0) {
				return err;
			}

			try {
				// Cleared before the write so only a callback for this write marks success; when
				// writeCharacteristicRaw returns false there is no wait and the result is 15.
				mWriteCompleted = false;
				if (mGattService.writeCharacteristicRaw(mZcpHandles[ZCP_OUTPUT],
						data, true)) {
					try {
						wait(ZCP_OUTPUT_TIMER);
					} catch (InterruptedException ex) {
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// A timeout leaves mWriteCompleted false, giving 15.
		return mWriteCompleted ? 0 : 15;
	}

	/**
	 * Only button output is offered; async reading is reported unsupported and read and write
	 * always throw.
	 */
	@Override
	public boolean supportsAsyncReading() throws IOException {
		return false;
	}

	@Override
	public void setAsyncReadListener(IAsyncReadListener l) throws IOException {
		throw new IOException();
	}

	@Override
	public byte[] read(byte[] buf) throws IOException {
		throw new IOException();
	}

	@Override
	public void write(byte[] buf) throws IOException {
		throw new IOException();
	}

}
