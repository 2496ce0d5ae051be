package com.cyveto.zenralia.input;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.cyveto.zenralia.ZenraliaSDK;
import com.cyveto.zenralia.input.base.ZenraliaInputBase;
import com.cyveto.zenralia.input.base.ZenraliaInputCallback;
import com.cyveto.zenralia.input.base.ZenraliaInputConfig;
import com.cyveto.zenralia.input.base.ZenraliaInputDeviceFactory;
import com.cyveto.zenralia.input.base.ZenraliaInputDeviceHelper;
import com.cyveto.zenralia.input.bluetooth.ZenraliaBluetoothFactoryNew;

import java.util.ArrayList;
import java.util.List;

/**
 * The input manager the game Activity drives: AddProtocal picks the device factories, Connect loads
 * the input map and starts their scan, Disconnect stops it, and the Activity's key and motion
 * events go to the connected device they come from. Device events reach the Activity, which is
 * the ZenraliaInputCallback.
 */
public class ZenraliaInputManager extends ZenraliaInputManagerBaseClass {

    public static final String PROTOCOL_BLUETOOTH = "Protocol_Bluetooth";

    /**
     * Created on first use by getZenraliaInputManager and kept for the process.
     */
    private static ZenraliaInputManager mInputManager = null;

    private final List<ZenraliaInputDeviceFactory> mFactories = new ArrayList<ZenraliaInputDeviceFactory>();
    private boolean mIsConnected = false;

    private ZenraliaInputManager() {
    }

    /**
     * Synchronized so two threads asking at once get the same instance.
     */
    public static synchronized ZenraliaInputManager getZenraliaInputManager() {
        if (mInputManager == null)
            mInputManager = new ZenraliaInputManager();
        return mInputManager;
    }

    /**
     * The manager the devices and factories report to.
     */
    public static ZenraliaInputManagerBaseClass getCurrentZenraliaInputManagerSlave() {
        return getZenraliaInputManager();
    }

    /**
     * Adds the factory of a protocol once; an unknown protocol is ignored.
     */
    public void AddProtocal(String protocol) {
        if (!PROTOCOL_BLUETOOTH.equals(protocol)) {
            ZenraliaSDK.LogError("AddProtocal: unknown protocol " + protocol);
            return;
        }
        ZenraliaInputDeviceFactory factory = ZenraliaBluetoothFactoryNew.getZenraliaBluetoothFactory();
        synchronized (mFactories) {
            // The factory is a shared instance, so adding the same protocol twice keeps one entry.
            if (!mFactories.contains(factory))
                mFactories.add(factory);
        }
    }

    /**
     * Loads the input map file, when one is given, and starts every factory's scan. The Activity is
     * the callback when it implements ZenraliaInputCallback.
     */
    public void Connect(Activity activity, String mapPath) {
        mActivity = activity;
        // Without a callback, device events are dropped and the relay methods return false.
        mCallback = (activity instanceof ZenraliaInputCallback) ? (ZenraliaInputCallback) activity : null;

        if (mapPath != null) {
            // A map that fails to load is only logged; the scans start anyway.
            if (!ZenraliaInputConfig.getZenraliaInputConfig().LoadMap(mapPath, ZenraliaInputConfig.MAPFILE_TYPE_NORMAL))
                ZenraliaSDK.LogError("Connect: input map not loaded " + mapPath);
        }

        // Disconnect does nothing until this is set.
        mIsConnected = true;
        for (ZenraliaInputDeviceFactory factory : getFactories()) {
            // Each factory is configured, then started, then scanned.
            factory.ConfigFactory();
            factory.StartScan(activity);
            factory.Scan();
        }
    }

    /**
     * Stops the scans and disconnects every device. Nothing to do before Connect.
     */
    public void Disconnect() {
        if (!mIsConnected)
            return;
        mIsConnected = false;
        for (ZenraliaInputDeviceFactory factory : getFactories())
            factory.StopScan(mActivity);
        disconnectAll();
    }

    @Override
    public void reconnectSpp() {
        // Null before Connect, and that null is what the factories receive.
        Activity activity = mActivity;
        for (ZenraliaInputDeviceFactory factory : getFactories())
            factory.ReconnectSpp(activity);
    }

    /**
     * True when the connected device the event comes from handled it.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        // An event without a device gives a null name, finds no device and returns false.
        ZenraliaInputBase device = getConnectedDevice(ZenraliaInputDeviceHelper.getUniqueName(event.getDevice()));
        return device != null && device.dispatchKeyEvent(event);
    }

    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        ZenraliaInputBase device = getConnectedDevice(ZenraliaInputDeviceHelper.getUniqueName(event.getDevice()));
        return device != null && device.dispatchGenericMotionEvent(event);
    }

    private List<ZenraliaInputDeviceFactory> getFactories() {
        synchronized (mFactories) {
            // The loops run on a copy taken under the lock, so AddProtocal during a loop cannot
            // disturb it.
            return new ArrayList<ZenraliaInputDeviceFactory>(mFactories);
        }
    }
}
