/*
 * Unbound background service that, once created, logs the device in. With no session id it
 * registers the device; otherwise it re-logs in. On failure it retries after one second, again and
 * again until an attempt succeeds, which stops the service, or until the service is destroyed.
 */
package com.gartenix.homebar.http;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.gartenix.homebar.interf.OnRegisterDeviceListener;
import com.gartenix.openapi.constant.AIIConstant;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class DeviceLoginService extends Service implements OnRegisterDeviceListener {
    /**
     * Pending retry timer, kept so onDestroy can cancel it.
     */
    private Subscription retrySubscription;
    private boolean destroyed;

    public DeviceLoginService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerLogin();
    }

    @Override
    public void onDestroy() {
        // Set before cancelling, so a failure callback that arrives after destruction does not
        // schedule another retry.
        destroyed = true;
        if (retrySubscription != null) {
            retrySubscription.unsubscribe();
            retrySubscription = null;
        }
        super.onDestroy();
    }

    private void registerLogin(){
        if(TextUtils.isEmpty(AIIConstant.sessionId)){
            HttpMethods.getInstance().registDevice(this);
        }else{
            HttpMethods.getInstance().reLogin(this);
        }
    }

    @Override
    public void onRegisterComplete(boolean result) {
        if(result){
            // Success ends the service; onDestroy then clears any leftover timer.
            stopSelf();
        }else if(!destroyed){
            // 失败时延时 1 秒后重试
            retrySubscription = Observable.timer(1000L, TimeUnit.MILLISECONDS).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    registerLogin();
                }
            });
        }

    }
}
