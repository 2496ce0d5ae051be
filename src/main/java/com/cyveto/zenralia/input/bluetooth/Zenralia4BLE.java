/*
 * Turns notifications from one GATT characteristic into key and joystick events for a controller.
 * Service discovery finds the notify characteristic and enables it. Each notification is converted
 * to unsigned ints and passed through check_sum, which moves every bit of bytes 2 to 13 to a new
 * position taken from jiami_data_tab. parseData then reads two stick bytes and two button bytes
 * from the rearranged array. _Connect must build the key slots before parsing starts, and
 * onConnect opens the gate in onData by setting mbIsDeviceConnect once the manager accepts the
 * device.
 */
package com.cyveto.zenralia.input.bluetooth;

import android.view.MotionEvent;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;
import android.view.KeyEvent;

import com.cyveto.zenralia.input.base.AxisTranslation;
import com.cyveto.zenralia.input.base.AxisTranslationOriginal;
import com.cyveto.zenralia.input.base.ZenraliaBLE;
import com.cyveto.zenralia.input.base.ZenraliaKeyStatus;

import java.util.List;

public class Zenralia4BLE extends ZenraliaBLE {
	private final static String TAG = Zenralia4BLE.class.getSimpleName();

	/////////////////////////////////////////////////////////
	////		UUID:  
	private final String UUID_SERVICE_READ = "0000fff0-0000-1000-8000-00805f9b34fb";
	private final String UUID_CHARACTERISTIC_READ = "0000fff4-0000-1000-8000-00805f9b34fb";

	/////////////////////////////////////////////////////////
	////		BLE Key Map Table:
	final static byte MASK_KEY_BACK 	=   0x01;
	final static byte MASK_KEY_ENTER	=   0x40;
	final static byte MASK_KEY_MENU     =   0x10;
	
	/////////////////////////////////////////////////////////
	////		BLE Axis Data Table:
	final static int AXIS_POS_X 		=   2;
	final static int AXIS_POS_Y 		=   3;
	final static int BUTTON1_POS		=   8;
	final static int BUTTON2_POS		=   9;

	
	/////////////////////////////////////////////////////////
	////		BLE Keys List (Menu, Back, Enter):
	protected ZenraliaKeyStatus[] mKeyStatus = new ZenraliaKeyStatus[3];

	/**
	 * Makes the explicit connect call in onServicesDiscovered happen at most once per instance,
	 * even if discovery reports the characteristic again.
	 */
	boolean mIsCallConnect = false;
	
	@Override
	protected void onServicesDiscovered() {
		for( BluetoothGattService gattService : mBluetoothGattServiceList ){
			String UUID = gattService.getUuid().toString();
			// UUID strings from java.util.UUID are lowercase and compareTo returning 0 means equal
			// text, so the lowercase constants match exactly.
			if( UUID_SERVICE_READ.compareTo(UUID) == 0 ){//find service OK
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
				for(BluetoothGattCharacteristic bluetoothGattCharacteristic : gattCharacteristics){
					UUID = bluetoothGattCharacteristic.getUuid().toString();
					if( UUID_CHARACTERISTIC_READ.compareTo(UUID)==0){
						this.setCharacteristicNotification(bluetoothGattCharacteristic,true);
						
						if( !this.mIsCallConnect ){
							this.mBluetoothGatt.connect();
							this.mIsCallConnect = true;
						}
					}
				}
			}
		}
	}
	
	@Override
	protected void onData(BluetoothGattCharacteristic characteristic) {
		// Notifications arriving before onConnect has set mbIsDeviceConnect are dropped, not
		// queued.
		if (this.mbIsDeviceConnect) {
			final byte[] data = characteristic.getValue();
			final int[]  iData = new int[data.length];
			for (int i = 0; i < data.length; i++)
			{
				byte b = data[i];
				// Masking with 0xff keeps bytes unsigned, so 0x80 becomes 128 rather than -128;
				// the axis centring in parseData depends on this.
				iData[i] = b&0xff;
			}
			// The positions used by parseData index the rearranged array, not the raw bytes.
			int[] decoded = check_sum(iData);
			parseData( decoded);
			String Data = Bytes2HexString(data);
			Log.d(TAG, Data);
		}
	}
	
	protected void parseData( int[]  data)
	{
		// Stick bytes are centred on 0x80: raw 0x80 gives 0, 0xFF gives 127 and 0x00 gives -128.
		final int    x = (data[AXIS_POS_X]   - 0x80);
		final int    y = (data[AXIS_POS_Y]   - 0x80);
		final int    btn1 = data[BUTTON1_POS];
		final int    btn2 = data[BUTTON2_POS];
		// Slot order matches _initKeys: slot 0 is menu from bit 4 of btn1, slot 1 is back from bit
		// 0 of btn2, and slot 2 is enter from bit 6 of btn1. The shifts leave each status at 0 or
		// 1, so btn1 = 0x50 sets both menu and enter to 1.
		mKeyStatus[0].SetKeyStatus( (btn1 & MASK_KEY_MENU)>>4 );
		mKeyStatus[1].SetKeyStatus( (btn2 & MASK_KEY_BACK) );
		mKeyStatus[2].SetKeyStatus( (btn1 & MASK_KEY_ENTER)>>6 );
		
		Log.e(TAG, ""+this);
		
		// A motion event goes out only when an axis value changes; each call passes both stored
		// values plus the one that changed.
		if( x != mxOldValue){
			mxOldValue = x;
			this.dispatchGenericMotionEvent(MotionEvent.AXIS_X, mxOldValue, myOldValue, mxOldValue);
		}
		if( y != myOldValue ){
			myOldValue = y;
			this.dispatchGenericMotionEvent(MotionEvent.AXIS_Y, mxOldValue, myOldValue, myOldValue);
		}
	}
	
	@Override
	protected void onConnect(){
		Log.e(TAG, "onConnect:"+this);
		synchronized(this){
			// The check and the registration run under the same lock, so two concurrent onConnect
			// calls cannot both register; if the name is already connected, mbIsDeviceConnect is
			// not set here and onData keeps ignoring data.
			boolean bRet = mManager.IsConnected(mUniqueName);
			if( !bRet ){
				mManager.onConnect(this);
				mbIsDeviceConnect = true;
			}
		}

	}
	
	@Override
	protected void onDisonnect(){
		this.mManager.onDisconnect(mUniqueName,false);
	}
	

	/////////////////////////////////////////////////////////////////////
	///		_Disconnect
	@Override
	protected boolean _Disconnect(){
		super._Disconnect();
		return true;
	}

	/////////////////////////////////////////////////////////////////////
	///		_Connect
	@Override
	protected boolean _Connect(){
		// parseData dereferences the key slots created here, so data must not be parsed before
		// _Connect has run.
		_initAxes();
		_initKeys();
		
		return true;
	}
	
	void _initKeys()
	{
		// This order fixes the mKeyStatus slots that parseData writes: 0 is menu, 1 is back, 2 is
		// enter.
		int KeyCodeArry[] = { KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_BACK,KeyEvent.KEYCODE_ENTER };
		int DesCode = 0;
		int Keycode = 0;
		int iLoop = 0;
		for(  iLoop = 0; iLoop< mKeyStatus.length; ++iLoop )
		{
			Keycode = KeyCodeArry[iLoop];
			DesCode = 0;
			if( mKeyMap != null )
			{
				// A mapped value of 0 counts as no remap, so the default key code is kept.
				DesCode = mKeyMap.get(Keycode);
			}
			
			if( DesCode != 0 )
			{
				mKeyStatus[iLoop] = new ZenraliaKeyStatus( DesCode, mUniqueName, mInputDeviceConfig );	
			}
			else
			{
				mKeyStatus[iLoop] = new ZenraliaKeyStatus( Keycode, mUniqueName, mInputDeviceConfig );	
			}
		}

	}
	
	@Override
	protected void _initAxes(){

		// The last translation in the list receives a 0.0 entry for axis 0 or 1 once for every
		// translation, itself included, that does not use that axis.
		AxisTranslation axisTranslationTemp =  mAxisTranslationList.get(mAxisTranslationList.size()-1);
		AxisTranslationOriginal axisTranslationOriginalTemp = null;

		if( axisTranslationTemp instanceof AxisTranslationOriginal )
		{
			axisTranslationOriginalTemp = (AxisTranslationOriginal)axisTranslationTemp;
		}
		
		for( int i = 0; i < 2; i++ )
		{
			for( AxisTranslation axisTranslation : mAxisTranslationList )
			{
				if( !axisTranslation.isUsedAxis(i) )
				{
					axisTranslationOriginalTemp.addAxisAndAxisValue(i, 0.0f );
				}
			}
		}
		
		// Init Joystick
		for( AxisTranslation axisTranslation : mAxisTranslationList )
		{
			axisTranslation.setOriginalRangeForAxis( 0, 128, -127 );
		}
		
	}
	
	/**
	 * Last centred stick values; starting at 0 means a stick resting at 0x80 after connecting
	 * sends no motion event.
	 */
	protected   int  mxOldValue = 0;
	protected   int  myOldValue = 0;

	final int    L01=1;
	final int    L02=2;
	final int    L03=3;
	final int    L04=4;
	final int    L05=5;
	final int    L06=6;
	final int    L07=7;
	final int    L08=8;
	final int    L09=9;
	final int    L10=10;
	final int    L11=11;
	final int    L12=12;
	final int    L13=13;
	final int    L14=14;
	final int    L15=15;
	
	final int    B0=0;
	final int    B1=1;
	final int    B2=2;
	final int    B3=3;
	final int    B4=4;
	final int    B5=5;
	final int    B6=6;
	final int    B7=7;
	// Each entry: {output byte index, output bit index} for one input bit
	final int[][]jiami_data_tab =
	{
		{L13,B7},{L12,B6},{L11,B5},{L02,B1},{L02,B0},
		{L10,B7},{L09,B6},{L08,B5},
	
		{L13,B6},{L12,B5},{L11,B4},{L03,B1},{L03,B0},
		{L10,B6},{L09,B5},{L08,B4},
	
		{L13,B5},{L12,B4},{L11,B3},{L04,B1},{L04,B0},
		{L10,B5},{L09,B4},{L08,B3},
	
		{L13,B4},{L12,B3},{L11,B2},{L05,B1},{L05,B0},
		{L10,B4},{L09,B3},{L08,B2},
		
		{L13,B3},{L12,B2},{L11,B1},{L06,B1},{L06,B0},
		{L10,B3},{L09,B2},{L08,B1},
		
		{L13,B2},{L12,B1},{L11,B0},{L07,B1},{L07,B0},
		{L10,B2},{L09,B1},{L08,B0},

		{L07,B7},{L05,B6},{L06,B5},{L04,B4},{L02,B3},
		{L08,B7},{L08,B6},{L03,B5},
		
		{L07,B6},{L05,B5},{L06,B4},{L04,B3},{L02,B2},
		{L09,B7},{L09,B0},{L03,B4},
		
		{L07,B5},{L05,B4},{L06,B3},{L04,B2},{L02,B4},
		{L10,B1},{L10,B0},{L03,B3},
		
		{L07,B4},{L05,B3},{L06,B2},{L04,B5},{L02,B5},
		{L11,B7},{L11,B6},{L03,B2},
		
		{L07,B3},{L05,B2},{L06,B6},{L04,B6},{L02,B6},
		{L12,B7},{L12,B0},{L03,B6},
		
		{L07,B2},{L05,B7},{L06,B7},{L04,B7},{L02,B7},
		{L13,B1},{L13,B0},{L03,B7},
	}	;
	/**
	 * Needs at least 16 input values, since it reads in[0] to in[15]. Input bits are taken most
	 * significant first: bit j of in[i+2], counted down from 0x80, goes to the output byte and bit
	 * in table row i*8+j, so for in[5] (i = 3) and its 0x40 bit (j = 1) the row is 25. No row
	 * targets out[1], so it stays 0, while out[0], out[14] and out[15] are copied unchanged.
	 */
	public int[]check_sum(int[] in)
	{
		int i,j;
		int[] out=new int[16];
		
		for(i=0;i<12;i++)
		{
			for(j=0;j<8;j++)
			{
				// Output bytes start at 0 and only gain bits through |=, so an output bit ends up
				// set if any input bit mapped to it is set.
				out[ jiami_data_tab[i*8+j][0] ] |= ((in[i+2] & (1<<(7-j)) )!=0)?(1<<(jiami_data_tab[i*8+j][1])):0;
			}
		}

		out[0]=in[0];
		out[0]=in[0];
		out[14]=in[14];
		out[15]=in[15];
		
		return out;
	}
	
}
