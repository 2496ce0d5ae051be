/*
 * Finds bonded Bluetooth controllers and hands them to the input manager as device objects, using
 * one shared instance. StartScan registers a broadcast receiver and sets isScanning. Scan and the
 * receiver's adapter, link and bond events each start a FindJoyStickTask on its own Timer, which
 * calls CreateDevice for additions or RemoveDevice for removals. CreateDevice looks up a template
 * device by Bluetooth name, picks a type 2 connection or type 0 connections through matching
 * InputDevice entries, and reports OK, FAILED or PLEASE_RETRY so the task knows whether to try
 * again. StopScan clears isScanning, which makes each pending task cancel its timer on its next
 * run.
 */
package com.cyveto.zenralia.input.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.InputDevice;

import com.cyveto.zenralia.ZenraliaSDK;
import com.cyveto.zenralia.input.ZenraliaInputManager;
import com.cyveto.zenralia.input.ZenraliaInputManagerBaseClass;
import com.cyveto.zenralia.input.base.ZenraliaInputBase;
import com.cyveto.zenralia.input.base.ZenraliaInputConfig;
import com.cyveto.zenralia.input.base.ZenraliaInputDeviceFactory;
import com.cyveto.zenralia.input.base.ZenraliaInputDeviceHelper;

import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/*
 * 蓝牙设备工厂
 * */
public class ZenraliaBluetoothFactory extends ZenraliaInputDeviceFactory {
	
	//返回值：创建结果
	protected final static int CREATE_OK = 0;
	/**
	 * CREATE_PLEASE_RETRY is the only result that makes FindJoyStickTask run again; OK and FAILED
	 * both end it.
	 */
	protected final static int CREATE_FAILED = 1;
	protected final static int CREATE_PLEASE_RETRY = 2;
	
	private final String CONNECTION = "bluetooth";
	
	//当前的BluetoothApapter
	private BluetoothAdapter mAdapter;
    /**
     * Set both by the accessor and by the constructor itself.
     */
    private static ZenraliaBluetoothFactory mFactory = null;	

    public static ZenraliaBluetoothFactory getZenraliaBluetoothFactory(){
    	if( mFactory == null ){
    		mFactory = new ZenraliaBluetoothFactory();
    	}
    	return mFactory;
    }
    
    // BluetoothAdapter 状态变化通知
    int mBluetoothState = BluetoothAdapter.STATE_OFF;
    private ZenraliaInputManagerBaseClass mManager = null;
    
    /**
     * Guards against registering the receiver twice and against unregistering one that was never
     * registered.
     */
    boolean isRegisterJoyStickReceiver = false;
    boolean isScanning = false;
    private Activity mActivity; 
    private ZenraliaBluetoothFactory(){
    	mAdapter = BluetoothAdapter.getDefaultAdapter();
    	mFactory = this;
    	mConnection = CONNECTION;
    	this.mManager = ZenraliaInputManager.getCurrentZenraliaInputManagerSlave();
    }
    
    synchronized void setBluetoothState(int newState){
    	// Only real changes reach the manager, so repeated Scan calls on an enabled adapter notify
    	// it once.
    	if( newState != mBluetoothState) {
        	mBluetoothState = newState;
        	this.mManager.onBluetoothAdapterStateChanged( mBluetoothState );
    	}
    }
    
    /*
     * @ Override
     * @ 从游戏手柄工厂拿到当前的Activity，便于BroadcastReceiver的注册
     * */
	@Override
	public void StartScan(Activity activity) {
		// Kept so StopScan can unregister against the same Activity.
		mActivity = activity;
		RegisterJoyStickReceiver( activity );
		isScanning = true;
	}
	
	@Override
	public void ReconnectSpp(Activity activity) {

	}
	/*
	 * @ 扫描设备
	 * @ 判断当前是否处于scanning状态
	 * @ 判断mAdapter是否有效
	 * @ 判断优化Enable
	 * @ 更新蓝牙当前的状态
	 * @ 遍历游戏手柄设备
	 * @ 启动任务
	 * */
	@Override
	public void Scan() {
		// Does nothing until StartScan has run; a null adapter is fetched again here, and devices
		// are only tried on a later call.
		if( isScanning ){
			if( mAdapter != null ){
				if( mAdapter.isEnabled() ){
					setBluetoothState( BluetoothAdapter.STATE_ON );
					Set<BluetoothDevice> devices = mAdapter.getBondedDevices();
					int iLoop = 0;
					for( BluetoothDevice device : devices ){
						if( devices != null ){
							String name = device.getName();
								Timer timer = new Timer();
								FindJoyStickTask task = new FindJoyStickTask(timer, device, true);
								// Each bonded device gets its own timer, with its first run
								// staggered by 500 ms per device and then repeated every second,
								// so three devices start at 0, 500 and 1000 ms.
								timer.schedule( task, (iLoop)*500, 1000);
								iLoop++;
						}
					}
				}else{
					setBluetoothState( BluetoothAdapter.STATE_OFF );
				}
			}else{
				mAdapter = BluetoothAdapter.getDefaultAdapter();
			}

		}
	}
	
	/*
	 * @Override
	 * @ 在游戏手柄工厂需要执行结束，来进行反注册
	 * */
	@Override
	public void StopScan(Activity activity) {
		ZenraliaSDK.LogTrace("MojingBluetoothFactory::StopScan>>>>>>>>>>>");
		// Clearing the flag first lets running tasks see it and stop on their next tick.
		isScanning = false;
		if( this.isRegisterJoyStickReceiver ){
			UnregisterJoyStickReceiver( this.mActivity );
			this.isRegisterJoyStickReceiver = false;
		}
		ZenraliaSDK.LogTrace("MojingBluetoothFactory::StopScan<<<<<<<<<<<<");
	}

	//蓝牙设备广播
    private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context mContext, Intent intent) {
			String action = intent.getAction();
			
			switch(action){
				case BluetoothAdapter.ACTION_STATE_CHANGED :{
						// A missing extra counts as STATE_OFF.
						int newState = intent.getIntExtra( BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF );
						ZenraliaSDK.LogTrace("ZenraliaJoyStickManager - BluetoothAdapter: " + action + " - new state" + newState);
						ZenraliaBluetoothFactory.this.setBluetoothState( newState );
					}
					break;

				case BluetoothDevice.ACTION_ACL_CONNECTED :
				{
					BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					int connectState = device.getBondState();
					ZenraliaSDK.LogTrace("ZenraliaJoyStickManager - ACTION_ACL_CONNECTED: " + device.getName()+ device.getAddress()+  " : " + connectState );
					// Only bonded devices are tried, first after 1 s and then every 3 s until the
					// task stops, so seven retries span about 19 s.
					if( connectState == BluetoothDevice.BOND_BONDED ){
				  		Timer timer = new Timer();
				  		timer.schedule(new FindJoyStickTask(timer, device, true), 1*1000, 3*1000);
					}
				}
				break;

				case BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED :
				case BluetoothDevice.ACTION_ACL_DISCONNECTED :
				{
					BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					int connectState = device.getBondState();
					ZenraliaSDK.LogTrace("ZenraliaJoyStickManager - ACTION_ACL_DISCONNECTED: " + device.getName()+ device.getAddress()+  " : " + connectState );
					// Removal runs at once and only once, since the remove branch of the task sets
					// mTries to 0.
					if( connectState == BluetoothDevice.BOND_NONE || connectState == BluetoothDevice.BOND_BONDED ){
						ZenraliaSDK.LogTrace("ZenraliaJoyStickManager - RemoveDevice: " + device.getName()+ device.getAddress());
						Timer timer = new Timer();
						timer.schedule( new ZenraliaBluetoothFactory.FindJoyStickTask(timer, device, false), 0, 1*1000);
					}
				}
				break;
							
				case BluetoothDevice.ACTION_BOND_STATE_CHANGED	:
                {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    int connectState = device.getBondState();                      
                    ZenraliaSDK.LogTrace("ZenraliaJoyStickManager - BOND_STATE_CHANGED: " + device.getName()+ device.getAddress()+  " : " + connectState );
                    switch(connectState){
                    	case BluetoothDevice.BOND_BONDED:
                    		Timer timer = new Timer();
                    		// A newly bonded device is tried after 500 ms and then every second.
                    		timer.schedule( new FindJoyStickTask(timer, device,true), 500, 1*1000);
                   		break;
                   	}      
                    break;
                }
				case BluetoothDevice.ACTION_CLASS_CHANGED	:
					break;

				default: 
					break;
			}
		}
	};
	/*
	 * @ RegisterJoyStickReceiver 将蓝牙手柄的广播添加接受
	 * */
	private void RegisterJoyStickReceiver( Activity activity ){
		if(!this.isRegisterJoyStickReceiver){
		    IntentFilter intentFilter = new IntentFilter();
		    intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		    intentFilter.addAction(BluetoothDevice.ACTION_CLASS_CHANGED);
		    intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		    intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		    intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		    intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
		    activity.registerReceiver(receiver,intentFilter);
		    
		    this.isRegisterJoyStickReceiver = true;
		}
	}
	
	/*
	 * @ UnregisterJoyStickReceiver 将蓝牙手柄的接收器移除
	 * */
	private void UnregisterJoyStickReceiver( Activity activity ){
		ZenraliaSDK.LogTrace("ZenraliaBluetoothFactory::UnregisterJoyStickReceiver>>>>>>>>>>>");
		if( this.isRegisterJoyStickReceiver ){
			try{
				// If unregistering throws, the error is logged and the flag stays set here, though
				// StopScan clears it afterwards.
				activity.unregisterReceiver(receiver);
				this.isRegisterJoyStickReceiver = false;
			}catch (Exception e) {
				ZenraliaSDK.LogTrace("ZenraliaBluetoothFactory::UnregisterJoyStickReceiver:"+e.getMessage());
			}
		}
		ZenraliaSDK.LogTrace("ZenraliaBluetoothFactory::UnregisterJoyStickReceiver<<<<<<<<<<<");
	}

	/*
	 * @ CreateDevice 创建一个Device连接
	 * */
	protected int CreateDevice(BluetoothDevice device, ZenraliaInputBase myDevice)
	{
		int ret = CREATE_OK;
		
		String uniqueName = ZenraliaInputDeviceHelper.getUniqueName(device);
    	// Skipped with CREATE_OK when the name is already connected or queued, so repeated task
    	// runs do not create duplicates.
    	if( !IsConnected(uniqueName) && !mManager.IsReadyToConnect(uniqueName)){
            myDevice.setType(2);
            myDevice.Init(device.getName(), uniqueName , CONNECTION, (Object)device);
            
            // Device types 3 and 4 are queued with ReadyToConnect instead of being connected now;
            // only a false from onConnect yields CREATE_FAILED.
            if( ( 3 != myDevice.mDeviceType ) && ( 4 != myDevice.mDeviceType )){
            	if( !mManager.onConnect( (ZenraliaInputBase)myDevice) ){
            		ret = CREATE_FAILED;
            	}
            }
            else
            {
            	mManager.ReadyToConnect( (ZenraliaInputBase)myDevice );
            }
            
    	}
		return ret;
	}
	
	protected int CreateDevice(InputDevice device, ZenraliaInputBase myDevice)
	{
		int ret = CREATE_OK;
		
		String uniqueName = ZenraliaInputDeviceHelper.getUniqueName(device);
    	// Same rule as the Bluetooth overload but without the ready-to-connect check, and the
    	// device is marked type 0.
    	if( !IsConnected(uniqueName)){
            myDevice.setType(0);
            myDevice.Init(device.getName(), uniqueName , CONNECTION, (Object)device);
            if( !mManager.onConnect( (ZenraliaInputBase)myDevice) ){
        		ret = CREATE_FAILED;
        	}
    	}
		return ret;
	}
	
	protected int CreateDevice(BluetoothDevice device, int iTryTimes){
		// Each task runs on its own Timer thread, so this lock stops two tasks from creating
		// devices at the same time.
		synchronized(objSyncCreateDevice){
			//由BluetoothDevice创建新的设备
			String name = device.getName();
			// A device without a name returns CREATE_FAILED, which ends its task at once.
			if( name == null ){
				return CREATE_FAILED;
			}else if( name.compareToIgnoreCase("Zenralia") != 0 && true == mManager.isInReadyToConnectList(ZenraliaInputDeviceHelper.getUniqueName(device)) ){
				return CREATE_OK;
			}else{
				//检查device是否存在：
				ZenraliaInputBase myDevice = super.GetDevice(name);
				ZenraliaSDK.LogTrace("CreateDevice::BluetoothDevice>>>>>>>>>>>"+name);

				if( myDevice != null && device.getBondState() == BluetoothDevice.BOND_BONDED ){
					// Type 2 templates go straight to the BluetoothDevice overload.
					if( myDevice.getType() == 2 )
					{
						return CreateDevice( device, myDevice );
					}
					//检查InputManager是否存在：
	            	List<InputDevice> inputDeviceList =  ZenraliaInputDeviceHelper.getInputDeviceList( name );
	            	// When input devices with this name exist, types 3 and 4 still take the
	            	// BluetoothDevice overload if ZENRALIA_PROTOCOL_NOW is 2. Otherwise each
	            	// unconnected input device is created, and ret becomes CREATE_OK if any
	            	// creation succeeds or any device is already connected.
	            	if( inputDeviceList.size() > 0 ){
						if(( 3 == myDevice.mDeviceType ) || ( 4 == myDevice.mDeviceType )){
							
							if( ZenraliaInputBase.ZENRALIA_PROTOCOL_NOW == 2 )
							{
		            			ZenraliaSDK.LogTrace("CreateDevice::ZenraliaInputBase.ZENRALIA_PROTOCOL_NOW == ZenraliaInputBase.TYPE_PRIVATE>>>>>>>>>>>"+name);
								return CreateDevice(device,myDevice);
							}
						}
		            	
						int ret = CREATE_PLEASE_RETRY;
		            	for( InputDevice tempInputdevice : inputDeviceList ){
		            		//建立一个InputDevice的连接
		            		String tempName = ZenraliaInputDeviceHelper.getUniqueName(tempInputdevice);
		            		ZenraliaSDK.LogTrace("CreateDevice::>>>>>>>>>>> for (InputDevice inputDevice : inputDeviceList)"+tempName);
		            		if( !mManager.IsConnected( tempName  ) ){
		            			if( CreateDevice( tempInputdevice, myDevice ) == CREATE_OK ){
		            				ZenraliaSDK.LogTrace("CreateDevice::"+tempName+"Create OK!");
		            				ret = CREATE_OK;
		            			}
		            		}else{
		            			ret = CREATE_OK;
		            		}
		            	}
		            	return ret;
	            	}else{
	            		// With no input device yet, a type 1 template waits. mTries starts at 7
	            		// and drops by one per retry, so only from the sixth run, with tries at 2,
	            		// does it fall through to the BluetoothDevice overload.
	            		if( myDevice.getType() == 1 && iTryTimes < 3 ){
	            			//重新连接
	            			return CreateDevice( device, myDevice);
	            		} else if( myDevice.getType() == 0 && 
		            			inputDeviceList.size() == 0 && 
		            			(myDevice.mDeviceType == 2 || 
		            			 myDevice.mDeviceType == 99) ){
		            		
	            			 // Sets the static protocol value that the types 3 and 4 check above
	            			 // reads, then looks for a generic HID input device instead.
	            			 ZenraliaInputBase.ZENRALIA_PROTOCOL_NOW = 2;
		            		//call connect;
		            		String objZenraliaBluetoothHIDList[] = {"MTK BT HID","Broadcom Bluetooth HID"};
		            		// A name is used only if exactly one input device carries it. An
		            		// unconnected one is created, and one connected with a type other than
		            		// 2 is disconnected and recreated. One already of type 2 stops the
		            		// search, and the method returns CREATE_PLEASE_RETRY.
		            		for(String itor : objZenraliaBluetoothHIDList){
		            			inputDeviceList = ZenraliaInputDeviceHelper.getInputDeviceList( itor );
		    	            	if( inputDeviceList.size() == 1 ){
		    	            		String inputUniName =  ZenraliaInputDeviceHelper.getUniqueName( inputDeviceList.get(0) );
			    					if( !mManager.IsConnected(inputUniName ) ){
			            				return CreateDevice(inputDeviceList.get(0),myDevice);
			            			}else{
			            				int iDeviceType = mManager.getDeviceType( inputUniName );
			            				if( 2 != iDeviceType )
			            				{
			            					mManager.onDisconnect( inputUniName );
			            					return CreateDevice(inputDeviceList.get(0),myDevice);
			            				}
			            			}
			            			break;
		    	            	}
		            		}
		            	}

	            	}
				}else if( myDevice == null && device.getBondState() == BluetoothDevice.BOND_BONDED ){
	            	// Unknown bonded devices are handled only when bEnableAllHidDevice is set. Each
	            	// input device gets its own ZenraliaBluetoothHID instance, and names
	            	// containing "Zenralia" are skipped.
	            	if( ZenraliaInputConfig.getZenraliaInputConfig().bEnableAllHidDevice )
	            	{
	            		List<InputDevice> inputDeviceList =  ZenraliaInputDeviceHelper.getAllInputDeviceList( );
	            		myDevice = new ZenraliaBluetoothHID();
	            		if( inputDeviceList.size() > 0 ){
			            	int ret = CREATE_PLEASE_RETRY;
			            	for( InputDevice inputDevice : inputDeviceList ){
			            		//建立一个InputDevice的连接
			            		String tempName = ZenraliaInputDeviceHelper.getUniqueName(inputDevice);
			            		if( tempName.contains("Zenralia") ){
			            			continue;
			            		}
			            		// An input device that is already connected still counts as
			            		// success for the overall result.
			            		if( !mManager.IsConnected( tempName ) ){
			            			myDevice = new ZenraliaBluetoothHID();
			            			int iRet = CreateDevice( inputDevice, myDevice );
			            			if( iRet == CREATE_OK ){
			            				ret = iRet;
			            			}
			            		}else{
			            			ret = CREATE_OK;
			            		}
			            	}
			            	return ret;
		            	}
	            	}
				}
			}
			
			// Reached for unbonded devices, for unknown devices when bEnableAllHidDevice is off,
			// and for searches that found nothing to connect.
			return CREATE_PLEASE_RETRY;
		}
	}
	protected void RemoveDevice( BluetoothDevice device )
	{
		// Clears any pending ready-to-connect entry first, then disconnects only if the manager
		// holds the name.
		String name = ZenraliaInputDeviceHelper.getUniqueName(device);
		mManager.onDisconnectReadToConnect(name);
		if( mManager.IsConnected(name) ){
			mManager.onDisconnect(name);
		}
	}
	
	Object objSyncCreateDevice = new Object();
	/**
	 * Periodic add or remove job for one Bluetooth device; it owns the Timer it runs on so it can
	 * cancel itself.
	 */
	public class FindJoyStickTask  extends TimerTask{
		private BluetoothDevice mDevice = null;
		private Timer mTimer = null;
		private boolean	mIsAdd = true;
		public FindJoyStickTask( Timer timer, BluetoothDevice device, boolean isAdd ){
			super();
			this.mTimer = timer;
			this.mDevice = device;
			this.mIsAdd = isAdd;
		}
		/**
		 * Attempt budget: each CREATE_PLEASE_RETRY costs one, so an add task runs at most seven
		 * times. Any other result, a removal, a stopped scan or an exception sets it to 0.
		 */
		private int mTries = 7; 
		public void run(){
			try {
				// Checked on every run, so StopScan ends all pending tasks without holding
				// references to them.
				if( ZenraliaBluetoothFactory.this.isScanning )
				{
					if( this.mIsAdd )
					{
						ZenraliaSDK.LogTrace("FindJoyStickTask::run>>>>>>>>>>>"+mTries);
						if( CreateDevice( mDevice, mTries ) == CREATE_PLEASE_RETRY ){
							ZenraliaSDK.LogTrace("FindJoyStickTask::run CREATE_PLEASE_RETRY");
							mTries--;
						}else{
							mTries = 0;
						}
						ZenraliaSDK.LogTrace("FindJoyStickTask::run>>>>>>>>>>>");
					}else{
						RemoveDevice(mDevice);
						mTries = 0;
					}
				}else {
					mTries = 0;
				}
			}catch(Exception e)
			{
				ZenraliaSDK.LogError(e.toString());
				mTries = 0;
			}
			// Cancelling the timer stops this task for good and lets its timer thread end; the
			// references are dropped as well.
			if( mTries == 0 ){
				mTimer.cancel();
				mTimer.purge();
				mTimer = null;
				mDevice = null;
			}
		}
	}


}
