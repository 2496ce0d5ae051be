/*
 * Tracks Bluetooth adapter and classic connection events and turns bonded controllers into input
 * devices registered with the input manager. StartScan sets isScanning and registers a broadcast
 * receiver for adapter state, ACL connect and disconnect, bond and class changes; StopScan clears
 * the flag and unregisters the receiver. On a connect or a completed bond, the receiver schedules
 * a FindJoyStickTask that retries CreateDevice on a timer thread; on a disconnect, it schedules
 * one that calls RemoveDevice once. Scan polls the adapter, reports its state and tries each
 * paired device directly. Adapter state reaches the manager only when it changes.
 */
package com.cyveto.zenralia.input.bluetooth;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.InputDevice;

import com.cyveto.zenralia.ZenraliaSDK;
import com.cyveto.zenralia.input.ZenraliaInputManager;
import com.cyveto.zenralia.input.ZenraliaInputManagerBaseClass;
import com.cyveto.zenralia.input.base.ZenraliaInputBase;
import com.cyveto.zenralia.input.base.ZenraliaInputDeviceFactory;
import com.cyveto.zenralia.input.base.ZenraliaInputDeviceHelper;

import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class ZenraliaBluetoothFactoryForUnreal extends ZenraliaInputDeviceFactory {
	/**
	 * These are CreateDevice result codes: CREATE_PLEASE_RETRY makes FindJoyStickTask spend one of
	 * its tries, and any other value stops the task.
	 */
	protected static final int CREATE_OK = 0;
	protected static final int CREATE_FAILED = 1;
	protected static final int CREATE_PLEASE_RETRY = 2;
	
    private static ZenraliaBluetoothFactoryForUnreal mFactory = null;
    private ZenraliaInputManagerBaseClass mManager = null;
    private BluetoothAdapter mAdapter;
    
    private final String CONNECTION = "bluetooth";
    
    /**
     * Creates the single factory instance on the first call and returns that same instance
     * afterwards.
     */
    public static ZenraliaBluetoothFactoryForUnreal getZenraliaBluetoothFactory()
    {
        if (mFactory == null)
        {
            mFactory = new ZenraliaBluetoothFactoryForUnreal();
        }
        
        return mFactory; 
    }

    private ZenraliaBluetoothFactoryForUnreal()
    {
    	mAdapter = BluetoothAdapter.getDefaultAdapter();
        mFactory = this;
        mConnection = CONNECTION;
        mManager = ZenraliaInputManager.getCurrentZenraliaInputManagerSlave();
    }
         
    
    /**
     * The state starts at STATE_OFF, so an initial OFF report is not forwarded to the manager.
     */
    int mBluetoothState = BluetoothAdapter.STATE_OFF;
    /**
     * Synchronized because both Scan and the receiver call it; the manager hears only real
     * changes, so a report of ON followed by a second ON is forwarded once.
     */
    synchronized void setBluetoothState(int state) {
		if (state != mBluetoothState) {
			mBluetoothState = state;
			
			this.mManager.onBluetoothAdapterStateChanged(mBluetoothState);
		}
	}

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            BluetoothDevice device = null;
            int bondState = 0;

            switch (action) {
	            case BluetoothAdapter.ACTION_STATE_CHANGED:
		            // A missing state extra counts as STATE_OFF.
		            int newState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);	
		            ZenraliaSDK.LogTrace("ZenraliaJoyStickManager - BluetoothAdapter: "
		            		+ action
		            		+ " - new state"
		            		+ newState);
		            setBluetoothState(newState);
	                break;
	            case BluetoothDevice.ACTION_ACL_DISCONNECTED:
	            case BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED:
	            	device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
	            	bondState = device.getBondState();
	            	ZenraliaSDK.LogTrace("ZenraliaJoyStickManager - ACTION_ACL_DISCONNECTED: "
	            				+ device.getName() + device.getAddress() + " : " + bondState);

					// Only bonded devices are removed; this task starts at once and runs a single
					// time, because RemoveDevice sets its tries to zero.
					if (bondState == BluetoothDevice.BOND_BONDED)
					{
						// Remove device
						ZenraliaSDK.LogTrace("ZenraliaJoyStickManager - RemoveDevice: "
								+ device.getName() + device.getAddress());
						Timer timer = new Timer();
						FindJoyStickTask task = new FindJoyStickTask(timer, device, false);
						timer.schedule(task, 0, 1000);
					}
	            	break;
	            case BluetoothDevice.ACTION_ACL_CONNECTED:
					device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					bondState = device.getBondState();
					ZenraliaSDK.LogTrace("ZenraliaJoyStickManager - ACTION_ACL_CONNECTED: "
										+ device.getName() + device.getAddress() + " : " + bondState);
					
					// Create device
					if (bondState == BluetoothDevice.BOND_BONDED)
					{
						// The first creation attempt waits 500 ms and later attempts follow every
						// second; with three retry results, attempts run at 500, 1500 and 2500 ms
						// before the timer is cancelled.
						Timer timer = new Timer();
						FindJoyStickTask task = new FindJoyStickTask(timer, device, true);
						timer.schedule(task, 500, 1000);
					}
					break;
	            case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
	            	device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
	            	bondState = device.getBondState();
	            	ZenraliaSDK.LogTrace("ZenraliaJoyStickManager - BOND_STATE_CHANGED: "
	            			+ device.getName() + device.getAddress() + " : " + bondState);
	                switch (bondState)
	                {
	                    case BluetoothDevice.BOND_BONDED:
							// A completed bond also schedules creation, so a device that bonds and
							// connects can get two tasks; objSyncCreateDevice makes their attempts
							// run one at a time.
							Timer timer = new Timer();
							FindJoyStickTask task = new FindJoyStickTask(timer, device, true);
							timer.schedule(task, 500, 1000);
	                        break;
	                    case BluetoothDevice.BOND_BONDING:
	                    case BluetoothDevice.BOND_NONE:
	                    default:
	                        break;
	                }
	                break;

	            case BluetoothDevice.ACTION_CLASS_CHANGED:
	                // Bluetooth class of a remote device has changed.
	                break;

            }
        }
    };

	boolean isRegisterJoyStickReceiver = false;
	boolean isScanning = false;

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN) @Override
	public void StartScan(Activity activity) {
		// isScanning is set even when the receiver is already registered; running tasks stop at
		// their next run once the flag is false.
		isScanning = true;
		if (!isRegisterJoyStickReceiver) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
			filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
			filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
			filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
			filter.addAction(BluetoothDevice.ACTION_CLASS_CHANGED);
			// StopScan needs this same activity, because a receiver is unregistered from the
			// context it was registered on.
			activity.registerReceiver(this.receiver, filter);
			isRegisterJoyStickReceiver = true;
		}
	}

	@SuppressLint("DefaultLocale")
	@Override
	public void Scan() {
		if (isScanning) {
			if (mAdapter != null) {
				if (mAdapter.isEnabled()) {
					// Each poll with the adapter enabled reports STATE_ON, which setBluetoothState
					// forwards only if the state differs.
					setBluetoothState(BluetoothAdapter.STATE_ON);
					Set<BluetoothDevice> paired_device = mAdapter
							.getBondedDevices();

					for (BluetoothDevice bd : paired_device) {
						if (paired_device != null) {
							bd.getName();

							// 根据专属的蓝牙名字建立手柄

							this.CreateDevice(bd);
						}
					}
				} else {
					setBluetoothState(BluetoothAdapter.STATE_OFF);
				}
			} else {
				// With no adapter, this call only fetches the default one; paired devices are
				// tried on the next call.
				mAdapter = BluetoothAdapter.getDefaultAdapter();
			}
		}
	}

    

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN) @Override
	public void StopScan(Activity activity) {
		this.isScanning = false;
		if (isRegisterJoyStickReceiver) {
			UnregisterJoyStickReceiver(activity);
			isRegisterJoyStickReceiver = false;
		}
	}
	
	private void UnregisterJoyStickReceiver(Activity activity) {
		if (isRegisterJoyStickReceiver) {
			activity.unregisterReceiver(this.receiver);
			this.isRegisterJoyStickReceiver = false;
		}
	}

	/**
	 * Returns 0 when the device is already connected or has been handed to the manager, and
	 * returns CREATE_FAILED only when onConnect rejects it.
	 */
	protected int CreateDevice(BluetoothDevice device, ZenraliaInputBase myDevice)
	{
		int errorCode = 0; 
		
		String uniqueName = ZenraliaInputDeviceHelper.getUniqueName(device);
		if (!IsConnected(uniqueName))
		{
			myDevice.setType(2);
			myDevice.Init(device.getName(), uniqueName, CONNECTION, device);
			
			// Device types 3 and 4 are queued with the manager instead of being connected now.
			if (3 == myDevice.mDeviceType
					|| 4 == myDevice.mDeviceType) {
				// these device types wait in the ready-to-connect list
				this.mManager.ReadyToConnect(myDevice);

			} else {
				if (!this.mManager.onConnect(myDevice)) {
					errorCode = CREATE_FAILED;
				}
			}
		}
		return errorCode;
	}
	
	/**
	 * Each Timer runs its tasks on its own thread, so this lock stops creation attempts from
	 * several events from interleaving.
	 */
	Object objSyncCreateDevice = new Object();
	protected int CreateDevice(BluetoothDevice device) {
		synchronized (objSyncCreateDevice) {
			int errorCode = 0;
			String name = device.getName();
			// A name already waiting in the ready-to-connect list returns 0, which ends the task
			// without creating the device again.
			if (true != this.mManager.isInReadyToConnectList(name)) {
				ZenraliaInputBase myDevice = super.GetDevice(name);

				// Types 2 and 1 go on to CreateDevice(device, myDevice); a missing or unbonded
				// device, type 0 or any other type falls through to CREATE_PLEASE_RETRY.
				if (myDevice != null
						&& device.getBondState() == BluetoothDevice.BOND_BONDED) {

					if (myDevice.getType() == 2) {
						return CreateDevice(device, myDevice);
					} else
					{
						List<InputDevice> inputDeviceList = ZenraliaInputDeviceHelper
								.getInputDeviceList(name);

						if (myDevice.getType() == 1) {
							return CreateDevice(device, myDevice);
						} else if (myDevice.getType() == 0) {
							// For type 0 with mDeviceType 2 and no input device under its own
							// name, the controller is looked for under the listed generic HID
							// names instead; the result still asks for a retry.
							if (inputDeviceList.size() == 0
									&& myDevice.mDeviceType == 2) {
								String[] NameList = { "MTK BT HID", "Broadcom Bluetooth HID" };
								for (String itor : NameList) {

									List<InputDevice> deviceList = ZenraliaInputDeviceHelper
											.getInputDeviceList(itor);

									// a single generic HID input device is present
									if (deviceList.size() == 1) {
										ZenraliaSDK.NativeSetZenralia2Number(1);
									}
								}
							}
						}
					}
				}

				errorCode = CREATE_PLEASE_RETRY;
			}

			return errorCode;
		}
	}
	
	protected void RemoveDevice(BluetoothDevice device) {
		String uniqueName = ZenraliaInputDeviceHelper.getUniqueName(device);
		// The device is disconnected only when the manager reports its unique name as connected,
		// so repeated disconnect events do nothing further.
		if (this.mManager.IsConnected(uniqueName)) {
			this.mManager.onDisconnect(uniqueName);
		}
	}

	@Override
	public void ReconnectSpp(Activity activity) {
	}
	
	public class FindJoyStickTask  extends TimerTask  {

		private BluetoothDevice mDevice = null;
		private Timer mTimer = null;
		private boolean mIsAdd = true;
		/**
		 * Three retry results are allowed before the timer is cancelled, and any other outcome
		 * ends the task at once.
		 */
		private int mTries = 3;
		public FindJoyStickTask(Timer timer, BluetoothDevice device, boolean isAdd) {
			super();
			this.mTimer = timer;
			this.mDevice = device;
			this.mIsAdd = isAdd;
		}

		@Override
		public void run() {
			try {
				// Once scanning has stopped, the task ends without touching the device.
				if (isScanning) {
					if (mIsAdd) {
						if (CreateDevice(mDevice) == CREATE_PLEASE_RETRY) {
							this.mTries--;
						} else {
							this.mTries = 0;
						}
					} else {
						RemoveDevice(mDevice);
						this.mTries = 0;
					}
				} else {
					this.mTries = 0;
				}
			} catch (Exception e) {
				ZenraliaSDK.LogError(e.toString());
				this.mTries = 0;
			}

			// cancel stops the timer's thread and purge drops the finished task; the references
			// are then released.
			if (this.mTries == 0) {
				mTimer.cancel();
				mTimer.purge();
				mTimer = null;
				mDevice = null;
			}
		}
	}

}
