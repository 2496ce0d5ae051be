package com.cyveto.zenralia.input.bluetooth;

import com.cyveto.zenralia.input.base.DeviceType;
import com.cyveto.zenralia.input.hid.ZenraliaHIDGeneral;

/**
 * A Bluetooth gamepad that the input map does not name: it is driven as a generic HID input
 * device.
 */
public class ZenraliaBluetoothHID extends ZenraliaHIDGeneral {

    public ZenraliaBluetoothHID() {
        super();
        // Set after super(), so it replaces any type the general HID constructor set.
        mDeviceType = DeviceType.DEVICE_TYPE_BLUETOOTH_GENERAL;
    }
}
