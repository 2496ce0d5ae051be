// Stand-in for the WeChat client behind IWXAPI (WeChat is not here): each request is answered at
// once by starting the app's <package>.wxapi.WXEntryActivity with the answer in the intent, which
// handleIntent reads back. Pay: ERR_USER_CANCEL (ERR_OK once a test called WXAPIFactory.setPaid);
// sign-in: ERR_AUTH_DENIED; share: ERR_OK; anything else: ERR_UNSUPPORT.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayResp;

class StandInWXAPI implements IWXAPI {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String EXTRA_TYPE = "stand_in_wxapi_type";
    private static final String EXTRA_ERR_CODE = "stand_in_wxapi_err_code";
    private static final String EXTRA_ERR_STR = "stand_in_wxapi_err_str";
    private static final String EXTRA_TRANSACTION = "stand_in_wxapi_transaction";

    private final Context context;

    StandInWXAPI(Context context) {
        this.context = context;
    }

    /**
     * Returns true for any appId and registers nothing with WeChat, unlike the real SDK, which
     * registers the id with the installed WeChat client.
     */
    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public void unregisterApp() {
    }

    @Override
    public boolean isWXAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns true even when WeChat is not installed, since it never contacts WeChat; it returns
     * false only when the app has no wxapi.WXEntryActivity to start.
     */
    @Override
    public boolean sendReq(BaseReq req) {
        WXAPIFactory.sLastRequest = req;
        int errCode;
        String errStr = null;
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                errCode = WXAPIFactory.sPaid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
                break;
            case ConstantsAPI.COMMAND_SENDAUTH:
                errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
                errStr = "sign-in refused";
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                errCode = BaseResp.ErrCode.ERR_OK;
                break;
            default:
                errCode = BaseResp.ErrCode.ERR_UNSUPPORT;
                break;
        }

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_TYPE, req.getType());
        intent.putExtra(EXTRA_ERR_CODE, errCode);
        intent.putExtra(EXTRA_ERR_STR, errStr);
        intent.putExtra(EXTRA_TRANSACTION, req.transaction);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Only the three answer types that sendReq writes are read back; onReq is never called, unlike
     * the real SDK, which also hands requests from WeChat to it.
     */
    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(EXTRA_TYPE))
            return false;
        BaseResp resp;
        switch (intent.getIntExtra(EXTRA_TYPE, ConstantsAPI.COMMAND_UNKNOWN)) {
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                resp = new PayResp();
                break;
            case ConstantsAPI.COMMAND_SENDAUTH:
                resp = new SendAuth.Resp();
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                resp = new SendMessageToWX.Resp();
                break;
            default:
                return false;
        }
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
        resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
        resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
        handler.onResp(resp);
        return true;
    }
}
