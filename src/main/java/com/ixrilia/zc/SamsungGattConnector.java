/*
 * Connects to a bonded Bluetooth LE device through the BluetoothLEClientProfile API and turns
 * notifications from its input characteristics into button press and release events on a
 * Controller. connect() creates an LEClientProfile on a thread that has a Looper, registers a
 * BroadcastReceiver, bonds or connects, and then blocks on this object's monitor for up to ten
 * seconds. The profile callbacks re-send connection, disconnection and discovery results as
 * broadcasts, so the receiver drives the state machine: connected starts discovery, and
 * charrefresh builds a Configuration, enables notifications, sets CONNECTED and calls notifyAll.
 * mState, mZcpHandles and mButtonBitState are shared by the caller's thread, the receiver and the
 * service callbacks, and output writes wait on the same monitor for onWriteCharValue.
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
import android.util.Log;

import com.samsung.bluetoothle.BluetoothLEClientChar;
import com.samsung.bluetoothle.BluetoothLEClientProfile;
import com.samsung.bluetoothle.BluetoothLEClientService;
import com.ixrilia.internal.AndroidLibUtil;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Uses the Samsung BLE API to connect to a ixrilia on the GATT protocol.
 */
class SamsungGattConnector extends EventAdapter
{
    /**
     * Indexes into mZcpHandles; each slot holds the characteristic path that discovery found for
     * one UUID, or "" when none was found.
     */
    private static final int ZCP_INPUT = 0;
    private static final int ZCP_OUTPUT = 1;
    private static final int ZCP_INPUT2 = 2;

    private static String TAG = SamsungGattConnector.class.getSimpleName();
    /**
     * Milliseconds connect() waits for the charrefresh handler to notify; if mState is not
     * CONNECTED after that, the attempt is torn down and fails.
     */
    private static final int ZCP_CONNECT_TIMER = 10000;
    /**
     * Milliseconds sendDigitalOutputReport waits for onWriteCharValue before it reports a timeout.
     */
    private static final int ZCP_OUTPUT_TIMER = 1000;

    private String mName;
    private String mUri;
    private BluetoothDevice mDevice;
    /**
     * Filled by onDiscoverCharacteristics and read by the charrefresh handler to choose a
     * configuration, by onWatcherValueChanged to filter notifications, and by
     * sendDigitalOutputReport to check that an output exists.
     */
    private String mZcpHandles[] = new String[3];
    private Controller mController;
    /**
     * Last decoded input bitmask; each new value is compared with it so that only changed bits
     * fire events.
     */
    private int mButtonBitState;
    /**
     * True only between a completed charrefresh and the next disconnect; it gates unregistering
     * the watcher and firing the disconnection event, so those happen once per established
     * connection.
     */
    private boolean mConfigCompleted = false;
    /**
     * Cleared before each write and set by onWriteCharValue under the monitor, so an
     * acknowledgement from an earlier write does not count for the current one.
     */
    private boolean mDidWrite;

    private static final String UUID_ZCP_INPUT = "";
    private static final String UUID_ZCP_INPUT2 = "";
    private static final String UUID_ZCP = "";
    private static final String UUID_ZCP_OUTPUT = "";

    SamsungGattConnector(BluetoothDevice device, String uri, String name)
    {
        // only LE devices are supported here
        if (device.getDeviceType() != 1) {
            Log.d(TAG, "DevicType = " + device.getDeviceType() + " not LE Device");
            // A rejected device produces no object; the caller gets an unchecked RuntimeException
            // with no message.
            throw new RuntimeException();
        }

        mDevice = device;
        mUri = uri;
        mName = name;
    }

    // //////////////////////////////////////////////////////////////
    // IConnection implementation
    // //////////////////////////////////////////////////////////////
    @Override
    public String getName()
    {
        return mName;
    }

    @Override
    public String getUri() throws IOException
    {
        return mUri;
    }

    @Override
    public void connect() throws SecurityException, IOException
    {
        // Only a DISCONNECTED connector may connect; CONNECTING, CONNECTED and DISCONNECTING all
        // throw.
        if (mState != State.DISCONNECTED)  // TODO: race condition here
            throw new IOException("Already connected.");

        // Falls back to the current activity's Application when the helper returns null; the
        // disconnect handlers repeat this lookup to unregister the receiver.
        Application app = AndroidLibUtil.getApplication();
        if (app == null)
            app = IxriliaActivityManager.getActivity().getApplication();

        // Both branches finish storing the profile in mLeprofile before the receiver is registered
        // and bonding starts, because the receiver and connectLEDevice use it.
        if (Looper.myLooper() == null)
        {
            // no Looper on this thread, we need to run on another thread
            // that has a Looper configured.
            final Looper looper = Looper.getMainLooper();
            Handler handler = new Handler(looper);

            // poll a flag until the profile has been created on the main thread...
            final Application app2 = app;
            // Holder reached through a final reference, so the posted Runnable can signal this
            // thread that the profile exists.
            class Result
            {
                public boolean done;
            }
            final Result result = new Result();
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    mLeprofile = new LEClientProfile(app2);
                    result.done = true;
                }
            });

            // wait for it
            int count = 1000;
            // Polls every 10 ms for at most 1000 rounds, about ten seconds; a main thread busy for
            // 50 ms ends the loop after roughly five rounds. If the flag never flips, connect
            // fails with an unchecked "timeout" exception rather than IOException, before any
            // receiver is registered.
            try
            {
                while (!result.done)
                {
                    if (count-- <= 0)
                        break;
                    Thread.sleep(10);
                }
                if (!result.done)
                    throw new RuntimeException("timeout");
            }
            catch (InterruptedException e)
            {
                // An interrupt while polling is also rethrown unchecked.
                throw new RuntimeException(e);
            }
        }
        else
        {
            // we already have a Looper for this thread so just use it.
            mLeprofile = new LEClientProfile(app);
        }

        try
        {
            // The filter takes system bond-change and ACL-disconnect broadcasts, plus the three
            // custom actions LEClientProfile sends from its own callbacks.
            IntentFilter i = new IntentFilter();
            i.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            i.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            i.addAction("com.ixrilia.zc.SamsungGattConnector.action.connected");
            i.addAction("com.ixrilia.zc.SamsungGattConnector.action.disconnected");
            i.addAction("com.ixrilia.zc.SamsungGattConnector.action.charrefresh");
            app.registerReceiver(mBroadcastReceiver, i);

            Log.i(TAG, "Connecting to " + mName);

            // The state change, the bond step and the wait all hold this monitor; wait() releases
            // it, which lets the charrefresh handler enter its synchronized block and call
            // notifyAll.
            synchronized (this)
            {
                mState = State.CONNECTING;

                // An unbonded device gets createBond and connects later, from the bond-change
                // handler once it is bonded; a bonded device connects at once. Any other bond
                // state starts nothing here and depends on a later bond broadcast.
                switch (mDevice.getBondState())
                {
                case BluetoothDevice.BOND_NONE:
                    Log.i(TAG, "BOND_NONE state");
               		mDevice.createBond();
              		break;

                case BluetoothDevice.BOND_BONDED:
                    Log.i(TAG, "BOND_BONDED state");
                    connectLEDevice();
                    break;
                }

                // TODO: make this correct. Use Java BlockingQueue maybe.
                try
                {
                    // Returns on notifyAll, on timeout or spuriously; success is judged only by
                    // mState in the finally block, not by why the wait ended.
                    wait(ZCP_CONNECT_TIMER);
                }
                catch (InterruptedException e)
                {
                }
            }
        }
        catch (Exception e)
        {
            // Any failure while registering, bonding or connecting becomes IOException; the
            // finally block still runs its cleanup.
            e.printStackTrace();
            throw new IOException("Connection failed.");
        }
        finally
        {
            // Cleans up whenever the attempt did not reach CONNECTED; if an IOException was
            // already thrown above, the one thrown here replaces it.
            if (mState != State.CONNECTED)
            {
                try
                {
                    // Unregistering can throw if registration never succeeded; that is ignored.
                    app.unregisterReceiver(mBroadcastReceiver);
                }
                catch (Exception e)
                {
                }
                // Acts only while the state is still CONNECTING, moving it to DISCONNECTING and
                // tearing the link down.
                disconnect();
                // the receiver that would mark the end of the disconnect is gone
                mState = State.DISCONNECTED;
                throw new IOException("Connection failed.");
            }
        }
    }

    /**
     * Synchronous reads are not supported; every call throws.
     */
    @Override
    public byte[] read(byte[] buffer) throws IOException
    {
        throw new IOException();
    }

    /**
     * Raw writes are not supported; outputs go through sendDigitalOutputReport instead.
     */
    @Override
    public void write(byte[] buffer) throws IOException
    {
        throw new IOException();
    }

    @Override
    public boolean isConnected()
    {
        // CONNECTING counts as connected so that disconnect() can abort an attempt still in
        // progress; DISCONNECTING and DISCONNECTED do not count.
        boolean result = false;
        switch (mState)
        {
        case CONNECTED:
        case CONNECTING:
            result = true;
            break;
        default:
            break;
        }
        return result;
    }

    @Override
    public void disconnect() throws IOException
    {
        if (isConnected())
        {
            try
            {
                // try to do this cleanly, but if that fails we always mark the connection as invalid.
                Log.i(TAG, "Disconnecting from " + mName);
                // Set before the teardown, so the connected and charrefresh handlers, which act
                // only in CONNECTING, ignore late events; a disconnect broadcast later sets
                // DISCONNECTED. If the teardown throws, the error is swallowed and the state stays
                // DISCONNECTING.
                mState = State.DISCONNECTING;
                disconnectLEDevice();
            }
            catch (Exception e)
            {
            }
        }
    }

    @Override
    public boolean supportsAsyncReading() throws IOException
    {
        return false;
    }

    @Override
    public void setAsyncReadListener(IAsyncReadListener listener) throws IOException
    {
        // Consistent with supportsAsyncReading returning false; input arrives only as controller
        // button events.
        throw new IOException();
    }

    // //////////////////////////////////////////////////////////////
    // IConnector implementation
    // //////////////////////////////////////////////////////////////
    @Override
    void setController(Controller controller)
    {
        // The charrefresh and notification handlers call this controller, so it must be set before
        // a connection completes.
        mController = controller;
    }

    @Override
    public int sendDigitalOutputReport(boolean[] outputs) throws IOException
    {
        synchronized (this)
        {
            if (mState != State.CONNECTED)
                return -1;

            // Slot 1 is ZCP_OUTPUT; "" means discovery found no output characteristic.
            if (mZcpHandles[1].equals(""))
                return 3;

            byte[] outbuf = new byte[1];

            // Packs the first four booleans into bits 0 to 3, so {true, false, true, false} gives
            // 0x05; outputs needs at least four entries, and any further entries are ignored.
            for (int i = 0; i < 4; i++)
            {
                if (outputs[i])
                {
                    outbuf[0] = (byte) (outbuf[0] | (1 << i));
                }
            }

            // TODO: refactor and send on separate thread
            try
            {
                Log.i(TAG, "OUT:" + Integer.toHexString(outbuf[0]));
                // Write LE Char
                mDidWrite = false;
                // Writes one byte to the output characteristic; the acknowledgement comes through
                // onWriteCharValue, which sets mDidWrite and calls notifyAll on this monitor.
                mLeprofile.writeChar(outbuf[0]);
    
                // TODO: make this correct. Use Java BlockingQueue maybe.
                try
                {
                    // Waits up to one second; the monitor is released meanwhile, so the callback
                    // can enter.
                    wait(ZCP_OUTPUT_TIMER);
                }
                catch (InterruptedException e)
                {
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return 15;
            }
        }

        // Read after the monitor is left, so an acknowledgement that arrives after the timeout but
        // before this check still counts as success.
        if (mDidWrite)
        {
            return 0;
        }
        else
        {
            Log.e(TAG, "sendDigitalOutputReport: timeout");
            return 15;
        }
    }

    // //////////////////////////////////////////////////////////////
    // Connect/disconnect implementation.
    // //////////////////////////////////////////////////////////////
    enum State
    {
        /**
         * connect() sets CONNECTING, only the charrefresh handler sets CONNECTED, disconnect()
         * sets DISCONNECTING, and the disconnect handlers or connect's failure path set
         * DISCONNECTED.
         */
        DISCONNECTED, CONNECTING, CONNECTED, DISCONNECTING
    }

    private State mState = State.DISCONNECTED;

    /**
     * Called once the device is bonded, from connect() or from the bond-change handler. It binds
     * the profile to the device and asks it to connect, and success arrives later through
     * onLEDeviceConnected. If the platform reports no LE link, or the connect call returns false,
     * the bond is removed and connect() is left to time out.
     */
    synchronized void connectLEDevice()
    {
        Log.i(TAG, "Connect device name=" + mDevice.getName() + ", addr=" + mDevice.getAddress());
        mLeprofile.setRemoteDevice(mDevice);

        if (mDevice.isLEDeviceConnected())
        {
            if (mLeprofile.connectLEDevice(mDevice))
            {
                Log.i(TAG, "connect successful");
            }
            else
            {
                Log.i(TAG, "connect failed");
                mDevice.removeBond();
            }
        }
        else
        {
            Log.i(TAG, "isLEDeviceConnected is false");
            mDevice.removeBond();
        }
    }

    /**
     * The null checks let this run before any profile exists; like the other disconnect paths
     * here, it also removes the bond.
     */
    synchronized void disconnectLEDevice()
    {
        if (mLeprofile != null && mDevice != null)
        {
            Log.i(TAG, "Disconnect device name=" + mDevice.getName() + ", addr=" + mDevice.getAddress());
            mLeprofile.disconnectLEDevice(mDevice);
            mDevice.removeBond();
        }
    }

    /**
     * Recreated by each connect() on a thread that has a Looper, and used by the receiver and by
     * the output path.
     */
    private LEClientProfile mLeprofile = null;

    /**
     * Each branch first checks that the broadcast's device address matches mDevice, because these
     * broadcasts reach every registered receiver, not just this connector.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();

            // Bond changes matter only while CONNECTING: BOND_NONE retries bonding and BOND_BONDED
            // starts the LE connection.
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action))
            {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device.getAddress().equals(mDevice.getAddress()))
                {
                    if (mState == State.CONNECTING)
                    {
                        Log.i(TAG, "Bond State Changed = " + device.getBondState() + " device addr=" + device.getAddress() + " name=" + device.getName() + " service=" + device.getRemoteServicePaths());
                        switch (device.getBondState())
                        {
                        case BluetoothDevice.BOND_NONE:
                            Log.i(TAG, "BOND_NONE state");
                            device.createBond();
                            break;

                        case BluetoothDevice.BOND_BONDED:
                            Log.i(TAG, "BOND_BONDED state");
                            connectLEDevice();
                            break;
                        }
                    }
                }
            }
            else if ("com.ixrilia.zc.SamsungGattConnector.action.connected".equals(action))
            {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device.getAddress().equals(mDevice.getAddress()))
                {
                    if (mState == State.CONNECTING)
                    {
                        Log.i(TAG, "Connected!!");
                        // The discovery results come back through onDiscoverCharacteristics, which
                        // answers with the charrefresh broadcast.
                        mLeprofile.discoverCharacteristics(device);
                    }
                    else
                    {
                        Log.i(TAG, "Igonre connected");
                    }
                }
            }
            else if ("com.ixrilia.zc.SamsungGattConnector.action.disconnected".equals(action))
            {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device.getAddress().equals(mDevice.getAddress()))
                {
                    Log.i(TAG, "Disconnected!!");
                    device.removeBond();

                    // Only an established connection reports a disconnection to the controller; a
                    // failed attempt just cleans up.
                    if (mConfigCompleted)
                    {
                        mLeprofile.unregisterWatcher();
                        mController.fire_disconnectionEvent();
                        mConfigCompleted = false;
                    }

                    if (mLeprofile != null)
                    {
                        // Unregisters the profile, but mLeprofile stays non-null afterwards.
                        mLeprofile.unregisterLEProfile();
                    }

                    mState = State.DISCONNECTED;
                    
                    Application app = AndroidLibUtil.getApplication();
                    if (app == null)
                    	app = IxriliaActivityManager.getActivity().getApplication();
                    // The receiver unregisters itself, and a later connect() registers it again.
                    app.unregisterReceiver(mBroadcastReceiver);

                    Log.i(TAG, "++++ Connection Disconnected ++++");
                }
            }
            else if ("com.ixrilia.zc.SamsungGattConnector.action.charrefresh".equals(action))
            {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device.getAddress().equals(mDevice.getAddress()))
                {
                    // Acts only while CONNECTING, so a refresh after the connection is up or after
                    // disconnect() is logged and ignored.
                    if (mState == State.CONNECTING)
                    {
	                    Log.i(TAG, "Char refresh!!");
	                    Configuration config = new Configuration();
	                    // The device kind depends on which input characteristic was found: the
	                    // first input gives six buttons with model id 0, and the second input
	                    // alone gives ten buttons with model id 1. With neither, the handler
	                    // returns without connecting and connect() times out.
	                    if (!mZcpHandles[ZCP_INPUT].equals(""))
	                    {
	                        Log.d(TAG, "");
	                        config.setModelName("");
	                        config.setPlatformId(10);
	                        config.setModelId(0);
	                        config.setFirmwareVersionMajor(1);
	                        config.setFirmwareVersionMinor(0);
	                        config.setFirmwareVersionRevision(0);
	                        config.setButtonCount(6);
	                        // Buttons map in order to consecutive game actions starting at 188, so
	                        // button 5 gets 193.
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
	                    else if (!mZcpHandles[ZCP_INPUT2].equals(""))
	                    {
	                        Log.d(TAG, "");
	                        config.setModelName("");
	                        config.setPlatformId(10);
	                        config.setModelId(1);

	                        config.setFirmwareVersionMajor(1);
	                        config.setFirmwareVersionMinor(0);
	                        config.setFirmwareVersionRevision(0);
	                        config.setButtonCount(10);
	                        // The ten-button layout continues the same sequence, from 188 for
	                        // button 0 up to 197 for button 9.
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
	                        Log.i(TAG, "TYPE unknown");
	                        return;
	                    }
	
	                    try
	                    {
	                        // Sleeps two seconds on the receiver's thread before writing the
	                        // descriptors; an interrupt only shortens the pause.
	                        Thread.sleep(2000);
	                    }
	                    catch (InterruptedException ex)
	                    {
	                    }
	                    // Writes the client configuration descriptor of each input characteristic
	                    // that exists, then registers the watcher so that onWatcherValueChanged
	                    // receives updates.
	                    mLeprofile.writeClientConfigDesc(device);

	                    mLeprofile.registerWatcher();
	                    
	                    // The controller gets the configuration before the connection event;
	                    // resetting mButtonBitState makes the first notification report every set
	                    // bit as a press.
	                    mController.setConfiguration(config);
	                    mController.fire_connectionEvent(config);
		                mButtonBitState = 0;
	                    mConfigCompleted = true;
	                    // CONNECTED is the only state that connect()'s finally block accepts as
	                    // success.
	                    mState = State.CONNECTED;
		                    
			            Log.i(TAG, "++++ Connection established ++++");
	 
                        synchronized (SamsungGattConnector.this)
                        {
                            // wake the thread waiting in connect()
                            SamsungGattConnector.this.notifyAll();
                        }
                    }
                    else
                        Log.i(TAG, "Ignore Char refresh");
                }

            }
            else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action))
            {
                // Same teardown as the custom disconnected action, triggered here by the system
                // ACL-disconnect broadcast instead of the profile callback.
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device.getAddress().equals(mDevice.getAddress()))
                {
                    Log.i(TAG, "Unexpected Disconnected!!");
                    device.removeBond();

                    if (mConfigCompleted)
                    {
                        mLeprofile.unregisterWatcher();
                        mController.fire_disconnectionEvent();
                        mConfigCompleted = false;
                    }

                    if (mLeprofile != null)
                    {
                        mLeprofile.unregisterLEProfile();
                    }

                    mState = State.DISCONNECTED;

                    Application app = AndroidLibUtil.getApplication();
                    if (app == null)
                    	app = IxriliaActivityManager.getActivity().getApplication();
                    app.unregisterReceiver(mBroadcastReceiver);

                    Log.i(TAG, "++++ Connection Unexpected Disconnected ++++");
                }
            }
        }
    };

    // //////////////////////////////////////////////////////////////
    // LEClientProfile class
    // //////////////////////////////////////////////////////////////
    class LEClientProfile extends BluetoothLEClientProfile
    {
        /**
         * The single service registered by the constructor; all characteristic lookups, writes and
         * watcher calls go through it.
         */
        private LEClientService clientService = new LEClientService();
        private Context _context;
        private static final String TAG = "LEClientProfile";

        /**
         * Registers the profile with its one service as soon as it is built; connect() only
         * constructs it on a thread that has a Looper.
         */
        public LEClientProfile(Context context)
        {
            super(context);
            _context = context;

            Log.d(TAG, "LEClientProfile");
            ArrayList<BluetoothLEClientService> arrayList = new ArrayList<BluetoothLEClientService>();
            arrayList.add(clientService);
            registerLEProfile(arrayList);
        }

        /**
         * Looks up the three characteristics and stores each path, or "" when missing, then passes
         * control to the receiver through the charrefresh broadcast instead of acting in the
         * callback. The first input uses the callback's device, and the other two use the outer
         * mDevice.
         */
        public void onDiscoverCharacteristics(BluetoothDevice device)
        {
            Log.d(TAG, "onDiscoverCharacteristics");
            BluetoothLEClientChar inbc = clientService.getCharbyUUID(device, UUID_ZCP_INPUT);
            BluetoothLEClientChar outbc = clientService.getCharbyUUID(mDevice, UUID_ZCP_OUTPUT);
            BluetoothLEClientChar inbc2 = clientService.getCharbyUUID(mDevice, UUID_ZCP_INPUT2);
            if (inbc != null)
            {
                mZcpHandles[ZCP_INPUT] = inbc.getCharPath();
            }
            else
            {
                mZcpHandles[ZCP_INPUT] = "";
                Log.i(TAG, "Input Path is null");
            }
            if (outbc != null)
            {
                mZcpHandles[ZCP_OUTPUT] = outbc.getCharPath();
            }
            else
            {
                mZcpHandles[ZCP_OUTPUT] = "";
                Log.i(TAG, "Output Path is null");
            }
            if (inbc2 != null)
            {
                mZcpHandles[ZCP_INPUT2] = inbc2.getCharPath();
            }
            else
            {
                mZcpHandles[ZCP_INPUT2] = "";
                Log.i(TAG, "Input2 Path is null");
            }
            Intent intent = new Intent();
            intent.setAction("com.ixrilia.zc.SamsungGattConnector.action.charrefresh");
            intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
            _context.sendBroadcast(intent);
        }

        @Override
        public void onLEDeviceConnected(BluetoothDevice device)
        {
            // Calls super first, then broadcasts the connected action, on which the receiver
            // starts discovery.
            super.onLEDeviceConnected(device);
            Log.d(TAG, "onLEDeviceConnected");
            Intent intent = new Intent();
            intent.setAction("com.ixrilia.zc.SamsungGattConnector.action.connected");
            intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
            _context.sendBroadcast(intent);
        }

        @Override
        public void onLEDeviceDisconnected(BluetoothDevice device)
        {
            // Calls super first, then broadcasts the disconnected action, which runs the
            // receiver's teardown.
            super.onLEDeviceDisconnected(device);
            Log.d(TAG, "onLEDeviceDisconnected");
            Intent intent = new Intent();
            intent.setAction("com.ixrilia.zc.SamsungGattConnector.action.disconnected");
            intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
            _context.sendBroadcast(intent);
        }

        /**
         * The parameter mDevice hides the outer field; here it is the device taken from the
         * charrefresh intent.
         */
        public void writeClientConfigDesc(BluetoothDevice mDevice)
        {
            BluetoothLEClientChar inbc = clientService.getCharbyUUID(mDevice, UUID_ZCP_INPUT);
            if (inbc != null)
            {
                byte[] des2 = new byte[] {};
                inbc.setClientConfigDesc(des2);
                clientService.writeClientConfigDesc(inbc);
            }
            BluetoothLEClientChar inbc2 = clientService.getCharbyUUID(mDevice, UUID_ZCP_INPUT2);
            if (inbc2 != null)
            {
                byte[] des2 = new byte[] {};
                inbc2.setClientConfigDesc(des2);
                clientService.writeClientConfigDesc(inbc2);
            }
        }

        /**
         * A false return is only logged; the connection still proceeds to CONNECTED.
         */
        public void registerWatcher()
        {
            boolean ret = clientService.registerWatcher();
            if (!ret)
            {
                Log.e(TAG, "regsiterWtacher() return false!!!!");
            }
        }

        public void unregisterWatcher()
        {
            boolean ret = clientService.unregisterWatcher();
            if (!ret)
            {
                Log.e(TAG, "unregsiterWtacher() return false!!!!");
            }
        }

        /**
         * Looks up the output characteristic on the outer mDevice for each call and writes one
         * byte; if it is missing this only logs, so sendDigitalOutputReport waits its full second
         * and returns 15.
         */
        public void writeChar(byte value)
        {
            BluetoothLEClientChar outbc = clientService.getCharbyUUID(mDevice, UUID_ZCP_OUTPUT);
            if (outbc != null)
            {
                byte[] des = new byte[1];
                des[0] = value;
                outbc.setCharValue(des);
                clientService.writeCharValue(outbc, 1);
            }
            else
            {
                Log.i(TAG, "BluetoothLEClientChar outbc is null");
            }
        }
    }

    // //////////////////////////////////////////////////////////////
    // LEClientService class
    // //////////////////////////////////////////////////////////////
    class LEClientService extends BluetoothLEClientService
    {
        public static final String TAG = "LEClientService";

        public LEClientService()
        {
            super("");
            Log.d(TAG, "LEClientService");
        }

        /**
         * Accepts notifications only from the two stored input paths; any other characteristic is
         * logged and dropped.
         */
        public void onWatcherValueChanged(BluetoothLEClientChar bc)
        {
            if (mZcpHandles[ZCP_INPUT].equals(bc.getCharPath()) || mZcpHandles[ZCP_INPUT2].equals(bc.getCharPath()))
            {
            }
            else
            {
                Log.e(TAG, "Input Path=" + bc.getCharPath() + " is invalid.");
                return;
            }

            int bitValue = 0;

            // the value arrives as hex text, two characters per byte, least significant byte first
            byte[] charvalue = bc.getCharVaule();
            int j = 0, k = 0;
            // For example, the text "0502" parses as 0x05 at shift 0 plus 0x02 at shift 8, giving
            // 0x0205; a trailing odd character is skipped.
            while (j + 1 < charvalue.length)
            {
                String temp = new String(charvalue, j, 2);
                bitValue = bitValue + (Integer.parseInt(temp, 16) << k);
                j = j + 2;
                k = k + 8;
            }
            Log.i(TAG, "onWatcherValueChanged   Value = 0x" + Integer.toHexString(bitValue));

            // Compares all 32 bits with the previous state; going from 0x01 to 0x06 releases bit 0
            // and presses bits 1 and 2, firing in ascending bit order.
            for (int i = 0; i < 32; i++)
            {
                int bitmask = 1 << i;
                if (((bitmask & bitValue) != 0) && (((mButtonBitState & bitmask) == 0)))
                {
                    mController.fire_buttonPressed(i);
                }
                else if (((bitmask & bitValue) == 0) && (((mButtonBitState & bitmask) != 0)))
                {
                    mController.fire_buttonReleased(i);
                }
            }

            // Stored after the events fire, so the next notification is compared with this one.
            mButtonBitState = bitValue;
        }

        /**
         * The status string is not inspected: every completion sets mDidWrite and wakes the thread
         * waiting in sendDigitalOutputReport.
         */
        public void onWriteCharValue(BluetoothLEClientChar bc, String status)
        {
            synchronized (SamsungGattConnector.this)
            {
                mDidWrite = true;
                SamsungGattConnector.this.notifyAll();
            }
        }
    }
}
