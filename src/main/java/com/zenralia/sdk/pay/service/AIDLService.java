/*
 * A bound service that gives each binding client a new binder implementing the callback interface.
 * Login tokens that arrive through it are passed to whichever of three in-process receivers
 * reports that it has started.
 */
package com.zenralia.sdk.pay.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.cyveto.zenralia.unity.ZenraliaActivity;
import com.zenralia.sdk.pay.activity.UnityPlayerActivity;
import com.zenralia.sdk.pay.utils.MjPaySdk;

public class AIDLService extends Service{
	@Override
	public IBinder onBind(Intent arg0) {
		return new ImplAIDLService();
	}
	
	public class ImplAIDLService extends IAIDLService.Stub {
		@Override
		public void registerCallback(String arg0) throws RemoteException {
			// Only logs the call; the callback string is neither stored nor forwarded.
			Log.d("test2", "registerCallback");
		}
		
		@Override
		public void loginCallback(String token) throws RemoteException {
			// The receivers are checked in this order, so the SDK singleton takes priority over
			// the Unity activity, which takes priority over the other activity; if none has
			// started, the token is dropped without error.
			if(MjPaySdk.mIsStart){
				MjPaySdk.getInstance().onLoginCallback(token);
			} else if(UnityPlayerActivity.isStart()){
				UnityPlayerActivity.onLoginCallback(token);
			} else if (ZenraliaActivity.isStart()) {
				ZenraliaActivity.onLoginCallback(token);
			}
		}
	}

}
