/*
 * Maps device strings to device classes read from the shared input configuration, and creates
 * device objects from that map. Subclasses set mConnection, which selects both the configuration
 * list and the package the classes are loaded from, and they implement scanning and reconnection.
 * ConfigFactory must run before GetDevice, because the map starts empty and GetDevice returns null
 * for any string not in it.
 */
package com.cyveto.zenralia.input.base;

import android.app.Activity;

import com.cyveto.zenralia.input.ZenraliaInputManager;
import com.cyveto.zenralia.input.ZenraliaInputManagerBaseClass;

import java.util.HashMap;
import java.util.List;

public abstract class ZenraliaInputDeviceFactory {
    private ZenraliaInputManagerBaseClass mManager=null;
    /**
     * Keyed by device string and filled only by ConfigFactory. If a string is listed under two
     * configs, it ends up mapped to the class seen last.
     */
    HashMap<String,Class<?>> deviceCreator = new HashMap<String, Class<?>>();
    protected String mConnection="";
    public ZenraliaInputDeviceFactory() {
        super();
        mManager = ZenraliaInputManager.getCurrentZenraliaInputManagerSlave();
    }
    public boolean IsConnected( String addr)
    {
        return mManager.IsConnected( addr);
    }


    public abstract void Scan() ;
    public abstract void StartScan(Activity activity) ;
    public abstract void StopScan(Activity activity) ;

    public abstract void ReconnectSpp(Activity activity) ;

	/**
	 * Builds a fresh instance through the class's no-argument constructor. An unknown string gives
	 * null, and so does a failed construction, after its stack trace is printed.
	 */
	public ZenraliaInputBase GetDevice(String deviceString) {
		// init one class with a string

		ZenraliaInputBase device = null;
		Class<?> creator = deviceCreator.get(deviceString);
		if (creator != null)
		{
			try {

                device = (ZenraliaInputBase)creator.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return device;
	}

	public void ConfigFactory() {		
		
		//get all configuration for connect.
		ZenraliaInputConfig config = ZenraliaInputConfig.getZenraliaInputConfig();
		List<ZenraliaInputConfig.InputDeviceConfig> list = config.getConfigList(this.mConnection);
		// Clearing first makes a repeat call replace the previous mapping rather than add to it.
		deviceCreator.clear();
		//add all devices to array 'deviceCreator' with it's cooresponding handler.
		for (ZenraliaInputConfig.InputDeviceConfig deviceConfig : list) {
			try {
                // For example, connection "bluetooth" and class name "Zenralia2" load
                // com.cyveto.zenralia.input.bluetooth.Zenralia2. A class that cannot be found is
                // skipped, and its device strings stay unmapped.
                Class<?> deviceClass = Class.forName("com.cyveto.zenralia.input."+this.mConnection+"."+deviceConfig.mClassName);
				ConfigDevice(deviceClass, deviceConfig);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void ConfigDevice(Class<?> deviceClass,ZenraliaInputConfig.InputDeviceConfig config)
	{
		for ( String deviceString : config.deviceList)
		{
			deviceCreator.put(deviceString, deviceClass);
		}
	}
}
