/*
 * Drives a controller that, in private mode, is read over an RFCOMM Bluetooth socket; in HID mode
 * every call is passed to the parent class. Init keeps the BluetoothDevice. Connect builds three
 * key-status slots and starts readThread. That thread opens the socket, sets isConnected, then
 * loops reading 16-byte packets. Each packet's bits are remapped by check_sum, and its button bits
 * and two centred stick bytes become key states and axis events. A repeating 3-second timer
 * replays the last packet while no data arrives. All disconnect paths end in _DisConnect, which
 * closes the socket, notifies the manager and cancels the thread's timers.
 */
package com.cyveto.zenralia.input.bluetooth;

import com.cyveto.zenralia.input.base.DeviceType;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.cyveto.zenralia.ZenraliaSDK;
import com.cyveto.zenralia.input.ZenraliaInputManager;
import com.cyveto.zenralia.input.ZenraliaInputManagerBaseClass;
import com.cyveto.zenralia.input.base.AxisTranslation;
import com.cyveto.zenralia.input.base.ZenraliaInputBase;
import com.cyveto.zenralia.input.base.ZenraliaKeyStatus;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class Zenralia3 extends Zenralia2
{
	protected static final UUID MY_UUID = UUID.fromString("");
	protected BluetoothSocket btSocket = null;
	
	protected BluetoothDevice mBluetoothDevice = null;
	protected ZenraliaKeyStatus[] mKeyStatus;
	protected readThread rThread;
	
	public boolean isConnected = false ;
	
	final int L01 = 1 ;
	final int L02 = 2 ;
	final int L03 = 3 ;
	final int L04 = 4 ;
	final int L05 = 5 ;
	final int L06 = 6 ;
	final int L07 = 7 ;
	final int L08 = 8 ;
	final int L09 = 9 ;
	final int L10 = 10;
	final int L11 = 11;
	final int L12 = 12;
	final int L13 = 13;
	final int L14 = 14;
	final int L15 = 15;
	final int B0 = 0;
	final int B1 = 1;
	final int B2 = 2;
	final int B3 = 3;
	final int B4 = 4;
	final int B5 = 5;
	final int B6 = 6;
	final int B7 = 7;
	final int[][] jiami_data_tab = {};
	/**
	 * There are three key slots, one for each of the three button bits that handleData_NoTimer
	 * reads; mType starts as TYPE_HID_FIRST, which is neither of the two values that the mode
	 * branches test.
	 */
	public Zenralia3() {
		mKeyStatus = new ZenraliaKeyStatus[3];
		mDeviceType = DeviceType.DEVICE_TYPE_ZENRALIA3;
		mType = TYPE_HID_FIRST;
	}
	
	/**
	 * Runs on the read thread only after connect() succeeds; it sets the shared protocol number to
	 * 2 before reporting the device to the manager.
	 */
	protected void ThisDeviceConnect()
	{
		ZenraliaInputBase.ZENRALIA_PROTOCOL_NOW = 2;
		_initAxes();
		mState = STATE_CONNECTED;
		mbIsDeviceConnect = true;
		mManager.onConnect(this);
	}
	
	/**
	 * Reached from _DisConnect when no socket session is open, so the device is only dropped from
	 * the manager's ready-to-connect list.
	 */
	protected void ThisDeviceDisConnected()
	{
		mManager.RemoveFromReadyToConnectList(mUniqueName);
	}
	
	@Override
	public void Init(String deviceName,  String uniqueName, String connection, Object device)
	{
		// In private mode the parent gets a null device and the BluetoothDevice is kept here for
		// readThread; the name fields and manager below are set for every type.
		if (mType == TYPE_HID)
		{
			super.Init(deviceName, uniqueName, connection, device);
		} else if (TYPE_PRIVATE == mType)
		{
			super.Init(deviceName, uniqueName, connection, null);
			mBluetoothDevice = (BluetoothDevice)device;
		}
		mUniqueName = uniqueName;
		mDeviceName = deviceName;
		mConnection = connection;
		mManager = ZenraliaInputManager.getCurrentZenraliaInputManagerSlave();
	}
	
	@Override
	public boolean Connect()
	{
		boolean res = false;
		if (mType == TYPE_HID)
		{
			res = super.Connect();
		}else if (TYPE_PRIVATE == mType)
		{
			// An open socket session returns at once, so no second read thread is started.
			if (isConnected){
				return true ;
			}
			// mState is set to STATE_UNCONNECTED right after the thread starts because the socket
			// connects asynchronously; ThisDeviceConnect later sets STATE_CONNECTED, and res stays
			// false in this branch.
			synchronized (this) 
			{
				getConfig();
				_Connect();
				mState = STATE_UNCONNECTED;
			}
		}
		return res;
	}
	
	@Override
	protected boolean _Connect()
	{
		boolean res = false;
		if (mType == TYPE_HID)
		{
			res = super._Connect();
		}else if (TYPE_PRIVATE == mType)
		{
			// Key codes follow the bit order of the button byte; a mapped value of 0 means no
			// remap, so the raw key code is kept for that slot.
			int[] KeyCodeArry = new int[3] ;
			KeyCodeArry[0] = KeyEvent.KEYCODE_MENU ;
			KeyCodeArry[1] = KeyEvent.KEYCODE_BACK ;
			KeyCodeArry[2] = KeyEvent.KEYCODE_ENTER ;
			for (int iLoop = 0; iLoop < mKeyStatus.length; iLoop++) 
			{
				int Keycode = KeyCodeArry[iLoop];
				int DesCode = mKeyMap.get(Keycode);
				if (DesCode != 0)
					mKeyStatus[iLoop] = new ZenraliaKeyStatus(DesCode,mUniqueName,mInputDeviceConfig);
				else
					mKeyStatus[iLoop] = new ZenraliaKeyStatus(Keycode,mUniqueName,mInputDeviceConfig);
			}

			// The socket connect and the blocking read loop both run on this thread, so _Connect
			// returns without waiting for them.
			rThread = new readThread(this, mBluetoothDevice);
			rThread.setPriority(Thread.MAX_PRIORITY);
			rThread.start();
			res = true;
		}
		
		return res;
	}
	
	/**
	 * Starts a fresh read thread but does not rebuild mKeyStatus, so it depends on _Connect having
	 * filled the key slots earlier.
	 */
	public void reconnect(){
		ZenraliaSDK.LogTrace("Enter Zenralia3::reconnect>>>>>>>");
		ZenraliaSDK.LogTrace("Enter Zenralia3::reconnect::name="+mUniqueName);
		rThread = new readThread(this, mBluetoothDevice);
		rThread.setPriority(Thread.MAX_PRIORITY);
		rThread.start();
		ZenraliaSDK.LogTrace("Enter Zenralia3::reconnect<<<<<<<");
	}
	
	
	
	@Override
	public boolean Disconnect()
	{
		boolean res = false;
		// Cleared before either branch runs; in private mode _Disconnect always returns true, so
		// the state ends as STATE_UNCONNECTED.
		mbIsDeviceConnect = false;
		if (mType == TYPE_HID)
		{
			res = super.Disconnect();
		}else if (TYPE_PRIVATE == mType)
		{
			synchronized (this) 
			{
				if (_Disconnect())
				{
					mState = STATE_UNCONNECTED;
					res = true;
				}else 
				{
					mState = STATE_ERROR;
				}
			}
		}
		
		return res;
	}
	@Override
	protected boolean _Disconnect()
	{
		boolean res = false;
		if (mType == TYPE_HID)
		{
			res = super._Disconnect();
		}else if (TYPE_PRIVATE == mType)
		{
			DisConnect();
			res = true;
		}
		
		return res;
	}
	

	/**
	 * Scatters the 96 bits of bytes 2..13 into a new array: source bit 7-j of byte i+2 (most
	 * significant first) uses row i*8+j of jiami_data_tab, whose column 0 is the target index and
	 * column 1 the bit to set. Bytes 0, 14 and 15 are copied unchanged, and any slot that receives
	 * no bits stays 0.
	 */
	public int[] check_sum(int[] in){
		int[] out=new int[16];
		int n,m;
		for (int i=0;i<=11;++i){
			for (int j=0;j<8;++j){
				n=jiami_data_tab[i*8+j][1];
				m=in[i+2]&(1<<(7-j)); 
				if(m!=0) out[ jiami_data_tab[i*8+j][0] ]|=(1<<n);
			}
		}
		out[0]=in[0];
		out[0]=in[0] ;
		out[14]=in[14];
		out[15]=in[15];
		return out;
	}
	public void DisConnect(){
		 _DisConnect();

	}
	/**
	 * Synchronized on this instance, the same lock that Connect and Disconnect take.
	 */
	public synchronized void _DisConnect()
	{
		ZenraliaSDK.LogTrace("Mojing3::_DisConnect>>>>>>>>>>>");
		 if (isConnected){ 
			 ZenraliaSDK.LogTrace("Zenralia3::_DisConnect begin!");
			 // Cleared first so that a repeated call takes the else branch; btSocket is set to
			 // null even if writeEnd or close throws, which also ends the read loop's while
			 // condition.
			 isConnected=false;
			 
			 if(btSocket!=null){
				 try {
						 writeEnd();
						 btSocket.close();
						 ZenraliaSDK.LogTrace("Zenralia3::_DisConnect success!");
					  }catch (Exception e0) {
						  ZenraliaSDK.LogError("Zenralia3::_DisConnect failed:"+e0.toString());
					  }
				 btSocket=null;
			 }
			 ZenraliaSDK.LogTrace("Zenralia3::_DisConnect end!");
			 mManager.onDisconnectByDevice(mUniqueName);
		 }else{
			 ThisDeviceDisConnected();
		 }
		 // The timers are cancelled so that the idle task cannot call DisConnect again after
		 // teardown; exceptions here are ignored.
		 if (rThread!=null)
		 {
			 try{
				 if (rThread.reconnectTimer!=null){
					 rThread.reconnectTimer.cancel();
					 rThread.reconnectTimer.purge();
					 rThread.reconnectTimer = null;
				 }
				if (rThread.timer!=null){
				 	rThread.timer.cancel();
				 	rThread.timer.purge();
		  		 	rThread.timer = null;
		  		    rThread = null;
				 }
		  		 rThread.join(3000);
			 }catch(Exception e){
			 }
		 }
		ZenraliaSDK.LogTrace("Mojing3::_DisConnect<<<<<<<<<<<");
			
	 }
	protected void writeEnd(){
		writeData(new byte[]{});
	}
	/**
	 * Returns true once the output stream is obtained without an exception, even if the stream or
	 * the buffer is null; returns false when there is no socket or a write fails.
	 */
	protected boolean writeData(byte[] buffer) {
		  if (btSocket != null) {
			  try{
				    OutputStream os = btSocket.getOutputStream();
				    if(os!=null){
				      if(buffer!=null) os.write(buffer);
				    }
				    return true;
			  }catch(Exception e){
				  ZenraliaSDK.LogError("Send data to Zenralia3 failed: "+e.toString());
			  }
		  }
		  return false;
	}
	
	
	
	protected class readThread extends Thread
	{
		protected ZenraliaInputManagerBaseClass mManager = null;
		protected BluetoothDevice mDevice = null;
		protected InputStream mInStream;	
		/**
		 * One packet is 16 bytes; run drops any read that returns a different count.
		 */
		protected final int len = 16;
		protected byte[] arrayOfByte = new byte[len];
		protected long mTime = 0 ;
		/**
		 * Neutral input: both stick bytes at 128 and the button byte at 0.
		 */
		protected final int defaultValues[] = {128,128,0};
		public Timer timer = null ;
		public Timer reconnectTimer = null;
		/**
		 * Guards the replacement of timer and the body of its task, so a packet arriving mid-tick
		 * cannot swap the timer underneath it.
		 */
		public Object mTimerSync = new Object(); 
		
		
		
		public readThread(Zenralia3 worker, BluetoothDevice device)
		{
			// Sets the outer instance's mBluetoothDevice, which connect() reads.
			mBluetoothDevice = device;
			mZenralia3 = worker;
			mManager = ZenraliaInputManager.getCurrentZenraliaInputManagerSlave();
		}
		
		protected int mxOldValue = 0 ;
		protected int myOldValue = 0 ;
		/**
		 * Starts as a neutral packet so that isDefaultKeyAxisValue is true before any data
		 * arrives; indices 2, 3 and 8 are the ones read.
		 */
		protected int oldvalue[] = {0,0,128,128,0,0,0,0,0,0,0} ;
		
		protected Zenralia3 mZenralia3;
		/**
		 * Tries the UUID service-record socket first and falls back to the reflective
		 * createRfcommSocket on channel 1. It cancels discovery before the blocking connect. An
		 * empty write then probes the output stream, and isConnected is set only after the input
		 * stream is obtained.
		 */
		protected boolean connect()
		{
			ZenraliaSDK.LogTrace("Enter Zenralia3::connect thread.");
			
			try
			{
				mZenralia3.btSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(MY_UUID);
			}
			catch (IOException e)
			{
				ZenraliaSDK.LogTrace("createRfcommSocketToServiceRecord failed: " + e.toString());
			
				try 
				{
					mZenralia3.btSocket = (BluetoothSocket)mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class}).invoke(mBluetoothDevice, new Object[]{1});
				} 
				catch (Exception e1) 
				{
					ZenraliaSDK.LogError("createRfcommSocket failed: " + e1.toString());
					ZenraliaSDK.LogError("Leave Zenralia3::connect thread.");
					return false;
				}
			}
			
			try
			{
			    BluetoothAdapter btadapter = BluetoothAdapter.getDefaultAdapter();
			    btadapter.cancelDiscovery();
			    mZenralia3.btSocket.connect();
			} catch (Exception e0) 
			{
				// A failed socket connect tears down the session and asks the manager to retry
				// through reconnectSpp.
				ZenraliaSDK.LogError("Socket connect"+mUniqueName+" failed: "+e0.toString());		
				mZenralia3.DisConnect();
				mManager.reconnectSpp();
				return false;
			}
			ZenraliaSDK.LogTrace("Socket connect with Zenralia3 successfully");
			if (!writeData(new byte[]{}))
			{
				DisConnect();
				ZenraliaSDK.LogTrace("Leave Zenralia3::connect thread on writeData error.");
				return false;
			}
			try 
			{
				mInStream = mZenralia3.btSocket.getInputStream();
			} catch (Exception e0) 
			{
				ZenraliaSDK.LogError("Socket communicate with Zenralia3 failed: "+e0.toString());		
				DisConnect();
				ZenraliaSDK.LogError("Leave Zenralia3::connect thread.");
				return false;
			}
			
			
			ZenraliaSDK.LogTrace("Leave Zenralia3::connect thread ok.");
			mZenralia3.isConnected = true;
			
			return true;
		}
		
		@Override
		public void run()
		{
			// The idle timer is started before the manager is told of the connection, and the loop
			// runs until btSocket becomes null.
			if(connect())
			{
				StartDataObserveTimer();
				mZenralia3.ThisDeviceConnect();
				ZenraliaSDK.LogTrace("readthead::run::while before!");
			while(mZenralia3.btSocket!=null){ 
			   try
			   {
				   ZenraliaSDK.LogTrace("readthead::run::while::read begin!");
			       int q = mInStream.read(arrayOfByte);
			       ZenraliaSDK.LogTrace("readthead::run::while::read end!");
			       if (q == 16)
			       {
			    	   int[] value = new int[16] ;
			    	   for (int i = 0 ; i < 16 ; i++)
			    	   {
			    		   byte temp = arrayOfByte[i] ;
			    		   // Masking makes each byte unsigned, e.g. byte -128 becomes 128, which
			    		   // is a centred stick.
			    		   value[i] = (int)(temp & 0xff) ;
			    	   }
			    	   ZenraliaSDK.LogTrace("Update time: " + mTime);
			    	   handleData(check_sum(value));
			    	   ZenraliaSDK.LogTrace("Finish handleData");
			       }
		       }catch(Exception e0){
		    	   // Any exception ends the thread after DisConnect; the stream is closed first
		    	   // only when the message names IOException.
		    	   if (e0.toString().contains("java.io.IOException"))
		    	   {
		    		   try{
		    			   mInStream.close();
		    		   }catch(Exception e){}
		    	   }
		    	   mZenralia3.DisConnect();
		    	   return ;
		       }
			}
			}
		}
		
		/**
		 * Compares defaultValues[0..1] with oldvalue[2..3] and defaultValues[2] with oldvalue[8];
		 * e.g. sticks at 128,128 with button byte 0 gives true, and a held button (byte 8 = 1)
		 * gives false.
		 */
		public boolean isDefaultKeyAxisValue()
		{
			boolean result = false ;
			for (int i = 0 ; i < defaultValues.length - 1; i++)
			{
				if (defaultValues[i] != oldvalue[i+2])
					return result ;
			}
			if (defaultValues[2] == oldvalue[8])
				result = true ;
			return result ;
		}
		
		/**
		 * Replays the stored packet without restarting the timer; key states are re-sent, but
		 * unchanged axes produce no motion event.
		 */
		public void handleData()
		{
			handleData_NoTimer(oldvalue) ;
		}
		
		protected void handleData_NoTimer(int vi[])
		{
			// Bits 0, 1 and 2 of byte 8 go to the menu, back and enter slots in that order.
			int btn = vi[8];
			mZenralia3.mKeyStatus[0].SetKeyStatus(btn & 0x01);	
			mZenralia3.mKeyStatus[1].SetKeyStatus((btn & 0x02) >> 1);	
			mZenralia3.mKeyStatus[2].SetKeyStatus((btn & 0x04) >> 2);	
			// Stick bytes are centred by subtracting 128, e.g. raw 200 gives 72 and raw 0 gives
			// -128; an axis event fires only when that axis changed, and its new value is passed
			// as the last argument.
			int x = (vi[2]-128);
			int y = (vi[3]-128);
			if(x!=mxOldValue)
			{
				mxOldValue=x;
				dispatchGenericMotionEvent(MotionEvent.AXIS_X,
						mxOldValue,
						myOldValue,
						mxOldValue);
			}
			if(y!=myOldValue)
			{
				myOldValue=y;
				dispatchGenericMotionEvent(MotionEvent.AXIS_Y,
						mxOldValue,
						myOldValue,
						myOldValue);
			}
		}
		
		/**
		 * Each packet replaces the timer, restarting its 3-second first delay, and mTime records
		 * when the packet came.
		 */
		protected void StartDataObserveTimer()
		{
			mTime = System.currentTimeMillis();
			synchronized(mTimerSync)
			{
				if (timer != null)
				{
					timer.cancel();
					timer.purge();
					timer = null ;
				}
				timer = new Timer();
			}
			
			timer.schedule(new TimerTask(){
				@Override
				public void run(){
					synchronized(mTimerSync)
					{
						try{
							ZenraliaSDK.LogTrace("handleData::timer begin>>>>>>>>>");
							long interval = System.currentTimeMillis() - mTime ;
							// Example: no data for 12 s with centred sticks and no buttons; ticks
							// come at 3, 6, 9 and 12 s, and at the 12 s tick, 12000 > 10000 with
							// neutral input, so the timer cancels itself and disconnects.
							if (interval > mInputDeviceConfig.inputUsage.getLongPressTime())
							{
								if (interval > 10000 && isDefaultKeyAxisValue())//duan kai
								{
									ZenraliaSDK.LogTrace("handleData::run out of time!");
									timer.cancel();
									timer.purge();
									timer = null ;
									DisConnect();
									ZenraliaSDK.LogTrace("handleData::run out of time end!");
									return ;
								}
								handleData();
							}
					    }catch (Exception e0){ZenraliaSDK.LogError("Zenralia3 monitor timer error: "+e0.toString());
					    }
					}
				}},3000, 3000);
		}
		
		protected void handleData(int vi[])
		{
			// Stored before dispatch so that the timer's replay and the neutral check see the
			// latest packet.
			oldvalue = vi ;
			handleData_NoTimer(vi) ;
			
			StartDataObserveTimer();
		}
	}
	
	/**
	 * Offers the axis to each translation in list order until one returns true; the result is
	 * always false.
	 */
	@Override
	public boolean dispatchGenericMotionEvent(int AxisID, float x, float y, float z)
	{
		Iterator<AxisTranslation> it = mAxisTranslationList.iterator();
		while (it.hasNext())
		{
			AxisTranslation tmp = it.next();
			if (true == tmp.dispatchGenericMotionEvent(AxisID, x, y, z, mManager,mUniqueName))
			{
				break;
			}
		}
		return false;
	}
	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent event) 
	{
		return super.dispatchGenericMotionEvent(event);
	}
};
