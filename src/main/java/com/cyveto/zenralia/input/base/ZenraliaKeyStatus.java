/*
 * Tracks one key's up or down state and turns status reports into key-down, key-up and long-press
 * calls on the current input manager. Callers report the status on every poll. Only a change of
 * state triggers down or up, while an unchanged down report is checked against the configured
 * long-press time.
 */
package com.cyveto.zenralia.input.base;

import com.cyveto.zenralia.input.ZenraliaInputManager;
import com.cyveto.zenralia.input.ZenraliaInputManagerBaseClass;

public class ZenraliaKeyStatus {
	public int mKeyCode = 0;
	public int mStatus = KEY_UP;
	public final static int KEY_UP = 0;
	public final static int KEY_DOWN = 1;
	public long mDownTime=0;
	public boolean mIsRepeat=false;
	String mName=null;
    protected ZenraliaInputConfig.InputDeviceConfig mConfig=null;
    protected ZenraliaInputManagerBaseClass mManager=null;
	
	
	public ZenraliaKeyStatus(int keyCode,String deviceName,ZenraliaInputConfig.InputDeviceConfig config)
	{
		mManager = ZenraliaInputManager.getCurrentZenraliaInputManagerSlave();
		mConfig = config ;
        mKeyCode = keyCode;
		mName=deviceName;
	}

    /**
     * Any value other than KEY_UP counts as a press. With a long-press time of 500 ms and a press
     * at 1000, an unchanged down report at 1600 fires onKeyLongPress, and every later down report
     * fires it again. A null config disables long press.
     */
    public void SetKeyStatus(int newStatus)
    {
        if (newStatus!=mStatus)
        {
            if (newStatus==KEY_UP)
            {
                //KEY UP
                mManager.onKeyUp(mName,mKeyCode);
            }else{
                //KEY DOWN
                mManager.onKeyDown(mName,mKeyCode);
                mDownTime=System.currentTimeMillis();
            }
            //save status
            mStatus = newStatus;
        }else{

            if (mStatus==KEY_DOWN)
            {
                if (mConfig!=null)
                {
                    if (System.currentTimeMillis()-mDownTime>mConfig.inputUsage.getLongPressTime())
                    {
                        //send key long press
                        mManager.onKeyLongPress(mName,mKeyCode);
                    }
                }
            }
        }
    }
}
