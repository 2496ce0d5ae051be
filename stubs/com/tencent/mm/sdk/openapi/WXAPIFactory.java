// Stand-in for the WeChat SDK's factory (WeChat is not here): its API object answers every request
// itself, through the app's wxapi.WXEntryActivity as WeChat would: a payment ends unpaid, as if the
// user cancelled (only a test may make it paid, through setPaid), a sign-in is refused, a share is
// done. A test reads the last request handed to it (lastRequest).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    static volatile boolean sPaid = false;
    static volatile BaseReq sLastRequest;

    private WXAPIFactory() {
    }

    /**
     * For tests only: whether the next payments answer paid.
     */
    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    /**
     * For tests only: the last request handed to WeChat, or null.
     */
    public static BaseReq lastRequest() {
        return sLastRequest;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * checkSignature goes unread here; in the WeChat SDK, true makes it check WeChat's signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        Context app = context.getApplicationContext();
        return new StandInWXAPI(app != null ? app : context);
    }
}
