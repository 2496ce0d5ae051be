/*
 * Connects to a bonded Bluetooth LE device through a vendor GATT library and turns changes in its
 * input characteristics into button press and release events on a Controller. connect() registers
 * a broadcast receiver, looks for the primary service matching UUID_ZCP, starts a GATT connection,
 * then blocks on this object's monitor for up to ten seconds. The receiver does the rest: after
 * the connect broadcast it asks for the characteristics, stores their handles by UUID, enables
 * notifications, builds a Configuration chosen by which input handle exists, sets the state to
 * CONNECTED and wakes connect(). Input values then arrive through the GATT callback, which
 * compares each value's bits with the previous value to fire events. mGattState, mGattService and
 * mZcpHandles are shared between the calling thread, the main looper and the callback.
 */
package com.ixrilia.zc;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.motorola.bluetoothle.BluetoothGatt;
import com.motorola.bluetoothle.IBluetoothGattCallback;
import com.ixrilia.internal.AndroidLibUtil;

import java.io.IOException;

/**
 * Connector type for Motorola Razr
 */
class MotorolaRazrGattConnector extends EventAdapter {
	/**
	 * The service UUID selects the primary service and is passed to every GATT call; the three
	 * characteristic UUIDs below are matched against the GATT_CHARACTERISTICS_GET broadcast.
	 */
	private static final String UUID_ZCP = "5f860120-3f99-11e2-9eac-0002a5d5c51b";
	private static final String UUID_ZCP_INPUT = "0000de01-0000-1000-8000-00805f9b34fb";
	private static final String UUID_ZCP_OUTPUT = "0000de02-0000-1000-8000-00805f9b34fb";
	private static final String UUID_ZCP_INPUT2 = "0000de05-0000-1000-8000-00805f9b34fb";

	/**
	 * Indexes into mZcpHandles.
	 */
	private static final int ZCP_INPUT = 0;
	private static final int ZCP_OUTPUT = 1;
	private static final int ZCP_INPUT2 = 2;

	/**
	 * Milliseconds that connect() waits for the receiver to finish setup before it judges the
	 * attempt.
	 */
	private static final int ZCP_CONNECT_TIMER = 10000;

	/**
	 * Not final because the constructor appends "@" and hashCode(), so log lines from several
	 * connectors can be told apart.
	 */
	private String          TAG                      = "BLE";

	private BluetoothDevice mDevice;
	private String          mUri;
	private String          mName;
	/**
	 * Bit i set means button i was down in the last input value; updateDigitalInput compares
	 * against it and then replaces it, and each completed setup resets it to 0.
	 */
	private int             mButtonBitState;
	/**
	 * True only after a configuration was delivered, so a failed attempt produces no disconnection
	 * event.
	 */
	private boolean         mConfigCompleted;

	/**
	 * Moves DISCONNECTED to CONNECTING in connect(), to CONNECTED in the receiver, to
	 * DISCONNECTING in disconnect(), and back to DISCONNECTED on the disconnect broadcast or a
	 * failed connect().
	 */
	private State mGattState = State.DISCONNECTED;
	private Controller mController;

	/**
	 * Handles stay null until found; which input slot is filled decides the model configuration.
	 */
	private final String[] mZcpHandles = new String[3];
	/**
	 * Created in connect() and set to null in disconnect(); the delayed runnables copy it and
	 * check for null because disconnect() may run before they fire.
	 */
	private BluetoothGatt mGattService;

	/**
	 * Broadcasts are system-wide, so any whose device extra is missing or differs from mDevice are
	 * ignored.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			final String action = intent.getAction();
			Log.i(TAG, action);

			final BluetoothDevice dev = intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

			if (null == dev || !dev.equals(mDevice)) {
				return;
			}

			if ("com.motorola.bluetoothle.bluetoothgatt.action.GATT_CONNECTED".equals(action))
			{
				// A connect broadcast only counts while an attempt is in progress.
				if(mGattService == null || mGattState != State.CONNECTING)
				{
					return;
				}

				if (intent.getBooleanExtra("com.motorola.bluetoothle.bluetoothgatt.extra.CONNECT_RESULT", false)) {
					// Characteristic discovery is posted 250 ms later on the main looper; its
					// result comes back as GATT_CHARACTERISTICS_GET.
					Handler handler = new Handler(Looper.getMainLooper());
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mGattService.readGattCharacteristics(dev,
									UUID_ZCP);
						}
					}, 250);

				}
				else {
					try
					{
						Log.i(TAG, "Connection failed.");
						// disconnect() sets DISCONNECTING, so the waiting connect() finds no
						// CONNECTED state when its wait ends and throws.
						disconnect();
						return;
					}
					catch(Exception ly)
					{
						return;
					}
				}
			}
			else if("com.motorola.bluetoothle.bluetoothgatt.action.GATT_DISCONNECTED".equals(action))
			{
				Log.i(TAG, "Disconnected from " + mName);
				// The receiver unregisters itself here, which lets a later connect() register it
				// again.
				mGattState = State.DISCONNECTED;
				if (mConfigCompleted) {
					mController.fire_disconnectionEvent();
					mConfigCompleted = false;
				}
				// Same lookup as in connect(), so the Application that registered the receiver is
				// the one that unregisters it.
				Application app = AndroidLibUtil.getApplication();
				if (app == null) {
					app = IxriliaActivityManager.getActivity().getApplication();
				}
				app.unregisterReceiver(mBroadcastReceiver);
				return;
			}
			else if("com.motorola.bluetoothle.bluetoothgatt.action.GATT_CHARACTERISTICS_GET".equals(action))
			{
				if(mGattService == null || mGattState != State.CONNECTING)
				{
					return;
				}

				// uuids and handles are parallel arrays read index by index; unknown UUIDs are
				// only logged.
				String[] uuids = intent.getStringArrayExtra("com.motorola.bluetoothle.bluetoothgatt.extra.CHARCATERISTICS_UUIDS");
				String[] handles = intent.getStringArrayExtra("com.motorola.bluetoothle.bluetoothgatt.extra.CHARCATERISTICS_HANDLE");
				for (int i=0; i<handles.length; ++i) {
					if (UUID_ZCP_INPUT.equals(uuids[i])) {
						Log.v(TAG, "- INPUT: [" + uuids[i] + "]");
						mZcpHandles[ZCP_INPUT] = handles[i];
					}
					else if (UUID_ZCP_OUTPUT.equals(uuids[i])) {
						Log.v(TAG, "- OUTPUT: [" + uuids[i] + "]");
						mZcpHandles[ZCP_OUTPUT] = handles[i];
					}
					else if (UUID_ZCP_INPUT2.equals(uuids[i])) {
						Log.v(TAG, "- INPUT2: [" + uuids[i] + "]");
						mZcpHandles[ZCP_INPUT2] = handles[i];
					}
					else {
						Log.v(TAG, "- unknown: [" + uuids[i] + "]");
					}
				}

				// register
				if (mZcpHandles[ZCP_INPUT] != null)
				{
					// Writes {0x01, 0x00} to the client characteristic configuration descriptor of
					// each input characteristic found, which enables notifications; both writes
					// are posted with the same 250 ms delay.
					Handler handler = new Handler(Looper.getMainLooper());
					handler.postDelayed(new Runnable(){
						@Override
						public void run() {
							byte[] value = { 0x01, 0x00 };
							BluetoothGatt gatt = mGattService;
							if (gatt == null) {
								return;
							}
							gatt.writeGattConfigurationDesc(dev, UUID_ZCP, mZcpHandles[ZCP_INPUT], value, 0x02);
						}                	
					}, 250);
				}
				if (mZcpHandles[ZCP_INPUT2] != null)
				{
					Handler handler = new Handler(Looper.getMainLooper());
					handler.postDelayed(new Runnable(){
						@Override
						public void run() {
							byte[] value = { 0x01, 0x00 };
							BluetoothGatt gatt = mGattService;
							if (gatt == null) {
								return;
							}
							gatt.writeGattConfigurationDesc(dev, UUID_ZCP, mZcpHandles[ZCP_INPUT2], value, 0x02);
						}                	
					}, 250);


				}

				// INPUT wins if both inputs exist (6 buttons); INPUT2 alone gives 10 buttons; with
				// neither the method returns while still CONNECTING, so connect() times out and
				// fails.
				Configuration config = new Configuration();
				if (mZcpHandles[ZCP_INPUT] != null)
				{
					Log.d(TAG, "TYPE L2D0604Z");
					config.setModelName("JM1-L2D0604Z");
					config.setPlatformId(10);
					config.setModelId(0);
					config.setFirmwareVersionMajor(1);
					config.setFirmwareVersionMinor(0);
					config.setFirmwareVersionRevision(0);

					config.setButtonCount(6);
					// Button i maps to game action 188 + i and label i + 1.
					config.setButtonGameAction(0, 188); 
					config.setButtonGameAction(1, 189); 
					config.setButtonGameAction(2, 190); 
					config.setButtonGameAction(3, 191);
					config.setButtonGameAction(4, 192);
					config.setButtonGameAction(5, 193);
					config.setButtonLabel(0, "1");
					config.setButtonLabel(1, "2");
					config.setButtonLabel(2, "3");
					config.setButtonLabel(3, "4");
					config.setButtonLabel(4, "5");
					config.setButtonLabel(5, "6");
				}
				else if (mZcpHandles[ZCP_INPUT2] != null)
				{
					Log.d(TAG, "TYPE L2D1000Z");
					config.setModelName("JM1-L2D1000Z");
					config.setPlatformId(10);
					config.setModelId(1);
					config.setFirmwareVersionMajor(1);
					config.setFirmwareVersionMinor(0);
					config.setFirmwareVersionRevision(0);

					config.setButtonCount(10);
					config.setButtonGameAction(0, 188);
					config.setButtonGameAction(1, 189); 
					config.setButtonGameAction(2, 190); 
					config.setButtonGameAction(3, 191);
					config.setButtonGameAction(4, 192);
					config.setButtonGameAction(5, 193);
					config.setButtonGameAction(6, 194);
					config.setButtonGameAction(7, 195);
					config.setButtonGameAction(8, 196);
					config.setButtonGameAction(9, 197);
					config.setButtonLabel(0, "1");
					config.setButtonLabel(1, "2");
					config.setButtonLabel(2, "3");
					config.setButtonLabel(3, "4");
					config.setButtonLabel(4, "5");
					config.setButtonLabel(5, "6");
					config.setButtonLabel(6, "7");
					config.setButtonLabel(7, "8");
					config.setButtonLabel(8, "9");
					config.setButtonLabel(9, "10");
				}
				else
				{
					Log.d(TAG, "TYPE unknown");
					return;
				}

				Log.i(TAG, "Connected to " + mName);
				// The state must be CONNECTED before notifyAll, because connect() decides success
				// only by reading mGattState after its wait ends.
				mGattState = State.CONNECTED;
				// wake up connect(), which waits on the connector
				synchronized(MotorolaRazrGattConnector.this)
				{
					MotorolaRazrGattConnector.this.notifyAll();
				}
				mController.setConfiguration(config);
				mController.fire_connectionEvent(config);
				mButtonBitState = 0;
				mConfigCompleted = true;

			}
			else if("com.motorola.bluetoothle.bluetoothgatt.action.GATT_CHARACTERISTICS_READ".equals(action))
			{
			}

			else if("com.motorola.bluetoothle.bluetoothgatt.action.GATT_CHARACTERISTICS_WRITE".equals(action))
			{
			}

			else if("android.bluetooth.device.action.ACL_CONNECTED".equals(action))
			{
			}
			else if("android.bluetooth.device.action.ACL_DISCONNECTED".equals(action))
			{
			}
		}
	};

	/**
	 * Both delivery paths reduce the payload to an int in which bit i means button i is down.
	 */
	private IBluetoothGattCallback.Stub mGattServiceCallback =  new IBluetoothGattCallback.Stub()
	{
		@Override
		public void indicationGattCb(BluetoothDevice device, String service,
				String charHandle, String[] char_vals) throws RemoteException
				{
			Log.i(TAG, "IndicationGatt");
			// Indication values arrive as hex strings and only the first is used; "05" gives
			// buttons 0 and 2 down, and an unparsable value becomes 0, releasing every held
			// button.
			if (charHandle != null && (charHandle.equals(mZcpHandles[ZCP_INPUT]) || charHandle.equals(mZcpHandles[ZCP_INPUT2]))) {
				int input = 0;
				try {
					input = Integer.parseInt(char_vals[0], 16);
				}
				catch(NumberFormatException e) {
					// just to make sure
				}
				updateDigitalInput(input);
			}
				}

		@Override
		public void notificationGattCb(BluetoothDevice device, String service,
				String charHandle, byte[] value) throws RemoteException
				{
			Log.i(TAG, "NotificationGatt");
			if (charHandle.equals(mZcpHandles[ZCP_INPUT]) || charHandle.equals(mZcpHandles[ZCP_INPUT2])) {
				int input = 0;
				// Bytes are assembled little-endian: {0x05, 0x01} gives 0x05 + (0x01 << 8) =
				// 0x105, so buttons 0, 2 and 8 are down.
				for (int i=0, pos=0; i<value.length; ++i, pos += 8) {
					input += (value[i] & 0xff) << pos;
				}
				updateDigitalInput(input);
			}
				}

		// Checks all 32 bits: 0 to 1 fires pressed, 1 to 0 fires released, unchanged fires
		// nothing. From 0x5 to 0x6, button 1 is pressed, button 0 released, button 2 silent.
		private void updateDigitalInput(int input) {
			Log.i(TAG, "DigitalInput:" + Integer.toHexString(input));
			for (int i=0; i<32; ++i)
			{
				int buttonMask = (1<<i);
				if (0 != (buttonMask & input) && (mButtonBitState & buttonMask) == 0)
				{
					mController.fire_buttonPressed(i);
				}
				else if ((0 == (buttonMask & input)) && 0 != ((mButtonBitState & buttonMask)))
				{
					mController.fire_buttonReleased(i);
				}
			}
			mButtonBitState = input;
		}
			};

			enum State {
				DISCONNECTED,
				CONNECTING,
				CONNECTED,
				DISCONNECTING
			}

			/**
			 * A device that reports a Bluetooth class is treated as not LE; it or an unbonded
			 * device makes construction throw before any field is set.
			 */
			public MotorolaRazrGattConnector(BluetoothDevice dev, String uri, String name) {
				TAG = TAG+"@"+hashCode();

				// LE devices report no Bluetooth class
				boolean isLE = null == dev.getBluetoothClass();
				Log.i(TAG, "DEV-CHECK: LE="+isLE);
				if(!isLE || BluetoothDevice.BOND_BONDED != dev.getBondState())
				{
					throw new RuntimeException();
				}

				mDevice=dev;
				mUri=uri;
				mName=name;
			}

			@Override
			void setController(Controller controller) {
				mController = controller;
			}

			@Override
			public String getName() {
				return mName;
			}

			@Override
			public String getUri() throws IOException {
				return mUri;
			}

			/**
			 * Needs a bonded device in the DISCONNECTED state. The receiver runs on the main
			 * thread, so the wait can only end early when connect() is called from another thread.
			 */
			@Override
			public void connect()
					throws SecurityException, IOException
					{
				int gattConnected = -1;

				if(BluetoothDevice.BOND_BONDED != mDevice.getBondState()) {
					throw new IOException("Device is not paired.");
				}
				if (State.DISCONNECTED != mGattState)
				{
					throw new IOException("Already connected.");

				}

				Application app = AndroidLibUtil.getApplication();
				if (app == null) {
					app = IxriliaActivityManager.getActivity().getApplication();
				}
				try
				{
					IntentFilter filter = new IntentFilter();
					filter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
					filter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
					filter.addAction("com.motorola.bluetoothle.bluetoothgatt.action.GATT_CONNECTED");
					filter.addAction("com.motorola.bluetoothle.bluetoothgatt.action.GATT_DISCONNECTED");
					filter.addAction("com.motorola.bluetoothle.bluetoothgatt.action.GATT_CHARACTERISTICS_GET");
					filter.addAction("com.motorola.bluetoothle.bluetoothgatt.action.GATT_CHARACTERISTICS_READ");
					filter.addAction("com.motorola.bluetoothle.bluetoothgatt.action.GATT_CHARACTERISTICS_WRITE");
					filter.addAction("com.motorola.bluetoothle.bluetoothgatt.SET_COMPLETE");
					filter.addAction("com.motorola.bluetoothle.bluetoothgatt.GET_COMPLETE");
					app.registerReceiver(mBroadcastReceiver, filter);

					Log.i(TAG, "Connecting to " + mName);
					// wait() needs this monitor and releases it while waiting, so the receiver's
					// synchronized notifyAll can run.
					synchronized (this)
					{
						mGattService = new BluetoothGatt(app);
						String[] gatt_services = mGattService.getGattPrimaryServices(mDevice);
						if(null != gatt_services)
						{
							// Only the service matching UUID_ZCP starts a connection; if the
							// device lists none, the method falls through to the finally block,
							// which throws an IOException.
							for(int i=0; i < gatt_services.length; i++)
							{
								String serv = gatt_services[i];
								Log.i(TAG, "SERVICE:" + serv);
								if(serv.equalsIgnoreCase(UUID_ZCP))
								{
									mGattState = State.CONNECTING;
									// Maps the library's boolean result onto 0 for started and -1
									// for refused.
									gattConnected = mGattService.connectGatt(mDevice, UUID_ZCP, mGattServiceCallback) ? 0 : -1;
									if (0 == gattConnected) {
										try
										{
											// A timeout or an interrupt falls through alike;
											// success is judged only by mGattState in the finally
											// block.
											wait(ZCP_CONNECT_TIMER);
										}
										catch(InterruptedException e) {
											// nothing to do
										}
									}
								}
							}
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					throw new IOException("Connection failed.");
				}
				finally
				{
					// Any outcome but CONNECTED (no matching service, refused connect, timeout,
					// unknown model) unregisters the receiver, tears down and throws; an exception
					// thrown here supersedes one from the catch block.
					if (mGattState != State.CONNECTED)
					{
						try
						{
							app.unregisterReceiver(mBroadcastReceiver);
						}
						catch(Exception e) {
							// nothing to do
						}
						// Acts only while CONNECTING or CONNECTED.
						disconnect();
						mGattState = State.DISCONNECTED;
						throw new IOException("Connection failed.");
					}
				}
					}

			@Override
			public boolean isConnected() {
				// CONNECTING counts as connected, so disconnect() also tears down an attempt in
				// progress; DISCONNECTING and DISCONNECTED give false.
				boolean isConnected = false;
				switch(mGattState)
				{
					case CONNECTING:
					case CONNECTED:
						isConnected = true;
					default:
						break;
				}
				return isConnected;
			}

			@Override
			public void disconnect() throws IOException {
				// mGattService is cleared even if disconnectGatt throws; the later disconnect
				// broadcast sets DISCONNECTED and unregisters the receiver.
				if (isConnected())
				{
					Log.i(TAG, "Disconnecting from " + mName);
					synchronized (this)
					{
						try
						{
							mGattState = State.DISCONNECTING;
							Log.i(TAG, "- invoke close.");
							mGattService.disconnectGatt(mDevice, UUID_ZCP);
						}
						catch(Exception e) {
							// nothing to do
						}
						finally
						{
							mGattService = null;
						}

					}
				}
			}

			/**
			 * Returns -1 when not connected, 3 without an output characteristic, 0 when written,
			 * and 15 when the write is refused or throws.
			 */
			@Override
			public int sendDigitalOutputReport(boolean[] outputs) throws IOException {
				int retVal = -1;
				synchronized (this)
				{
					if (mGattService == null || mGattState != State.CONNECTED)
					{
						return retVal;
					}

					// output
					if (null == mZcpHandles[ZCP_OUTPUT])
					{
						return 3;
					}

					byte mask = 0;
					// Only the first four outputs are used, so the array needs at least four
					// entries; {true, false, true, false} gives mask 0x05.
					for (int i = 0; i< 4; i++)
					{
						if (outputs[i])
						{
							mask |= 1<<i;
						}
					}

					byte[] value = { mask };							
					Log.i(TAG, "DigitalOutput:" + Integer.toHexString(value[0]));

					try
					{
						if (mGattService.writeGattCharacteristicValue(mDevice, UUID_ZCP, mZcpHandles[ZCP_OUTPUT], value, value.length)) {
							retVal = 0; // OK
						}
					}
					catch(Exception ly)
					{
						ly.printStackTrace();
					}

					if(0 != retVal)
					{
						retVal = 15;
					}
				}
				return retVal;
			}

			/**
			 * Input reaches callers only as Controller events, so stream reading, async listeners
			 * and raw writes always throw IOException.
			 */
			@Override
			public boolean supportsAsyncReading() throws IOException {
				return false;
			}

			@Override
			public void setAsyncReadListener(IAsyncReadListener asyncReadListener) throws IOException {
				throw new IOException();
			}

			@Override
			public byte[] read(byte[] buffer) throws IOException {
				throw new IOException();
			}

			@Override
			public void write(byte[] buffer) throws IOException {
				throw new IOException();
			}
}
