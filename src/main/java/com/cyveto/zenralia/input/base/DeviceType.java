/*
 * Integer codes for kinds of input device. ZenraliaBLE stores DEVICE_TYPE_ZENRALIA_BLE in mType
 * from its constructor.
 */
package com.cyveto.zenralia.input.base;

public class DeviceType {

    public static final int DEVICE_TYPE_UNKNOW				= 0;

    public static final int DEVICE_TYPE_ZENRALIA1				= 1;
    public static final int DEVICE_TYPE_ZENRALIA2				= 2;
    public static final int DEVICE_TYPE_ZENRALIA3 				= 3;
    public static final int DEVICE_TYPE_ZENRALIA4 				= 4;
    public static final int DEVICE_TYPE_ZENRALIA_BLE			= 5;
    public static final int DEVICE_TYPE_HID_SPECIAL			= 99;
    public static final int DEVICE_TYPE_BLUETOOTH_GENERAL	= 100;

}
