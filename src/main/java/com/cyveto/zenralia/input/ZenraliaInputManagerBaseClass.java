package com.cyveto.zenralia.input;

import android.app.Activity;
import android.content.Context;

import com.cyveto.zenralia.ZenraliaSDK;
import com.cyveto.zenralia.input.base.DeviceType;
import com.cyveto.zenralia.input.base.ZenraliaInputBase;
import com.cyveto.zenralia.input.base.ZenraliaInputCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The side of the input manager that the factories and devices talk to. It keeps the connected
 * devices and the ones waiting to connect (SPP devices whose link is being opened), each by unique
 * name, and relays device events to the callback given to Connect.
 * Device methods are called outside the lock, because devices call back in while holding their
 * own.
 */
public abstract class ZenraliaInputManagerBaseClass {

    protected Activity mActivity = null;
    protected ZenraliaInputCallback mCallback = null;

    /**
     * Guards both device maps; every read and write of them takes it.
     */
    private final Object mSync = new Object();
    /**
     * Insertion order is kept, so disconnectAll handles devices in the order they joined.
     */
    protected final Map<String, ZenraliaInputBase> mConnectedDevices = new LinkedHashMap<String, ZenraliaInputBase>();
    protected final Map<String, ZenraliaInputBase> mReadyToConnectDevices = new LinkedHashMap<String, ZenraliaInputBase>();

    /**
     * Asks the factories to open the SPP links of the bonded devices again.
     */
    public abstract void reconnectSpp();

    public Context getCurrentContext() {
        return mActivity;
    }

    public boolean IsConnected(String uniqueName) {
        synchronized (mSync) {
            return mConnectedDevices.containsKey(uniqueName);
        }
    }

    public boolean IsReadyToConnect(String uniqueName) {
        return isInReadyToConnectList(uniqueName);
    }

    public boolean isInReadyToConnectList(String uniqueName) {
        synchronized (mSync) {
            return mReadyToConnectDevices.containsKey(uniqueName);
        }
    }

    /**
     * Puts the device in the waiting list and starts its connection. The device reports back
     * through onConnect once its link is up, or leaves the list through RemoveFromReadyToConnectList.
     */
    public void ReadyToConnect(ZenraliaInputBase device) {
        synchronized (mSync) {
            // A device already connected or waiting under that name is not started again.
            if (mConnectedDevices.containsKey(device.mUniqueName) || mReadyToConnectDevices.containsKey(device.mUniqueName))
                return;
            mReadyToConnectDevices.put(device.mUniqueName, device);
        }
        ZenraliaSDK.LogTrace("ReadyToConnect " + device.mUniqueName);
        // Called after the lock is released, as the device may call back into the manager.
        device.Connect();
    }

    public void RemoveFromReadyToConnectList(String uniqueName) {
        synchronized (mSync) {
            mReadyToConnectDevices.remove(uniqueName);
        }
    }

    /**
     * Connects the device and adds it to the connected list. False when a device of that unique
     * name is already connected or the device fails to connect.
     */
    public boolean onConnect(ZenraliaInputBase device) {
        synchronized (mSync) {
            // A second device of the same unique name is refused, and the first one stays.
            if (mConnectedDevices.containsKey(device.mUniqueName))
                return false;
            // Leaves the waiting list before connecting, so a failed Connect leaves it in neither
            // list.
            mReadyToConnectDevices.remove(device.mUniqueName);
        }
        if (!device.Connect()) {
            ZenraliaSDK.LogTrace("onConnect failed " + device.mUniqueName);
            return false;
        }
        synchronized (mSync) {
            // Added only once Connect has succeeded.
            mConnectedDevices.put(device.mUniqueName, device);
        }
        ZenraliaSDK.LogTrace("onConnect " + device.mUniqueName);
        // Read once so the check and the call use the same callback.
        ZenraliaInputCallback callback = mCallback;
        if (callback != null)
            callback.onZenraliaDeviceAttached(device.mUniqueName);
        return true;
    }

    public void onDisconnect(String uniqueName) {
        onDisconnect(uniqueName, true);
    }

    /**
     * Disconnects the connected device whose input device id (HidID) is the given one.
     */
    public void onDisconnect(int id) {
        String uniqueName = null;
        synchronized (mSync) {
            for (ZenraliaInputBase device : mConnectedDevices.values()) {
                // The first connected device with that HidID is taken; an unknown id does nothing.
                if (device.HidID == id) {
                    uniqueName = device.mUniqueName;
                    break;
                }
            }
        }
        if (uniqueName != null)
            onDisconnect(uniqueName, true);
    }

    /**
     * Drops the device from the connected list and tells the callback. With disconnectDevice the
     * device is told to disconnect too; without it the device has already gone.
     */
    public void onDisconnect(String uniqueName, boolean disconnectDevice) {
        ZenraliaInputBase device;
        synchronized (mSync) {
            // Removed under the lock. A second call for the same name finds nothing, so detach is
            // reported once.
            device = mConnectedDevices.remove(uniqueName);
        }
        if (device == null)
            return;
        ZenraliaSDK.LogTrace("onDisconnect " + uniqueName);
        if (disconnectDevice)
            device.Disconnect();
        ZenraliaInputCallback callback = mCallback;
        if (callback != null)
            callback.onZenraliaDeviceDetached(uniqueName);
    }

    /**
     * The device closed its own link.
     */
    public void onDisconnectByDevice(String uniqueName) {
        onDisconnect(uniqueName, false);
    }

    /**
     * Stops a device that is still waiting to connect and drops it from the waiting list.
     */
    public void onDisconnectReadToConnect(String uniqueName) {
        ZenraliaInputBase device;
        synchronized (mSync) {
            // Only the waiting list is touched; a connected device of that name stays.
            device = mReadyToConnectDevices.remove(uniqueName);
        }
        if (device != null)
            device.Disconnect();
    }

    public int getDeviceType(String uniqueName) {
        synchronized (mSync) {
            ZenraliaInputBase device = mConnectedDevices.get(uniqueName);
            // An unknown name gives DEVICE_TYPE_UNKNOW.
            return device == null ? DeviceType.DEVICE_TYPE_UNKNOW : device.mDeviceType;
        }
    }

    /**
     * The connected device of that unique name, or null.
     */
    protected ZenraliaInputBase getConnectedDevice(String uniqueName) {
        synchronized (mSync) {
            return mConnectedDevices.get(uniqueName);
        }
    }

    /**
     * Disconnects every connected and every waiting device.
     */
    protected void disconnectAll() {
        List<String> connected;
        List<String> waiting;
        synchronized (mSync) {
            // The names are copied under the lock, then handled outside it, because onDisconnect
            // takes the lock itself and calls into the device.
            connected = new ArrayList<String>(mConnectedDevices.keySet());
            waiting = new ArrayList<String>(mReadyToConnectDevices.keySet());
        }
        for (String uniqueName : connected)
            onDisconnect(uniqueName, true);
        for (String uniqueName : waiting)
            onDisconnectReadToConnect(uniqueName);
    }

    public void onBluetoothAdapterStateChanged(int state) {
        ZenraliaInputCallback callback = mCallback;
        if (callback != null)
            callback.onBluetoothAdapterStateChanged(state);
    }

    public boolean onKeyDown(String deviceName, int keyCode) {
        ZenraliaInputCallback callback = mCallback;
        // With no callback the event counts as not handled.
        return callback != null && callback.onZenraliaKeyDown(deviceName, keyCode);
    }

    public boolean onKeyUp(String deviceName, int keyCode) {
        ZenraliaInputCallback callback = mCallback;
        return callback != null && callback.onZenraliaKeyUp(deviceName, keyCode);
    }

    public boolean onKeyLongPress(String deviceName, int keyCode) {
        ZenraliaInputCallback callback = mCallback;
        return callback != null && callback.onZenraliaKeyLongPress(deviceName, keyCode);
    }

    public boolean onMove(String deviceName, int axis, float value) {
        ZenraliaInputCallback callback = mCallback;
        return callback != null && callback.onZenraliaMove(deviceName, axis, value);
    }

    public boolean onMove(String deviceName, int axis, float x, float y, float z) {
        ZenraliaInputCallback callback = mCallback;
        return callback != null && callback.onZenraliaMove(deviceName, axis, x, y, z);
    }
}
