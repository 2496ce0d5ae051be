// Stand-in for the WeChat SDK's factory (WeChat is not here): its API object answers every request
// itself, through the app's wxapi.WXEntryActivity as WeChat would: a payment ends unpaid, as if the
// user cancelled (only a test may make it paid, through setPaid), a sign-in is refused, a share is
// done.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    static volatile boolean sPaid = false;

    private WXAPIFactory() {
    }

    /**
     * For tests only: whether the next payments answer paid.
     */
    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        Context app = context.getApplicationContext();
        return new StandInWXAPI(app != null ? app : context);
    }
}
