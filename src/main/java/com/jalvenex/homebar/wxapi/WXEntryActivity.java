package com.jalvenex.homebar.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gartenix.homebar.receiver.WXPayResultEvent;
import com.gartenix.homebar.utils.WechatHelper;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * WeChat's way back into the app: WeChat starts this screen with its answer, which is passed on
 * (a payment as WXPayResultEvent, a sign-in or a share to WechatHelper) before the screen closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // So getIntent() returns the new answer when the running screen is reused.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // An intent without an answer has nothing to pass on.
        if (!WechatHelper.getInstance().getApi().handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests started by WeChat are not handled; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only when send returns false is the answer checked as a sign-in or share; any other type
        // is dropped.
        if (!WXPayResultEvent.send(resp)) {
            if (resp instanceof SendAuth.Resp) {
                WechatHelper.getInstance().onAuthResp((SendAuth.Resp) resp);
            } else if (resp instanceof SendMessageToWX.Resp) {
                WechatHelper.getInstance().onShareResp(resp);
            }
        }
        // Closes after every answer, since the screen shows no view of its own.
        finish();
    }
}
