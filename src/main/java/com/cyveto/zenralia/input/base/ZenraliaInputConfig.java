/*
 * Process-wide store of input-device settings parsed from a JSON map. LoadMap reads a file or
 * stream into a string, and ParseMap takes the section for the map type (normal from
 * JoyStickConfig[0], Unreal from JoyStickConfig[1]), building an InputDeviceConfig per entry
 * through ReadJoyStickClass and appending it to mConfigList. getConfig, getKeyMap and
 * getConfigList search that list by connection and device name under the same syncLoadMap lock
 * that loading holds. InputDeviceConfig.getAxisTranslationList turns a parsed entry's axis
 * settings into the AxisTranslation objects a device uses at run time.
 */
package com.cyveto.zenralia.input.base;

import android.util.SparseIntArray;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZenraliaInputConfig 
{
	/**
	 * Selects which JoyStickConfig section ParseMap reads.
	 */
	public static final int MAPFILE_TYPE_NORMAL = 1;
	public static final int MAPFILE_TYPE_UNREAL = 2;
	public boolean bUseAxisAsDirection = true; 
	public boolean bEnableAxisCoordinate = true;
	/**
	 * Overwritten only when a normal map has a Usage object; otherwise it stays true.
	 */
	public boolean bEnableAllHidDevice = true;
	
	private static ZenraliaInputConfig mConfig = null;

	/**
	 * Created lazily on the first call and shared by every caller after that.
	 */
	public static ZenraliaInputConfig getZenraliaInputConfig(){
		if(mConfig == null)
			mConfig = new ZenraliaInputConfig();
		return mConfig;
	}
	
	/**
	 * Reads the whole file in 1 KB chunks; any read or close error returns false before any
	 * parsing.
	 */
	public boolean LoadMap(String filename, int mapfileType){
	    synchronized(syncLoadMap){
    		ByteArrayOutputStream  out  = new ByteArrayOutputStream();
    		InputStream in;
    		String jsonStr;
    		try {
    			byte[] buffer = new byte[1024];
               in = new FileInputStream(filename); 
               int len;
               while ((len = in.read(buffer, 0, buffer.length)) != -1)
               {
                   out.write(buffer, 0, len);
               }
    			// new String(byte[]) decodes with the platform default charset.
    			jsonStr = new String( out.toByteArray() );    			
    		} catch (IOException e) {
    			e.printStackTrace();
    			return false;
    		}
            try
            {
                in.close();
            } catch (IOException e)
            {
                e.printStackTrace();
                return false;
            }
    		
    		return ParseMap(jsonStr, mapfileType);
	    }
	}

	/**
	 * Same reading loop for a stream the caller supplies; this method closes that stream once
	 * reading succeeds.
	 */
	public boolean LoadMap(InputStream in, int mapfileType){
	    synchronized(syncLoadMap){
    		ByteArrayOutputStream  out  = new ByteArrayOutputStream();
    		String jsonStr;
    		try {
    			byte[] buffer = new byte[1024];
                int len;
                while ((len = in.read(buffer, 0, buffer.length)) != -1)
                {
                    out.write(buffer, 0, len);                            
                }   
     			jsonStr = new String( out.toByteArray() );     			
    		} catch (IOException e) {
    			e.printStackTrace();
    			return false;
    		}
    		
            try
            {
                in.close();
            } catch (IOException e)
            {
                e.printStackTrace();
                return false;
            }    		
    		
    		return ParseMap(jsonStr, mapfileType);
	    }
	}
	
    public void LoadMap(int resourceID){
    }
    
    /**
     * ParseMap does not take syncLoadMap itself; LoadMap calls it while holding the lock. It
     * returns false for an unknown map type or a JSONException at this level, and entries added
     * before the exception stay in mConfigList.
     */
    public boolean ParseMap(String content, int mapfileType){
    boolean result = true;
    JSONArray jsonObjJoyStickConfigList;

    try {
        JSONObject jsonObj = new JSONObject(content);
        jsonObjJoyStickConfigList = jsonObj.getJSONArray("JoyStickConfig");
        JSONArray joyStickTypeList; 
        if(MAPFILE_TYPE_NORMAL == mapfileType){            
            JSONObject jsonObjConfig = jsonObjJoyStickConfigList.getJSONObject(0);
            joyStickTypeList = jsonObjConfig.getJSONArray("JoyStickTypeListforNormal");

            JSONObject joUsage = jsonObjConfig.optJSONObject("Usage");
            if(joUsage != null){
            	// A Usage object without EnableAllHidDevice throws, so the whole parse returns
            	// false before any entry is added.
            	bEnableAllHidDevice = joUsage.getBoolean("EnableAllHidDevice");
            }
        }else if(MAPFILE_TYPE_UNREAL == mapfileType){
            JSONObject jsonObjConfig = jsonObjJoyStickConfigList.getJSONObject(1);
            joyStickTypeList = jsonObjConfig.getJSONArray("JoyStickTypeListForUnreal");
        }else{
        	return false;
        }
        
        for (int i = 0; i < joyStickTypeList.length(); i++)
        {
            JSONObject jo = joyStickTypeList.getJSONObject(i);
            InputDeviceConfig type = new InputDeviceConfig();
            // The entry is added whatever ReadJoyStickClass returns, carrying the fields it
            // managed to fill.
            ReadJoyStickClass(jo,type);
            // A later entry with the same class name replaces the earlier one
            for(InputDeviceConfig itemT : mConfigList){
                if(itemT.mClassName.compareTo(type.mClassName)==0){
                    // Removing then adding moves the replacement to the end: with A, B loaded, a
                    // new A leaves B, A. Removing inside the for-each is only possible because
                    // break follows at once.
                    mConfigList.remove(itemT);
                    break;    
                }
            }
            
            mConfigList.add(type);
        }
    } catch (JSONException e) {
        result = false;
        e.printStackTrace();
    }
    return result;

  }
    
    /**
     * ClassName, Connection, KeyMap, JoyStickList and InputUsage are required, and a missing one
     * makes this return false. AxisMap has its own try, so a missing or broken axis section is
     * only printed, and axis sets read before the failure are kept.
     */
    private boolean ReadJoyStickClass(JSONObject jo, InputDeviceConfig type) throws JSONException{
        boolean result = true;

        if (jo == null)
        {
            result = false;
        }
        else
        {
            try
            {
                type.mClassName = jo.getString("ClassName");
                type.mConnection = jo.getString("Connection");

                JSONArray keyList = jo.getJSONArray("KeyMap");
                for (int i = 0; i < keyList.length(); i++)
                {
                    JSONObject joKey = keyList.getJSONObject(i);
                    KeyCode key = new KeyCode();
                    key.keyName = joKey.getString("KeyName");
                    key.iDesCode = joKey.getInt("DesCode");
                    key.iSrcCode = joKey.getInt("SrcCode");
                    type.keyMap.add(key);

                }
                
                try
                {
                    JSONObject joAxisMap = jo.getJSONObject("AxisMap");
                    type.mTranslationType =  joAxisMap.getInt("TranslationType");

                    // With TranslationType 0, neither AxisSetList nor AxisList is read.
                    if(type.mTranslationType != InputDeviceConfig.TRANSLATION_TYPE_NO_TRANSLATION){
                        JSONArray AxisSetList = joAxisMap.getJSONArray("AxisSetList");
                        for (int AxisSetLoop = 0; AxisSetLoop < AxisSetList.length(); AxisSetLoop++)
                        {                        
                            JSONObject joAxisMapKey = AxisSetList.getJSONObject(AxisSetLoop);
                            AxisSet axisSetTemp = new AxisSet();
                            // A value above zero makes this set a d-pad translation; a value equal
                            // to DPAD_KEYTYPE_8_KEY also requires the four diagonal codes.
                            axisSetTemp.mIsJoystickToGamepad = joAxisMapKey.getInt("JoystickToGamepad");
                            axisSetTemp.mDesCode = joAxisMapKey.getInt("DesCode");
                            axisSetTemp.mAxisXSrcCode = joAxisMapKey.getInt("AxisX");
                            axisSetTemp.mAxisYSrcCode = joAxisMapKey.getInt("AxisY");
                            axisSetTemp.mRangeMax = joAxisMapKey.getInt("AxisValueRangeMax");
                            axisSetTemp.mRangeMin = joAxisMapKey.getInt("AxisValueRangeMin");
                            
                            if(axisSetTemp.mIsJoystickToGamepad > 0){
                                
                                axisSetTemp.mDPAD_UP = joAxisMapKey.getInt("DPAD_UP");
                                axisSetTemp.mDPAD_DOWN = joAxisMapKey.getInt("DPAD_DOWN");
                                axisSetTemp.mDPAD_LEFT = joAxisMapKey.getInt("DPAD_LEFT");
                                axisSetTemp.mDPAD_RIGHT = joAxisMapKey.getInt("DPAD_RIGHT");
                                
                                if(AxisTranslation.DPAD_KEYTYPE_8_KEY == axisSetTemp.mIsJoystickToGamepad){
                                    axisSetTemp.mDPAD_RIGHT_UP = joAxisMapKey.getInt("DPAD_RIGHT_UP");
                                    axisSetTemp.mDPAD_RIGHT_DOWN = joAxisMapKey.getInt("DPAD_RIGHT_DOWN");
                                    axisSetTemp.mDPAD_LEFT_UP = joAxisMapKey.getInt("DPAD_LEFT_UP");
                                    axisSetTemp.mDPAD_LEFT_DOWN = joAxisMapKey.getInt("DPAD_LEFT_DOWN");
                                }
                                // Gamepad sets use no Z axis, so it is forced to -1.
                                axisSetTemp.mAxisZSrcCode = -1;
                                axisSetTemp.mIS_USE_DPAD_CENTER = joAxisMapKey.getInt("USEDPAD_CENTER");
                                // The center code is read only when USEDPAD_CENTER is exactly 1.
                                if(1 == axisSetTemp.mIS_USE_DPAD_CENTER){
                                    axisSetTemp.mDPAD_CENTER_DesCode = joAxisMapKey.getInt("DPAD_CENTER");
                                }
                                
                                type.mAxisSetList.add(axisSetTemp);
                                
                            } else{
                                // AxisZ is optional for normal sets and becomes -1 when absent.
                                axisSetTemp.mAxisZSrcCode = getDispensableValue(joAxisMapKey, "AxisZ");
                                type.mAxisSetList.add(axisSetTemp);
                            }
                        }

                        // AxisList is required once translation is on; if it is missing, the axis
                        // sets already added remain.
                        JSONArray AxisList = joAxisMap.getJSONArray("AxisList");
                        for (int AxisLoop = 0; AxisLoop < AxisList.length(); AxisLoop++)
                        {
                            JSONObject joAxis = AxisList.getJSONObject(AxisLoop);
                            AxisSingle axis = new AxisSingle();
                            axis.mName = joAxis.getString("AxisName");
                            axis.mDesCode = joAxis.getInt("AxisDesCode");
                            axis.mSrcCode = joAxis.getInt("AxisSrcCode");
                            axis.mRangeMax = joAxis.getInt("AxisValueRangeMax");
                            axis.mRangeMin = joAxis.getInt("AxisValueRangeMin");
                            type.mAxisList.add(axis);
                        }
                    }
                }            
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                
                
                JSONArray joyStickList = jo.getJSONArray("JoyStickList");
                for (int i = 0; i < joyStickList.length(); i++)
                {    
                    type.deviceList.add(joyStickList.getString(i));
                }
                // getJSONObject throws when InputUsage is absent, which makes the entry report
                // false.
                JSONObject joUsage = jo.getJSONObject("InputUsage");
                if(joUsage != null){                
	                if(joUsage.has("LongPressMS")){
	                    type.inputUsage.setLongPressTime(joUsage.getInt("LongPressMS"));
	                }
	                if(joUsage.has("UsageType")){
	                    type.inputUsage.setUsage(joUsage.getInt("UsageType"));
	                }
	                if(joUsage.has("IsSendPadCenterKeyEvent")){
	                    type.inputUsage.setUsePadCenterKey(joUsage.getBoolean("IsSendPadCenterKeyEvent"));
	                    
	                }
	                
	                // A missing repeat field keeps its current value; for example, only
	                // RepeatInterval 2 gives setRepeat(false, 2), and the interval is clamped to
	                // 3.
	                if(joUsage.has("RepeatSentKeyEvent") || joUsage.has("RepeatInterval")){

	                	boolean bEnableRepeatEvent = type.inputUsage.isRepeatSendKeyEvent();
	                	if(joUsage.has("RepeatSentKeyEvent")){
	                		bEnableRepeatEvent = joUsage.getBoolean("RepeatSentKeyEvent");
	                	}
	                	
	                	int nRepeatInterval =  type.inputUsage.getRepeatInterval();
	                	if(joUsage.has("RepeatInterval")){
	                		nRepeatInterval = joUsage.getInt("RepeatInterval");
	                	}
	                	type.inputUsage.setRepeat(bEnableRepeatEvent, nRepeatInterval);
	                }
                }
                
            }
            catch (JSONException e)
            {
            	result = false;
                e.printStackTrace();
            }
        }
        return result;
    }
    

    
    /**
     * Returns -1 when the key is missing or not an integer, and parsing goes on.
     */
    private int getDispensableValue(JSONObject joUsage, String strKey){
        int iRet = -1;
        try
        {
            iRet = joUsage.getInt(strKey);
            
        }
        catch(JSONException e){
        	e.printStackTrace();
        }
        
        return iRet;
    }    
    
    /**
     * Uses the first config in list order whose deviceList holds the name, and maps each SrcCode
     * to its DesCode; if two keys share a SrcCode, the later one wins. No match gives an empty
     * map.
     */
    public SparseIntArray getKeyMap(String joystickName){
        synchronized(syncLoadMap){
            SparseIntArray keyMap = new SparseIntArray();
            boolean bFind = false;
            for(int i=0; i<mConfigList.size(); i++){
                InputDeviceConfig type = mConfigList.get(i);
                if (type != null)
                {                                
                    for (int j = 0; j<type.deviceList.size(); j++)
                    {
                        if (joystickName.compareTo(type.deviceList.get(j))==0)
                        {
                            bFind = true;
                            break;
                        }
                    }
                    
                    if (bFind)
                    {
                        for (int c = 0; c < type.keyMap.size(); c++)
                        {
                            KeyCode key = type.keyMap.get(c);
                            keyMap.put(key.iSrcCode, key.iDesCode);
                            
                        }
                        break;
                    }
                }
            }
            return keyMap;
        }
    }

    public SparseIntArray getAxisMap(String joystickName){
        synchronized(syncLoadMap){
            SparseIntArray AxisMap = new SparseIntArray();
            boolean bFind = false;
            for(int i=0; i<mConfigList.size(); i++){
                InputDeviceConfig type = mConfigList.get(i);
                if (type != null)
                {                                
                    for (int j = 0; j<type.deviceList.size(); j++)
                    {
                        if (joystickName.equals(type.deviceList.get(j)))
                        {
                            bFind = true;
                            break;
                        }
                    }
                    
                    if (bFind)
                    {
                        for (int c = 0; c < type.mAxisList.size(); c++)
                        {
                        }
                        break;
                    }
                }
            }
            return AxisMap;
        }
    }

    
    /**
     * Both the connection and a device name must match exactly, and the first match in list order
     * wins; "*" is compared as a plain string. Returns null when nothing matches.
     */
    public InputDeviceConfig getConfig(String deviceName, String connection)
    {
	synchronized(syncLoadMap){
	
        for (InputDeviceConfig config : mConfigList)
        {
            if (connection.compareTo(config.mConnection)==0)
            {
                for (String name : config.deviceList)
                {
                    if (name.compareTo(deviceName)==0){
                        return config;
                    }
                }
            }
        }
        return null;
	}
    }
    
    
    /**
     * Returns a new list, but it holds the same config objects as mConfigList.
     */
    public List<InputDeviceConfig> getConfigList(String connection)
    {
	synchronized(syncLoadMap){
            List<InputDeviceConfig> list = new ArrayList<InputDeviceConfig>();
            for(InputDeviceConfig config : mConfigList){
                if(config.mConnection.equals(connection))
                    list.add(config);
            }
            return list;
	}
    }
   
	/**
	 * Per-entry behaviour settings whose setters clamp or check their input.
	 */
	public class InputUsage{
		// USAGE Type
		public static final int USAGE_JOYSTICK = 0;
		public static final int USAGE_GAMEPAD_5KEY = 1;
		public static final int USAGE_GAMEPAD_9KEY = 2;
		public final int USAGE_LAST = 3;
		
		public int mUsage = USAGE_GAMEPAD_5KEY;

		// LongPress
		private int mLongPressMS = 3000;
		
		//Repeat Event
		private boolean mRepeatEvent = false;
		private int mRepeatInterval = 15;
		
		// PAD
		private boolean mIsSendPadCenterKeyEvent = false;
		
		public int getLongPressTime(){
			return mLongPressMS;
		}

		/**
		 * Lower bound of 50 ms: 20 becomes 50, and 50 itself is stored as 50.
		 */
		public void setLongPressTime(int ms){
			if (ms>50){
				mLongPressMS = ms;
			}else{
				mLongPressMS = 50;
			}
		}


		public boolean isRepeatSendKeyEvent(){
			return mRepeatEvent;
		}

		public int getRepeatInterval(){
			return mRepeatInterval;
		}

		/**
		 * The interval has a lower bound of 3; the flag is stored as given.
		 */
		public void setRepeat(boolean bRepeatSend, int nRepeatInterval){
			mRepeatEvent = bRepeatSend;
			if (nRepeatInterval>3){
				mRepeatInterval = nRepeatInterval;
			}else{
				mRepeatInterval = 3;
			}
		}
		
		public boolean isUsePadCenterKey(){
		    return mIsSendPadCenterKeyEvent;
		}
		
		public void setUsePadCenterKey(boolean bUse){
		    mIsSendPadCenterKeyEvent = bUse;
		}
		
		/**
		 * The 9-key gamepad usage is the one that turns on diagonal directions.
		 */
		public boolean isUsePad8Direction(){
			return (mUsage==USAGE_GAMEPAD_9KEY);
		}
		
		/**
		 * Accepts only 0 to 2; any other value leaves mUsage unchanged and returns false, which
		 * ReadJoyStickClass does not check.
		 */
		public boolean setUsage(int usage){
			if ( (usage >= USAGE_JOYSTICK) && (usage < USAGE_LAST) ){
				mUsage = usage;
				return true;
			}else{
				return false;
			}
		}


	}


	/**
	 * Order matters, because every lookup returns the first match.
	 */
	private ArrayList<InputDeviceConfig> mConfigList= new ArrayList<InputDeviceConfig>();
	/**
	 * Guards mConfigList for both loading and the lookups.
	 */
	Object syncLoadMap = new Object();
	 
	/**
	 * One mapping from a source key code to a destination code.
	 */
	public class KeyCode
	{
        public String keyName;

        public int iDesCode = 0;

        public int iSrcCode = 0;
    }

   

   /**
    * Settings for one JSON entry: the connection it applies to, the device names it covers, key
    * and axis mappings, and usage options.
    */
   public class InputDeviceConfig
   {
       public final static int TRANSLATION_TYPE_NO_TRANSLATION = 0;
       public final static int TRANSLATION_TYPE_PRIVATE_TRANSLATION = 1;

       public String mClassName = new String();

       public String mConnection = new String();
       
       public int mTranslationType = TRANSLATION_TYPE_NO_TRANSLATION;
       
       public ArrayList<KeyCode> keyMap = new ArrayList<KeyCode>();

       public ArrayList<AxisSet> mAxisSetList = new ArrayList<AxisSet>();

       public ArrayList<AxisSingle> mAxisList = new ArrayList<AxisSingle>();

       public ArrayList<String> deviceList = new ArrayList<String>();

       public InputUsage inputUsage = new InputUsage();
       
       /**
        * Builds a new list on each call: one translation per axis set (gamepad or normal), then
        * one per single-axis mapping, then always an AxisTranslationOriginal last, so a config
        * with no axes still yields a list of one.
        */
       public ArrayList<AxisTranslation> getAxisTranslationList(){
           ArrayList<AxisTranslation> AxisMap = new ArrayList<AxisTranslation>();
           
           for(AxisSet axisSetTemp: this.mAxisSetList){
               if(axisSetTemp.mIsJoystickToGamepad > 0){
            	   AxisTranslationGamepad AxisMapTemp = new AxisTranslationGamepad();
                   // Usage timing is copied into each gamepad translation, so later changes to
                   // inputUsage do not reach lists already built.
                   AxisMapTemp.mlongPressTime = this.inputUsage.getLongPressTime();
                   AxisMapTemp.mIsRepeat = this.inputUsage.isRepeatSendKeyEvent(); 
                   AxisMapTemp.mRepeatInterval = this.inputUsage.getRepeatInterval();
                   AxisMapTemp.mDPAD_KEYTYPE = axisSetTemp.mIsJoystickToGamepad;
                   AxisMapTemp.mIS_USE_DPAD_CENTER = axisSetTemp.mIS_USE_DPAD_CENTER;
                   AxisMapTemp.mDPAD_CENTER_DesCode = axisSetTemp.mDPAD_CENTER_DesCode;
                   AxisMapTemp.mAxisXSrcCode = axisSetTemp.mAxisXSrcCode;
                   AxisMapTemp.mAxisYSrcCode = axisSetTemp.mAxisYSrcCode;
                   AxisMapTemp.mDPAD_UP = axisSetTemp.mDPAD_UP;
                   AxisMapTemp.mDPAD_DOWN = axisSetTemp.mDPAD_DOWN;
                   AxisMapTemp.mDPAD_LEFT = axisSetTemp.mDPAD_LEFT;
                   AxisMapTemp.mDPAD_RIGHT = axisSetTemp.mDPAD_RIGHT;
                   AxisMapTemp.mDPAD_LEFT_UP = axisSetTemp.mDPAD_LEFT_UP;
                   AxisMapTemp.mDPAD_RIGHT_UP = axisSetTemp.mDPAD_RIGHT_UP;
                   AxisMapTemp.mDPAD_LEFT_DOWN = axisSetTemp.mDPAD_LEFT_DOWN;
                   AxisMapTemp.mDPAD_RIGHT_DOWN = axisSetTemp.mDPAD_RIGHT_DOWN;
                   AxisMapTemp.mDesCode = axisSetTemp.mDesCode;
                   AxisMapTemp.mRangeMax = axisSetTemp.mRangeMax;
                   AxisMapTemp.mRangeMin = axisSetTemp.mRangeMin;
                   AxisMap.add(AxisMapTemp);
               }else{
            	   AxisTranslationNormal AxisTemp = new AxisTranslationNormal();
            	   
            	   AxisTemp.mDesCode = axisSetTemp.mDesCode;
            	   AxisTemp.mAxisXSrcCode = axisSetTemp.mAxisXSrcCode;
            	   AxisTemp.mAxisYSrcCode = axisSetTemp.mAxisYSrcCode;
            	   AxisTemp.mAxisZSrcCode = axisSetTemp.mAxisZSrcCode;
            	   AxisTemp.mRangeMax = axisSetTemp.mRangeMax;
            	   AxisTemp.mRangeMin = axisSetTemp.mRangeMin;
            	   
                   AxisMap.add(AxisTemp);
               }
           }
           
           for(AxisSingle axisSingleTemp : mAxisList){
               AxisTranslationAxisToAxis AxisTemp = new AxisTranslationAxisToAxis();
               AxisTemp.mSrcCode = axisSingleTemp.mSrcCode;
               AxisTemp.mDesCode = axisSingleTemp.mDesCode;
               AxisTemp.mRangeMax = axisSingleTemp.mRangeMax;
               AxisTemp.mRangeMin = axisSingleTemp.mRangeMin;
               AxisMap.add(AxisTemp);
           }
           
           AxisMap.add(new AxisTranslationOriginal());
           
           return AxisMap;
       }
   }
}
