/*
 * Turns connectivity broadcasts into callbacks. Each non-sticky broadcast reads the active network
 * and passes its type, or NET_NONE, to onNetworkChanged, then calls onWiFi or onCmnet for those
 * two types. Subclasses override the empty hooks.
 */
package core.mate.app;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 监听网络连接的变化。注册时系统补发的当前状态不算变化，被忽略
 */
public class NetworkChangeReceiver extends CoreReceiver{
	/**
	 * 没有可用的网络
	 */
	public static final int NET_NONE=-1;
	
	public NetworkChangeReceiver(){
		super(false, ConnectivityManager.CONNECTIVITY_ACTION);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent){
		super.onReceive(context, intent);
		// The sticky replay delivered at registration describes the existing state, not a change,
		// so it is dropped before any hook runs.
		if(isInitialStickyBroadcast()) return;
		
		ConnectivityManager mgr=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info=mgr!=null?mgr.getActiveNetworkInfo():null;
		// A network that exists but is not connected counts as NET_NONE, the same as a null
		// manager or no active network.
		int netState=info!=null&&info.isConnected()?info.getType():NET_NONE;
		onNetworkChanged(netState);
		if(netState==ConnectivityManager.TYPE_WIFI){
			onWiFi();
		}else if(netState==ConnectivityManager.TYPE_MOBILE){
			onCmnet();
		}
	}
	
	/**
	 * @param netState {@link #NET_NONE}，或者ConnectivityManager.TYPE_*中的网络类型
	 */
	public void onNetworkChanged(int netState){
	}
	
	/**
	 * 连上了WiFi
	 */
	public void onWiFi(){
	}
	
	/**
	 * 连上了移动网络
	 */
	public void onCmnet(){
	}
}
