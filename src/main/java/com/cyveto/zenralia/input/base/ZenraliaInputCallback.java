package com.cyveto.zenralia.input.base;

/**
 * What the game side hears from the input manager: key and axis events of the connected devices,
 * devices coming and going, and the Bluetooth adapter's state. The Activity that calls
 * ZenraliaInputManager.Connect implements it.
 */
public interface ZenraliaInputCallback {

    /**
     * The result is returned to the device as handled or not.
     */
    boolean onZenraliaKeyDown(String inputDevice, int keyCode);

    boolean onZenraliaKeyUp(String inputDevice, int keyCode);

    boolean onZenraliaKeyLongPress(String inputDevice, int keyCode);

    /**
     * One destination axis set (e.g. a stick) with its three values.
     */
    boolean onZenraliaMove(String inputDevice, int axis, float x, float y, float z);

    /**
     * One single axis.
     */
    boolean onZenraliaMove(String inputDevice, int axis, float value);

    void onBluetoothAdapterStateChanged(int state);

    /**
     * Called after the device joins the connected list; detached after it leaves it.
     */
    void onZenraliaDeviceAttached(String inputDevice);

    void onZenraliaDeviceDetached(String inputDevice);
}
