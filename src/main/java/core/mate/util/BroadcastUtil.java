/*
 * Puts one Manager interface over two backends: LOCAL forwards send, register and unregister to
 * LocalBroadcastManager, and GLOBAL forwards them to the application Context. getManager picks one
 * by flag, so a receiver should be unregistered through the same Manager that registered it.
 */
package core.mate.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import core.mate.Core;

/**
 * 统一应用内广播与系统广播的收发
 */
public final class BroadcastUtil{
	
	private BroadcastUtil(){ }
	
	/**
	 * @param local true为仅在应用内传播的{@link LocalBroadcastManager}，false为系统广播
	 */
	public static Manager getManager(boolean local){
		return local?LOCAL:GLOBAL;
	}
	
	public interface Manager{
		void send(Intent intent);
		
		void register(BroadcastReceiver receiver, IntentFilter filter);
		
		void unregister(BroadcastReceiver receiver);
	}
	
	/**
	 * The LocalBroadcastManager is fetched from the application context on every call rather than
	 * stored in a field.
	 */
	private static final Manager LOCAL=new Manager(){
		private LocalBroadcastManager get(){
			return LocalBroadcastManager.getInstance(Core.getInstance().getAppContext());
		}
		
		@Override
		public void send(Intent intent){
			get().sendBroadcast(intent);
		}
		
		@Override
		public void register(BroadcastReceiver receiver, IntentFilter filter){
			get().registerReceiver(receiver, filter);
		}
		
		@Override
		public void unregister(BroadcastReceiver receiver){
			get().unregisterReceiver(receiver);
		}
	};
	
	/**
	 * Registrations go through the application Context, so they are tied to no activity and last
	 * until unregister.
	 */
	private static final Manager GLOBAL=new Manager(){
		private Context get(){
			return Core.getInstance().getAppContext();
		}
		
		@Override
		public void send(Intent intent){
			get().sendBroadcast(intent);
		}
		
		@Override
		public void register(BroadcastReceiver receiver, IntentFilter filter){
			get().registerReceiver(receiver, filter);
		}
		
		@Override
		public void unregister(BroadcastReceiver receiver){
			get().unregisterReceiver(receiver);
		}
	};
}
