/*
 * Finds Bluetooth and HID game controllers and hands them to the current input manager slave to be
 * connected, and removes them again when their links drop. A lazily built singleton registers a
 * broadcast receiver for adapter, ACL and bond events and an input-device listener in StartScan.
 * Bonded connect events schedule a delayed FindJoyStickTask, disconnects schedule a removal task,
 * and added or removed input devices drive ScanHID and RemoveHIDDevice. Scan walks bonded
 * peripherals through ScanHIDandSpp, falls back to generic gamepads and starts a repeating
 * FindZenralia1Task. The device type found by the inherited GetDevice name lookup, together with
 * mScanProtocol and mbIsMustUseSpp, picks a HID, SPP or combined connect route. Scan, ScanHID,
 * ReconnectSpp and both timer tasks serialize on objSyncScan, and StopScan needs StartScan to have
 * set mActivity first.
 */
package com.cyveto.zenralia.input.bluetooth;

import com.cyveto.zenralia.input.base.DeviceType;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.input.InputManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;
import android.view.InputDevice;

import com.cyveto.zenralia.ZenraliaSDK;
import com.cyveto.zenralia.input.ZenraliaInputManager;
import com.cyveto.zenralia.input.ZenraliaInputManagerBaseClass;
import com.cyveto.zenralia.input.base.ZenraliaInputBase;
import com.cyveto.zenralia.input.base.ZenraliaInputDeviceFactory;
import com.cyveto.zenralia.input.base.ZenraliaInputDeviceHelper;
import com.cyveto.zenralia.input.hid.ZenraliaHIDGeneral;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements InputDeviceListener so that StartScan can register this instance; onInputDeviceAdded
 * and onInputDeviceRemoved then feed ScanHID and RemoveHIDDevice.
 */
public class ZenraliaBluetoothFactoryNew extends ZenraliaInputDeviceFactory implements InputManager.InputDeviceListener  {
    static private ZenraliaBluetoothFactoryNew mFactory = null;
    static private final String TAG = ZenraliaBluetoothFactoryNew.class.getSimpleName();
    /**
     * Captured once in the constructor; every onConnect, onDisconnect, ReadyToConnect and most
     * IsConnected checks go through this manager, while ConnectZenraliaHID,
     * ConnectZenralia3and4Spp and ConnectZenralia1 use the inherited IsConnected instead.
     */
    private ZenraliaInputManagerBaseClass mManager = null;
    /**
     * Passed as the connection kind to every Init call; the constructor sets the inherited
     * mConnection to the same text.
     */
    private final String CONNECTION = "bluetooth";
    private BluetoothAdapter mAdapter;
    private Activity mActivity;
    /**
     * Lock held by Scan, ScanHID, ReconnectSpp and both timer tasks, so at most one scan or
     * delayed connect touches the manager through this factory at a time.
     */
    private Object objSyncScan = new Object();

    /**
     * Nothing in this class reassigns this private field, so 1 selects the 5000 ms connect delay
     * and the HID-then-SPP route in ConnectZenralia3and4.
     */
    private int mScanProtocol = 1; //1:spp and hid; 2:hid; 3:spp

    /**
     * Pending connect timer; it is read and written only under mSyncTimerScan, by
     * onBluetoothDeviceConnect, FindJoyStickTask.run and StopScan.
     */
    Timer mTimerScanOnBluetoothMsg = null;
    Object mSyncTimerScan = new Object();

    /**
     * One-shot worker that owns the Timer passed in. With isAdd true it connects the device; with
     * false it removes it. It runs under objSyncScan, so it never interleaves with Scan, ScanHID,
     * ReconnectSpp or FindZenralia1Task.
     */
    public class FindJoyStickTask extends TimerTask
    {
        private BluetoothDevice mDevice = null;
        private Timer mTimer = null;
        private boolean  mIsAdd = true;
        /**
         * The timer must be the one this task runs on, because run cancels it after the first
         * execution; removal tasks are scheduled with a 1000 ms period, so that cancel also stops
         * the repeats.
         */
        public FindJoyStickTask(Timer timer, BluetoothDevice device, boolean isAdd, boolean bIsMustSpp)
        {
            mTimer = timer;
            mDevice = device;
            mIsAdd = isAdd;
        }
        @Override
        public void run() {
            ZenraliaSDK.LogTrace(TAG);
            // Taking objSyncScan here makes a delayed connect wait for any running Scan or
            // ReconnectSpp to finish before it reads device state.
            synchronized (objSyncScan)
            {
                ZenraliaSDK.LogTrace(TAG + "in objSyncScan");
                try {

                    if(mIsAdd){

                        ZenraliaSDK.LogTrace(TAG + " FindJoyStickTask: " + mDevice.getName() + mDevice.getAddress());
                        // The boolean result of ScanHIDandSpp is discarded here; success or
                        // failure shows up only in the manager's device list.
                        ScanHIDandSpp(mDevice,mDevice.getName());
                    }else{
                        ZenraliaSDK.LogTrace(TAG + "in objSyncScan");
                        RemoveDevice(mDevice);
                    }

                } catch (Exception e) {
                    ZenraliaSDK.LogError(e.toString());
                }

                // Cancel and purge run even when the work threw, because the exception is caught
                // above; an uncaught exception would instead end the Timer thread.
                mTimer.cancel();
                mTimer.purge();
                synchronized (mSyncTimerScan) {
                    // The shared field is cleared only if it still points at this timer. If
                    // StopScan already cleared it and a newer connect timer has since been stored,
                    // that newer timer is left in place. Removal timers are never stored in the
                    // field, so they pass this check without effect.
                    if (mTimerScanOnBluetoothMsg == mTimer) {
                        mTimerScanOnBluetoothMsg = null;
                    }
                }
                mTimer = null;
                mDevice = null;

            }
            ZenraliaSDK.LogTrace(TAG);
        }

    }


    /**
     * Starts as STATE_ON; Scan overwrites it with the adapter's current state, or STATE_OFF when
     * there is no adapter. Receiver events push their state through setBluetoothState without
     * updating this field.
     */
    int mBluetoothState = BluetoothAdapter.STATE_ON;
    /**
     * Private so that instances come only from getZenraliaBluetoothFactory. getDefaultAdapter can
     * return null on hardware without Bluetooth; the scan methods then re-fetch it and skip
     * scanning on that pass.
     */
    private ZenraliaBluetoothFactoryNew()
    {
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        mFactory = this;
        mConnection = "bluetooth";
        mManager = ZenraliaInputManager.getCurrentZenraliaInputManagerSlave();
    }

    public static ZenraliaBluetoothFactoryNew getZenraliaBluetoothFactory(){

        if(mFactory == null){
            mFactory = new ZenraliaBluetoothFactoryNew();
        }

        return mFactory;
    }


    /**
     * Forwards the state to the manager and stores nothing. It is synchronized on the factory
     * because it is called from both the broadcast receiver and Scan.
     */
    synchronized void setBluetoothState(int new_state){
        mManager.onBluetoothAdapterStateChanged(new_state);
    }



    /**
     * Only PERIPHERAL major-class devices are handled. While mTimerScanOnBluetoothMsg is non-null,
     * further connect events are dropped. FindJoyStickTask cancels that timer and clears the field;
     * StopScan also clears it. The delay is 5000 ms for protocol 1 and 500 ms for protocol 3.
     */
    void onBluetoothDeviceConnect(BluetoothDevice mDevice){

        if(mDevice.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.PERIPHERAL){
            synchronized (mSyncTimerScan) {
                ZenraliaSDK.LogTrace(TAG + ">>>>>>>>");
                if(mTimerScanOnBluetoothMsg == null)
                {
                    mTimerScanOnBluetoothMsg = new Timer();
                    // Computed at scheduling time; ScanHIDandSpp recomputes it when the task runs,
                    // so devices that appear during the delay are still taken into account.
                    mbIsMustUseSpp = TestIsMustUseSpp();
                    switch (mScanProtocol) {
                        case 1 :

                            mTimerScanOnBluetoothMsg.schedule(new FindJoyStickTask(mTimerScanOnBluetoothMsg, mDevice, true, mbIsMustUseSpp),5000);
                            break;
                        case 3:
                            mTimerScanOnBluetoothMsg.schedule(new FindJoyStickTask(mTimerScanOnBluetoothMsg, mDevice, true, mbIsMustUseSpp),500);
                            break;
                        default:
                            break;
                    }
                    ZenraliaSDK.LogTrace(TAG + "<<<<<<<<");
                }
            }
        }
    }



    protected void RemoveDevice(BluetoothDevice device) {
        ZenraliaSDK.LogTrace(TAG + " RemoveDevice:>>>>>" + device.getName() + device.getAddress());
        // The key is built from the BluetoothDevice, the same way ConnectZenralia3and4Spp and
        // ConnectZenralia1 build theirs; a name the manager does not hold makes this a no-op.
        String uniqueName = ZenraliaInputDeviceHelper.getUniqueName(device);
        if(mManager.IsConnected(uniqueName)){
            ZenraliaSDK.LogTrace(TAG + " Remove Device from list " + device.getName() + device.getAddress());
            mManager.onDisconnect(uniqueName);
        }

        ZenraliaSDK.LogTrace(TAG + " RemoveDevice:<<<<<" + device.getName() + device.getAddress());
    }


    /**
     * Guards registerReceiver so that repeated StartScan calls register once;
     * UnregisterJoyStickReceiver and StopScan reset it.
     */
    boolean isRegisterJoyStickReceiver = false;
    boolean isScanning = false;
    /**
     * Registers on the given activity, which must be the same activity later passed to
     * unregisterReceiver through mActivity in StopScan.
     */
    private void RegisterJoyStickReceiver(Activity activity)
    {
        if(!isRegisterJoyStickReceiver)
        {
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_CLASS_CHANGED);
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
            activity.registerReceiver(receiver, filter);
            isRegisterJoyStickReceiver = true;
        }
    }


    /**
     * Exact input-device names. If any of them is present, TestIsMustUseSpp returns true and HID
     * connects go through ConnectZenraliaOnSpecial.
     */
    final String[] badBluetoothNameList = new String[]{
            "MTK BT HID",
            "Broadcom Bluetooth HID"
            //The black list

    };
    /**
     * Connect and disconnect events only schedule Timer tasks here, so the connect work and its
     * objSyncScan wait happen off the thread that delivers the broadcast.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent i) {
            String action = i.getAction();
            switch(action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    //当前状态发生改变的时候
                    int new_state = i.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                    ZenraliaSDK.LogTrace("ZenraliaJoyStickManager - BluetoothAdapter: " + action + " - new state" + new_state);
                    setBluetoothState(new_state);
                    break;
                case BluetoothDevice.ACTION_ACL_CONNECTED:
                    BluetoothDevice device1 = i.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    int connect_state = device1.getBondState();
                    ZenraliaSDK.LogTrace("ZenraliaJoyStickManager - ACTION_ACL_CONNECTED: " + device1.getName() + device1.getAddress() + " : " + connect_state);
                    // Only ACL connects from devices that are already bonded go on; devices still
                    // bonding are picked up later by ACTION_BOND_STATE_CHANGED.
                    switch(connect_state) {
                        //当绑定状态为一绑定的时候
                        case BluetoothDevice.BOND_BONDED:
                            onBluetoothDeviceConnect(device1);

                    }
                    break;

                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                case BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED:
                    BluetoothDevice device2 = i.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    int connect_state2 = device2.getBondState();
                    ZenraliaSDK.LogTrace("ZenraliaJoyStickManager - ACTION_ACL_DISCONNECTED: " + device2.getName() + device2.getAddress() + " : " + connect_state2);
                    // Bonded and unbonded disconnects both schedule a removal; BOND_BONDING is
                    // ignored.
                    switch(connect_state2) {
                        case BluetoothDevice.BOND_BONDED:
                        case BluetoothDevice.BOND_NONE:
                            ZenraliaSDK.LogTrace(TAG + " RemoveDevice: " + device2.getName() + device2.getAddress());
                            // A fresh timer is used for each disconnect and is not stored in
                            // mTimerScanOnBluetoothMsg. Removals are therefore not dropped while a
                            // connect is pending, and StopScan does not cancel them. The first run
                            // comes at 0 ms and cancels its own timer.
                            Timer timerChecking = new Timer();
                            timerChecking.schedule(new FindJoyStickTask(timerChecking,device2,false, mbIsMustUseSpp), 0, 1000);

                    }

                    break;
                case BluetoothDevice.ACTION_CLASS_CHANGED:
                    break;
                case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                    BluetoothDevice device3 = i.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    int connect_state3 = device3.getBondState();
                    ZenraliaSDK.LogTrace("ZenraliaJoyStickManager - BOND_STATE_CHANGED: " + device3.getName() + device3.getAddress() + " : " + connect_state3);
                    // When bonding completes the device is treated like an ACL connect. If both
                    // events arrive, the pending-timer check in onBluetoothDeviceConnect drops the
                    // second one while the first task is still waiting.
                    switch(connect_state3) {
                        //当绑定状态为一绑定的时候
                        case BluetoothDevice.BOND_BONDED:
                            ZenraliaSDK.LogTrace("ZenraliaJoyStickManager - BOND_STATE_CHANGED: " + device3.getName() + device3.getAddress() + " : " + connect_state3);
                            onBluetoothDeviceConnect(device3);
                            break;
                        default:
                            break;

                    }

                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Protocol 3 is SPP only, so HID arrivals are ignored then; the method returns true either
     * way.
     */
    boolean ScanHID(final int iID){
        synchronized (objSyncScan) {
            if (3 != mScanProtocol) {
                mbIsMustUseSpp = TestIsMustUseSpp();
                _ScanHID(iID);
            }
            return true;
        }
    }

    /**
     * Connects only the input device whose id equals iID, as a ZenraliaHIDGeneral of type 0. It
     * returns true on the first accepted onConnect, and false if the id is absent, fails the
     * source test, is already connected or is rejected.
     */
    boolean ScanHIDDevice(int iID){
        List<InputDevice> devices = ZenraliaInputDeviceHelper.getAllInputDeviceList();

        boolean bRet = false;

        for(InputDevice device : devices){

            if(device == null)
                continue;
            int sources = device.getSources();
            // Each test needs every bit of its mask. A device reporting SOURCE_JOYSTICK also
            // passes the SOURCE_CLASS_JOYSTICK test, while one with only the class-button bit
            // passes none of them, since the gamepad and keyboard masks carry extra bits.
            if(((sources & InputDevice.SOURCE_GAMEPAD)==InputDevice.SOURCE_GAMEPAD)
                    || ((sources & InputDevice.SOURCE_KEYBOARD)==InputDevice.SOURCE_KEYBOARD)
                    || ((sources & InputDevice.SOURCE_CLASS_JOYSTICK)==InputDevice.SOURCE_CLASS_JOYSTICK)
                    || ((sources & InputDevice.SOURCE_JOYSTICK)==InputDevice.SOURCE_JOYSTICK))
            {
                if(device.getId() != iID)
                    continue;
                String uniqueName = ZenraliaInputDeviceHelper.getUniqueName(device);
                if(!mManager.IsConnected(uniqueName)) {
                    ZenraliaInputBase myDevice = new ZenraliaHIDGeneral();
                    myDevice.setType(0);
                    myDevice.HidID = device.getId();
                    myDevice.Init(device.getName(), uniqueName, CONNECTION, device);
                    bRet = mManager.onConnect(myDevice);
                    if (bRet) {
                        ZenraliaSDK.LogTrace(TAG + "<<<<<<mManager.onConnect" + uniqueName);
                        return true;
                    }
                }
            }
        }

        return bRet;


    }

    /**
     * Name lookup; an unknown name falls back to a ZenraliaBluetoothHID and dispatches on its
     * mDeviceType. Unlike ScanHIDandSpp, types 3 and 4 go straight to HID with no SPP fallback,
     * and type 1 is not handled.
     */
    boolean  ScanHIDDevice(BluetoothDevice  device)
    {
        ZenraliaSDK.LogTrace(TAG + ">>>>>>>>");
        boolean bRet = false;

        if (null == device) {
            ZenraliaSDK.LogTrace(TAG + "<<<<<<<null == bluetoothDevice");
            return bRet;
        }

        ZenraliaInputBase myDevice = super.GetDevice(device.getName());

        if (myDevice == null) {
            myDevice = new ZenraliaBluetoothHID();
        }

        // A known name whose type is not one of the four cases, such as DEVICE_TYPE_ZENRALIA1,
        // yields false.
        switch(myDevice.mDeviceType)
        {
            case DeviceType.DEVICE_TYPE_ZENRALIA2:
                ZenraliaSDK.LogTrace(TAG+" DEVICE_TYPE_ZENRALIA2");
                bRet = ConnectZenralia2(myDevice, device);
                break;
            case DeviceType.DEVICE_TYPE_ZENRALIA3:
            case DeviceType.DEVICE_TYPE_ZENRALIA4:
                ZenraliaSDK.LogTrace(TAG + " DEVICE_TYPE_ZENRALIA3 or DEVICE_TYPE_ZENRALIA4");
                bRet = ConnectZenralia3and4HID(myDevice, device);
                break;
            case DeviceType.DEVICE_TYPE_HID_SPECIAL:
                ZenraliaSDK.LogTrace(TAG + " DEVICE_TYPE_HID_SPECIAL");
                bRet = ConnectHIDSpecial(myDevice, device);
                break;
            case DeviceType.DEVICE_TYPE_BLUETOOTH_GENERAL:
                ZenraliaSDK.LogTrace(TAG + " DEVICE_TYPE_BLUETOOTH_GENERAL");
                bRet = ConnectHIDBluetoothGeneral(myDevice, device);
                break;
            default:
                break;
        }
        return bRet;

    }

    /**
     * Unlike the HID routes, an unknown name gets no fallback object and returns false, and only
     * types 3 and 4 are queued for SPP.
     */
    boolean ScanSpp(BluetoothDevice device)
    {
        ZenraliaSDK.LogTrace(TAG + ">>>>>>>>");
        boolean bRet = false;

        if (null == device) {
            ZenraliaSDK.LogTrace(TAG + ">>>>>>>>null == bluetoothDevice");
            return bRet;
        }

        ZenraliaInputBase myDevice = super.GetDevice(device.getName());

        if (myDevice == null) {
            ZenraliaSDK.LogTrace(TAG + ">>>>>>>>myDevice == null");
            return bRet;
        }

        switch(myDevice.mDeviceType)
        {
            case DeviceType.DEVICE_TYPE_ZENRALIA3:
            case DeviceType.DEVICE_TYPE_ZENRALIA4:
                bRet = ConnectZenralia3and4Spp(myDevice, device);
                break;
            default:
                break;
        }


        ZenraliaSDK.LogTrace(TAG + "<<<<<<");
        return bRet;

    }

    /**
     * The device argument is not used; the lookup goes by each exact name in badBluetoothNameList.
     * A name matching zero input devices, or two or more, is skipped. A match that is already
     * connected counts as success, and false means no listed name led to a connection.
     */
    boolean ConnectZenraliaOnSpecial(ZenraliaInputBase myDevice, BluetoothDevice device)
    {
        ZenraliaSDK.LogTrace(TAG + ">>>>>>>>");
        for (String itor : badBluetoothNameList)
        {
            List<InputDevice> devices = ZenraliaInputDeviceHelper.getInputDeviceList(itor);
            if( devices.size() == 1){
                String uniqueName = ZenraliaInputDeviceHelper.getUniqueName(devices.get(0));
                if(mManager.IsConnected(uniqueName)){
                    ZenraliaSDK.LogTrace(TAG + "<<<<<<mManager.IsConnected true");
                    return true;
                }

                // Type 0 is used by every HID route in this class; the SPP routes and
                // ConnectZenralia1 use 2.
                myDevice.setType(0);
                myDevice.HidID = devices.get(0).getId();
                myDevice.Init(devices.get(0).getName(), uniqueName, CONNECTION, devices.get(0));
                boolean bIsSucc = mManager.onConnect(myDevice);
                if(bIsSucc)
                {
                    ZenraliaSDK.LogTrace(TAG + "<<<<<<mManager.onConnect" + uniqueName);
                    return true;
                }
            }
        }
        ZenraliaSDK.LogTrace(TAG+"<<<<<<<<<");
        return false;
    }

    /**
     * Matches input devices by the Bluetooth device's name. The loop decides on the first non-null
     * entry: it returns onConnect's result if that entry is not yet connected, or true if it is.
     * An empty list gives false.
     */
    boolean ConnectZenraliaHID(ZenraliaInputBase myDevice, BluetoothDevice device)
    {
        ZenraliaSDK.LogTrace(TAG + ">>>>>>>>");
        boolean bRet = false;
        List<InputDevice> devices = ZenraliaInputDeviceHelper.getInputDeviceList(device.getName());
        for(InputDevice inputDevice : devices) {

            if(inputDevice == null)
                continue;
            String uniqueName = ZenraliaInputDeviceHelper.getUniqueName(inputDevice);
            ZenraliaSDK.LogTrace(TAG+" begin to connect device:" + uniqueName);
            if (!IsConnected(uniqueName)) {
                ZenraliaSDK.LogTrace(TAG+" device:" + uniqueName +"not in the list");
                //not in the list
                myDevice.setType(0);
                myDevice.HidID = inputDevice.getId();
                myDevice.Init(inputDevice.getName(),uniqueName,CONNECTION, inputDevice);
                //add the device to list
                bRet = mManager.onConnect(myDevice);
                return bRet;

            }
            // already connected
            return true;
        }
        ZenraliaSDK.LogTrace(TAG+"<<<<<<");
        return bRet;
    }

    /**
     * mbIsMustUseSpp must be fresh before this runs; ScanHIDandSpp, ScanHID and
     * onBluetoothDeviceConnect refresh it before their dispatch.
     */
    boolean ConnectZenralia3and4HID(ZenraliaInputBase myDevice, BluetoothDevice device){
        ZenraliaSDK.LogTrace(TAG+ ">>>>>>>>");
        boolean bRet = false;
        if(mbIsMustUseSpp){
            ZenraliaSDK.LogTrace(TAG + " MustUseSpp " + mbIsMustUseSpp);
            bRet = ConnectZenraliaOnSpecial(myDevice, device);
        }else{
            ZenraliaSDK.LogTrace(TAG + " MustUseSpp " + mbIsMustUseSpp);
            bRet = ConnectZenraliaHID(myDevice, device);
        }

        ZenraliaSDK.LogTrace(TAG+ "<<<<<<<<<");

        return bRet;
    }

    /**
     * Builds the key from the BluetoothDevice, sets type 2 and queues the device with
     * ReadyToConnect instead of onConnect. It returns true whether the device was queued or
     * already connected.
     */
    boolean ConnectZenralia3and4Spp(ZenraliaInputBase myDevice, BluetoothDevice device){
        ZenraliaSDK.LogTrace(TAG + ">>>>>>>>");

        String uniqueName = ZenraliaInputDeviceHelper.getUniqueName(device);
        ZenraliaSDK.LogTrace(TAG + " unique name is " + uniqueName);
        if (!IsConnected(uniqueName)) {
            //not in the list
            myDevice.setType(2);
            myDevice.Init(device.getName(),uniqueName,CONNECTION, device);
            mManager.ReadyToConnect(myDevice);

        }
        ZenraliaSDK.LogTrace(TAG+ "<<<<<<<<<");
        return true;
    }

    /**
     * Example with protocol 1: if no input device carries the controller's name, the HID step
     * returns false, the SPP step queues it, and the result is true. Protocol 2 tries HID only,
     * protocol 3 tries SPP only, and any other value returns false.
     */
    boolean ConnectZenralia3and4(ZenraliaInputBase myDevice, BluetoothDevice device){
        boolean bRet = false;
        switch(mScanProtocol)
        {
            case 1:
                bRet = ConnectZenralia3and4HID(myDevice, device);
                if(!bRet){
                    bRet = ConnectZenralia3and4Spp(myDevice, device);
                }
                break;
            case 2:
                bRet = ConnectZenralia3and4HID(myDevice, device);
                break;
            case 3:
                bRet = ConnectZenralia3and4Spp(myDevice, device);
                break;
            default:
                break;

        }
        return bRet;
    }



    /**
     * Types 3 and 4 share one route; these two methods exist only to be named per type in
     * ScanHIDandSpp.
     */
    boolean  ConnectZenralia3(ZenraliaInputBase myDevice, BluetoothDevice device){
        return ConnectZenralia3and4(myDevice,device);
    }

    boolean  ConnectZenralia4(ZenraliaInputBase myDevice, BluetoothDevice device){
        return ConnectZenralia3and4(myDevice,device);
    }

    /**
     * Shared by ZENRALIA2, HID_SPECIAL and BLUETOOTH_GENERAL. It makes the same choice as
     * ConnectZenralia3and4HID but never falls back to SPP, whatever mScanProtocol is.
     */
    boolean  ConnectDeviceHID(ZenraliaInputBase myDevice, BluetoothDevice device){
        boolean bRet=false;
        if(mbIsMustUseSpp){
            bRet = ConnectZenraliaOnSpecial(myDevice, device);
        }else{
            bRet = ConnectZenraliaHID(myDevice, device);
        }
        return bRet;

    }

    boolean  ConnectZenralia2(ZenraliaInputBase myDevice, BluetoothDevice device){
        return ConnectDeviceHID(myDevice,device);

    }

    boolean  ConnectHIDSpecial(ZenraliaInputBase myDevice, BluetoothDevice device){
        return ConnectDeviceHID(myDevice,device);
    }

    boolean  ConnectHIDBluetoothGeneral(ZenraliaInputBase myDevice, BluetoothDevice device){
        return ConnectDeviceHID(myDevice,device);
    }

    /**
     * Connects directly through onConnect with type 2 and the Bluetooth-derived key. onConnect's
     * result is ignored, so the method always reports true.
     */
    boolean ConnectZenralia1(ZenraliaInputBase myDevice, BluetoothDevice device){
        ZenraliaSDK.LogTrace(TAG + ">>>>>>>>");
        String uniqueName = ZenraliaInputDeviceHelper.getUniqueName(device);
        ZenraliaSDK.LogTrace(TAG+" begin to connect device:" + uniqueName);
        if (!IsConnected(uniqueName)) {
            ZenraliaSDK.LogTrace(TAG+" device:" + uniqueName +"not in the list");
            //not in the list
            myDevice.setType(2);
            myDevice.Init(device.getName(),uniqueName,CONNECTION, device);
            //add the device to list
            mManager.onConnect(myDevice);

        }

        ZenraliaSDK.LogTrace(TAG+"<<<<<<<<");
        return true;
    }
    /**
     * Written by onBluetoothDeviceConnect, ScanHID and ScanHIDandSpp just before they dispatch;
     * read by ConnectZenralia3and4HID and ConnectDeviceHID.
     */
    boolean mbIsMustUseSpp = false;
    /**
     * Compares each current input device's name exactly, case included, against each listed name
     * and returns at the first match; no input devices means false.
     */
    boolean TestIsMustUseSpp(){
        int[] temp = InputDevice.getDeviceIds();
        for (String itor : badBluetoothNameList)
        {
            for(int i = 0; i < temp.length; i ++){
                InputDevice mdevice = InputDevice.getDevice(temp[i]);
                if(mdevice != null){
                    if(mdevice.getName().equals(itor)){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The flag is recomputed on each call because input devices can appear at any time. Type 1 is
     * not handled here; FindZenralia1Task covers it.
     */
    boolean ScanHIDandSpp(BluetoothDevice device,String deviceName){
        ZenraliaSDK.LogTrace(TAG + ">>>>>>>>");
        boolean bRet = false;

        mbIsMustUseSpp = TestIsMustUseSpp();
        // Lookup uses the passed name, while the connect helpers re-read device.getName(); _Scan
        // passes device.getName(), so the two agree there.
        ZenraliaInputBase myDevice = super.GetDevice(deviceName);

        if (myDevice == null) {
            myDevice = new ZenraliaBluetoothHID();
        }

        // DEVICE_TYPE_ZENRALIA1 and unmatched types return false here; _ScanZenralia1 handles type
        // 1 on its own timer.
        switch(myDevice.mDeviceType)
        {
            case DeviceType.DEVICE_TYPE_ZENRALIA2:
                ZenraliaSDK.LogTrace(TAG + " device type:DEVICE_TYPE_ZENRALIA2");
                bRet = ConnectZenralia2(myDevice, device);
                break;
            case DeviceType.DEVICE_TYPE_ZENRALIA3:
                ZenraliaSDK.LogTrace(TAG + " device type:DEVICE_TYPE_ZENRALIA3");
                bRet = ConnectZenralia3(myDevice, device);
                break;
            case DeviceType.DEVICE_TYPE_ZENRALIA4:
                ZenraliaSDK.LogTrace(TAG + " device type:DEVICE_TYPE_ZENRALIA4");
                bRet = ConnectZenralia4(myDevice, device);
                break;
            case DeviceType.DEVICE_TYPE_HID_SPECIAL:
                ZenraliaSDK.LogTrace(TAG + " device type:DEVICE_TYPE_HID_SPECIAL");
                bRet = ConnectHIDSpecial(myDevice, device);
                break;
            case DeviceType.DEVICE_TYPE_BLUETOOTH_GENERAL:
                ZenraliaSDK.LogTrace(TAG + " device type:DEVICE_TYPE_BLUETOOTH_GENERAL");
                bRet = ConnectHIDBluetoothGeneral(myDevice, device);
                break;
            default:
                break;
        }
        ZenraliaSDK.LogTrace(TAG+"<<<<<<<");
        return bRet;

    }

    /**
     * Only a known name whose type is DEVICE_TYPE_ZENRALIA1 is connected; every other device
     * returns false.
     */
    boolean  _ScanZenralia1(BluetoothDevice device){
        boolean bRet = false;
        ZenraliaInputBase myDevice = super.GetDevice(device.getName());
        if (myDevice != null) {
            // Zenralia1 device type
            if (myDevice.mDeviceType == DeviceType.DEVICE_TYPE_ZENRALIA1) {
                return ConnectZenralia1(myDevice, device);
            }
        }
        return bRet;
    }

    /**
     * With a null adapter, one call only fetches it and returns, so scanning starts on the next
     * timer tick. A disabled adapter does nothing. Unlike _Scan, bonded devices are not filtered
     * by class here.
     */
    void  ScanZenralia1(){
        if (mAdapter == null)
        {
            mAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        else {
            if (!mAdapter.isEnabled()) return ;
            Set<BluetoothDevice> devices = mAdapter.getBondedDevices();
            for(BluetoothDevice device : devices){
                if(devices == null){
                    continue;
                }

                _ScanZenralia1(device);

            }
        }
        return ;

    }

    /**
     * True only when mActivity is set and UsbManager lists at least one device; any exception
     * gives false.
     */
    private boolean isHaveUSBDevice(){
        boolean flag = false;
        try {
            if(null != mActivity){
                UsbManager mUsbManager = (UsbManager) mActivity.getSystemService(Context.USB_SERVICE);
                HashMap<String, UsbDevice> devlist = mUsbManager.getDeviceList();
                if(devlist.size() != 0){
                    flag = true;
                }
            }
        }catch (Exception e){
        }
        return flag;
    }

    /**
     * The caller must hold objSyncScan, as Scan does. bFind ends up holding the result for the
     * last peripheral visited, and that result decides whether the generic fallback runs.
     */
    public void _Scan() {
        ZenraliaSDK.LogTrace( TAG + ">>>>>>>>");
        boolean bFind = false;
        if (mAdapter == null) {
            mAdapter = BluetoothAdapter.getDefaultAdapter();
        } else {
            if (mAdapter.isEnabled()) {

                Set<BluetoothDevice> devices = mAdapter.getBondedDevices();
                for(BluetoothDevice device : devices) {
                    if(devices == null){
                        continue;
                    }

                    if(device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.PERIPHERAL){
                        String deviceName = device.getName();
                        ZenraliaSDK.LogTrace( TAG + " _Scan Device:" +  deviceName
                                + "  " + device.getBluetoothClass().getMajorDeviceClass());
                        Log.e(TAG," _Scan Device:" +  deviceName
                                + "  " + device.getBluetoothClass().getMajorDeviceClass());

                        bFind = ScanHIDandSpp(device, deviceName);

                    }

                }

            }

        }
        if (!bFind) {
            ScanOtherInputDevice();
        }

        // StopScan cancels this timer and sets the field to null, because a cancelled Timer
        // rejects new schedules with IllegalStateException; the null check then builds a fresh
        // one. Each _Scan adds another task at a 500 ms delay and a 5000 ms period to the same
        // timer until StopScan.
        if(mTimerFindZenralia1 == null)
        {
            mTimerFindZenralia1 = new Timer();
        }
        mTimerFindZenralia1.schedule(new FindZenralia1Task(), 500,5000);
        ZenraliaSDK.LogTrace( TAG + "<<<<<<<");
    }

    /**
     * Unlike ScanHIDDevice(int), it has no id filter and no keyboard test. It connects every
     * gamepad or joystick not yet connected and keeps going after each success.
     */
    void ScanOtherInputDevice(){
        ZenraliaSDK.LogTrace( TAG + ">>>>>>>>");
        List<InputDevice> devices = ZenraliaInputDeviceHelper.getAllInputDeviceList();
        for(InputDevice device :  devices){
            if(device == null)
                continue;
            int sources = device.getSources();
            if (((sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD)
                    || ((sources & InputDevice.SOURCE_CLASS_JOYSTICK) == InputDevice.SOURCE_CLASS_JOYSTICK)
                    || ((sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK)) {

                String uniqueName = ZenraliaInputDeviceHelper.getUniqueName(device);
                if (!mManager.IsConnected(uniqueName)) {
                    ZenraliaInputBase myDevice = new ZenraliaHIDGeneral();
                    myDevice.setType(0);
                    myDevice.HidID = device.getId();
                    myDevice.Init(device.getName(), uniqueName, CONNECTION, device);
                    boolean bRet = mManager.onConnect(myDevice);
                    if (bRet) {
                        ZenraliaSDK.LogTrace(TAG+"<<<<<<mManager.onConnect" + uniqueName);
                    }
                }

            }
        }

        ZenraliaSDK.LogTrace(TAG+"<<<<<<<");
    }

    /**
     * The caller must hold objSyncScan, as ScanHID does. The id fallback runs when the last bonded
     * peripheral's ScanHIDDevice call returned false, or when there were none.
     */
    public void _ScanHID(int iID){
        ZenraliaSDK.LogTrace(TAG + ">>>>>>>>");
        boolean bIsFound = false;
        if (mAdapter == null)
        {
            mAdapter = BluetoothAdapter.getDefaultAdapter();

            ZenraliaSDK.LogTrace(TAG + " mAdapter = null");
        }
        else {
            if (mAdapter.isEnabled()) {
                Set<BluetoothDevice> devices = mAdapter.getBondedDevices();
                for(BluetoothDevice device : devices){
                    if(devices == null){
                        continue;
                    }

                    if(device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.PERIPHERAL){
                        ZenraliaSDK.LogTrace(TAG + " BluetoothDevice:" +  device.getName());
                        // bIsFound is overwritten for each peripheral, so only the last result
                        // counts.
                        bIsFound = ScanHIDDevice(device);

                    }

                }
            }

        }
        if (!bIsFound) {
            ScanHIDDevice(iID);
        }
        ZenraliaSDK.LogTrace(TAG + "<<<<<<<");
    }

    /**
     * The adapter state is pushed to the manager before the lock is taken, so it is not held up by
     * a running connect.
     */
    @Override
    public void Scan(){
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        mBluetoothState = (adapter != null) ? adapter.getState() : BluetoothAdapter.STATE_OFF;
        setBluetoothState(mBluetoothState);
        synchronized (objSyncScan){
            _Scan();
        }
    };

    /**
     * Must run before StopScan, which uses the mActivity stored here. A null handler makes
     * input-device callbacks arrive on the calling thread's looper. There, onInputDeviceAdded
     * blocks on objSyncScan while a scan is running.
     */
    @Override
    public void StartScan(Activity activity) {

        ZenraliaSDK.LogTrace(TAG + ">>>>>>>>");
        isScanning = true;
        mActivity = activity;
        try {
            RegisterJoyStickReceiver(mActivity);
            InputManager inputManager = (InputManager)mActivity.getSystemService(Context.INPUT_SERVICE);
            if(inputManager != null){
                inputManager.registerInputDeviceListener(this, null);
            }

        } catch (Exception e) {
            ZenraliaSDK.LogError(TAG + " " + e.toString());
        }
        ZenraliaSDK.LogTrace(TAG + "<<<<<<<<<");
    }

    /**
     * Cancelling a Timer does not stop a task that is already executing; such a task still
     * finishes, and its identity check keeps it from clearing a newer field value.
     */
    @Override
    public void StopScan(Activity activity) {
        synchronized (mSyncTimerScan) {
            if(mTimerScanOnBluetoothMsg != null)
            {
                mTimerScanOnBluetoothMsg.cancel();
                mTimerScanOnBluetoothMsg.purge();
                mTimerScanOnBluetoothMsg = null;
            }
        }
        ZenraliaSDK.LogTrace(TAG + ">>>>>>>>");
        if(mTimerFindZenralia1 != null){
        mTimerFindZenralia1.cancel();
        mTimerFindZenralia1.purge();
        mTimerFindZenralia1 = null;}
        isScanning = false;
        if (isRegisterJoyStickReceiver) {
            UnregisterJoyStickReceiver(mActivity);
            isRegisterJoyStickReceiver = false;
        }
        // Uses the activity from StartScan; if StartScan never ran, mActivity is null here.
        InputManager inputManager = (InputManager)mActivity.getSystemService(Context.INPUT_SERVICE);
        if(inputManager != null){
            inputManager.unregisterInputDeviceListener(this);
        }
        ZenraliaSDK.LogTrace(TAG + "<<<<<<<<<");
    }

    /**
     * Exceptions from unregisterReceiver are ignored and leave the flag set; StopScan resets the
     * flag afterwards in any case.
     */
    private void UnregisterJoyStickReceiver(Activity activity){
        if(isRegisterJoyStickReceiver){
            try {
                activity.unregisterReceiver(receiver);
                isRegisterJoyStickReceiver = false;
            } catch (Exception e) {

            }
        }

    }

    /**
     * Removes by input-device id, separately from RemoveDevice, which removes by the key built
     * from the Bluetooth device.
     */
    void RemoveHIDDevice(int deviceID){
        mManager.onDisconnect(deviceID);
    }

    @Override
    public void onInputDeviceAdded(int deviceId) {
        ZenraliaSDK.LogTrace(TAG + ">>>>>>>>");
        Log.d("ZenraliaBluetoothFactoryNew" , "onInputDeviceAdded" + deviceId);
        ZenraliaSDK.LogTrace("onInputDeviceAdded id:" + deviceId);
        // Runs on the listener's looper thread and may wait there for objSyncScan.
        ScanHID(deviceId);
        ZenraliaSDK.LogTrace(TAG + "<<<<<<<<<");
    }

    @Override
    public void onInputDeviceChanged(int deviceId) {
        Log.d("ZenraliaBluetoothFactoryNew", "onInputDeviceChanged" + deviceId);
    }

    @Override
    public void onInputDeviceRemoved(int deviceId) {
        ZenraliaSDK.LogTrace(TAG + ">>>>>>>>");
        Log.d("ZenraliaBluetoothFactoryNew" , "onInputDeviceRemoved" + deviceId);
        ZenraliaSDK.LogTrace("onInputDeviceRemoved id:" + deviceId);
        RemoveHIDDevice(deviceId);
        ZenraliaSDK.LogTrace(TAG + "<<<<<<<<<");
    }

    /**
     * Offers every bonded device, whatever its class, to ScanSpp, whatever mScanProtocol is. A
     * null adapter is fetched on this call and scanned on the next one.
     */
    @Override
    public void ReconnectSpp(Activity activity) {
        ZenraliaSDK.LogTrace(TAG + ">>>>>>>>");
        synchronized (objSyncScan){
            if (mAdapter == null)
            {
                mAdapter = BluetoothAdapter.getDefaultAdapter();

            }
            else {
                if (mAdapter.isEnabled()) {
                    Set<BluetoothDevice> devices = mAdapter.getBondedDevices();
                    for(BluetoothDevice device : devices){
                        if(devices == null){
                            continue;
                        }

                        ScanSpp(device);

                    }
                }
            }
            ZenraliaSDK.LogTrace(TAG + "<<<<<<<<<");
        }
    }


    /**
     * Created lazily by _Scan and cancelled and cleared by StopScan.
     */
    Timer mTimerFindZenralia1 = null;
    /**
     * Periodic Zenralia1 scan under objSyncScan. The catch matters because an exception escaping a
     * TimerTask ends the Timer thread and every later tick with it.
     */
    public class FindZenralia1Task extends TimerTask
    {
        @Override
        public void run() {
            synchronized (objSyncScan)
            {

                try {
                    ScanZenralia1();
                } catch (Exception e) {
                    ZenraliaSDK.LogError(e.toString());
                }

            }
        }

    }



}
