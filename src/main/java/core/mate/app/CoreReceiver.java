/*
 * Broadcast receiver that owns its IntentFilter and registers itself through the manager that
 * BroadcastUtil.getManager returns for its local flag. The registered flag makes register and
 * unregister idempotent, so repeated calls from lifecycle hooks never register twice. onReceive
 * does nothing; subclasses override it.
 */
package core.mate.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import core.mate.util.BroadcastUtil;

/**
 * 自带IntentFilter的广播接收者，可以在应用内（本地）或者系统中注册
 */
public class CoreReceiver extends BroadcastReceiver{
	private final boolean local;
	private final IntentFilter filter;
	private boolean registered;
	
	/**
	 * @param local   true时经由LocalBroadcastManager收发
	 * @param actions 接收的action
	 */
	public CoreReceiver(boolean local, String... actions){
		this.local=local;
		this.filter=new IntentFilter();
		for(String action : actions){
			filter.addAction(action);
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent){
	}
	
	public boolean isLocal(){
		return local;
	}
	
	/**
	 * 已注册时不重复注册
	 */
	public void register(){
		if(!registered){
			BroadcastUtil.getManager(local).register(this, filter);
			registered=true;
		}
	}
	
	public void unregister(){
		if(registered){
			BroadcastUtil.getManager(local).unregister(this);
			registered=false;
		}
	}
}
