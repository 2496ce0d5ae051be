// Stand-in for the WeChat SDK's API object (WeChat is not here); made by WXAPIFactory.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    void unregisterApp();

    boolean isWXAppInstalled();

    /**
     * Hands a request to WeChat; its answer comes back to the app's wxapi.WXEntryActivity.
     */
    boolean sendReq(BaseReq req);

    /**
     * Reads WeChat's answer out of the intent that started the app's wxapi.WXEntryActivity and
     * gives it to the handler. False when the intent carries none.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
