package com.cyveto.zenralia.input.base;

import android.bluetooth.BluetoothDevice;
import android.view.InputDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Names and lists of input devices. A unique name is the device's name joined to what tells two
 * devices of the same name apart: the address of a Bluetooth device, the id of an input device.
 */
public class ZenraliaInputDeviceHelper {

    public static String getUniqueName(BluetoothDevice device) {
        if (device == null)
            return null;
        // E.g. a pad named Pad at address 00:11:22:33:44:55 gives "Pad_00:11:22:33:44:55". A null
        // name shows as "null".
        return device.getName() + "_" + device.getAddress();
    }

    /**
     * Null for a null device (an event without a device).
     */
    public static String getUniqueName(InputDevice device) {
        if (device == null)
            return null;
        // E.g. the same pad as input device 7 gives "Pad_7". This never equals its Bluetooth
        // unique name.
        return device.getName() + "_" + device.getId();
    }

    /**
     * The input devices whose name is exactly the given one.
     */
    public static List<InputDevice> getInputDeviceList(String name) {
        List<InputDevice> list = new ArrayList<InputDevice>();
        for (InputDevice device : getAllInputDeviceList()) {
            // Exact, case-sensitive match on the name.
            if (device.getName().equals(name))
                list.add(device);
        }
        return list;
    }

    /**
     * Every input device the system knows now.
     */
    public static List<InputDevice> getAllInputDeviceList() {
        List<InputDevice> list = new ArrayList<InputDevice>();
        for (int id : InputDevice.getDeviceIds()) {
            InputDevice device = InputDevice.getDevice(id);
            if (device != null)
                list.add(device);
        }
        return list;
    }
}
