/*
 * Abstract base for one input device: Init records the device's names, connection and the current
 * input manager, and Connect then looks up that device's settings in the shared
 * ZenraliaInputConfig before asking the subclass to open the device. getConfig fills
 * mInputDeviceConfig, mKeyMap and mAxisTranslationList, which subclasses use when they turn key
 * and motion events into mapped output. Connect and Disconnect both lock on the instance and
 * record the outcome in mState. Init must run before Connect, because getConfig reads mDeviceName
 * and mConnection, and the maps must already be loaded into the config for any lookup to match.
 */
package com.cyveto.zenralia.input.base;

import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.cyveto.zenralia.input.ZenraliaInputManager;
import com.cyveto.zenralia.input.ZenraliaInputManagerBaseClass;

import java.util.ArrayList;

public abstract  class ZenraliaInputBase {
    public static int ZENRALIA_PROTOCOL_NOW = 0;

    /**
     * Values for mType; only TYPE_HID gets the wildcard "*" fallback in getConfig.
     */
    public static final int TYPE_HID = 0x00;
    public static final int TYPE_HID_FIRST = 0x01;
    public static final int TYPE_PRIVATE = 0x02;

    public static final int STATE_UNCONNECTED = 0x00;
    public static final int STATE_CONNECTED = 0x01;
    public static final int STATE_ERROR = 0x02;
    /**
     * Changed only by Connect and Disconnect.
     */
    public int mState = STATE_UNCONNECTED;
    /**
     * Chooses which config name getConfig looks up; types without a case of their own use
     * mDeviceName.
     */
    public int mDeviceType = DeviceType.DEVICE_TYPE_UNKNOW;

    public String mUniqueName = null;
    public String mDeviceName = null;
    public String mConnection = null;
    
    public int HidID = -1;
    /**
     * Subclasses must fill this before IsSupported is called, since the for-each over a null array
     * throws.
     */
    protected String[] mDeviceNameArray;
    protected int mType = TYPE_HID;


    protected boolean mbIsDeviceConnect = false;
    protected ZenraliaInputManagerBaseClass mManager = null;

    protected ZenraliaInputConfig.InputDeviceConfig mInputDeviceConfig = null;
    protected SparseIntArray mKeyMap = null;
    protected ArrayList<AxisTranslation> mAxisTranslationList = null;
    
    public int getType(){
        return mType;
    }
    
    public void setType(int type){
        mType = type;
    }
    
    public void Init(String deviceName, String uniqueName, String connection, Object device){
        mUniqueName = uniqueName;
        mDeviceName = deviceName;
        mConnection = connection;
        // The manager is fetched once here, so a device keeps the manager that was current at Init
        // time.
        mManager = ZenraliaInputManager.getCurrentZenraliaInputManagerSlave();
    }
    
    protected abstract boolean _Connect();
    
    protected abstract boolean _Disconnect();
    
    protected abstract void _initAxes();

    public abstract boolean dispatchGenericMotionEvent(MotionEvent event);

    public boolean dispatchGenericMotionEvent(int AxisID, float x, float y, float z) {
        return false;
    }

    public abstract boolean dispatchKeyEvent(KeyEvent event);

    /**
     * The config is read before _Connect so the subclass already sees the key map and axis
     * translations while it connects; the lock makes Connect and Disconnect on the same object run
     * one at a time.
     */
    public boolean Connect(){
        synchronized (this) {
            getConfig();
            if(_Connect()){
                mState = STATE_CONNECTED;
            }else{
                mState = STATE_UNCONNECTED;
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * A failed disconnect leaves STATE_ERROR, whereas a failed connect falls back to
     * STATE_UNCONNECTED.
     */
    public boolean Disconnect(){
        boolean bRet = false;
        synchronized (this) {
            bRet = _Disconnect();
            if(bRet){
                mState = STATE_UNCONNECTED;
            }else{
                mState = STATE_ERROR;
            }
        }        
        return bRet;
    }
    
    public boolean isConnected(){
        return mbIsDeviceConnect;
    }
    
    /**
     * Exact, case-sensitive match against the names the subclass lists.
     */
    public boolean IsSupported(String device) {
        for(String d : mDeviceNameArray){
            if(d.equals(device))
                return true;
        }
        return false;
    }

    /**
     * Known device types map to fixed config names, for example DEVICE_TYPE_ZENRALIA3 looks up
     * "Zenralia3" under mConnection; getKeyMap returns an empty map rather than null when nothing
     * matches.
     */
    protected void getConfig() {
        ZenraliaInputConfig config = ZenraliaInputConfig.getZenraliaInputConfig();

        switch (mDeviceType) {
            case DeviceType.DEVICE_TYPE_ZENRALIA4:
                mInputDeviceConfig = config.getConfig("Zenralia4-A", mConnection);
                mKeyMap = config.getKeyMap("Zenralia4-A");
                break;
            case DeviceType.DEVICE_TYPE_HID_SPECIAL:
                mInputDeviceConfig = config.getConfig("VR-BOX", mConnection);
                mKeyMap = config.getKeyMap("VR-BOX");
                break;
            case DeviceType.DEVICE_TYPE_ZENRALIA2:
                mInputDeviceConfig = config.getConfig("Zenralia", mConnection);
                mKeyMap = config.getKeyMap("Zenralia");
                break;
            case DeviceType.DEVICE_TYPE_ZENRALIA3:
                mInputDeviceConfig = config.getConfig("Zenralia3", mConnection);
                mKeyMap = config.getKeyMap("Zenralia3");
                break;
            default:
                mInputDeviceConfig = config.getConfig(mDeviceName, mConnection);
                mKeyMap = config.getKeyMap(mDeviceName);
                break;
        }

        // Plain HID devices without a dedicated entry use the wildcard config
        if (mInputDeviceConfig == null && mType == TYPE_HID) {
            mInputDeviceConfig = config.getConfig("*", mConnection);
        }

        // With no config found, mAxisTranslationList keeps its previous value.
        if (mInputDeviceConfig != null) {
            mAxisTranslationList = mInputDeviceConfig.getAxisTranslationList();
        }
    }
}
