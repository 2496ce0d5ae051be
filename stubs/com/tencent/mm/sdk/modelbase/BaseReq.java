// Stand-in for the WeChat SDK's request base (WeChat is not here): a request the app hands to
// IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    /**
     * The command this request is (the ConstantsAPI.COMMAND_* value).
     */
    public abstract int getType();
}
