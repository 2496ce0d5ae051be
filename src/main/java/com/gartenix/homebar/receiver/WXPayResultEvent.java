/*
 * Carries WeChat pay responses to a payment listener through a local broadcast. The static send
 * methods pack the error code and message into an intent with this class's action. An instance,
 * constructed for that action, unpacks them in onReceive and maps the codes -1, -2 and 0 to FAIL,
 * CANCEL and SUCCESS on the listener given to setListener.
 */
package com.gartenix.homebar.receiver;

import android.content.Context;
import android.content.Intent;

import com.gartenix.homebar.pay.AbsPay;
import com.gartenix.homebar.pay.PayResult;
import com.tencent.mm.sdk.modelbase.BaseResp;

import core.mate.app.CoreReceiver;
import core.mate.util.BroadcastUtil;

public class WXPayResultEvent extends CoreReceiver {

    public static final int CODE_ERR = -1;
    public static final int CODE_CANCEL = -2;
    public static final int CODE_SUCCESS = 0;

    /**
     * The same flag picks the broadcast manager for sending and for the receiver, so both sides
     * stay on the local channel.
     */
    private static final boolean LOCAL = true;
    private static final String ACTION = WXPayResultEvent.class.getCanonicalName() + ".PAY_ACTION";
    private static final String KEY_ERR_CODE = "KEY_ERR_CODE";
    private static final String KEY_ERR_MSG = "KEY_ERR_MSG";

    private AbsPay.OnPayResultListener listener;

    public WXPayResultEvent() {
        super(LOCAL, ACTION);
    }

    /**
     * Returns whether the response was a pay response, so the caller can tell whether it was
     * forwarded.
     */
    public static boolean send(BaseResp resp) {
        // type 5 is the pay response
        boolean isWXType = (resp.getType() == 5);
        if (isWXType) {
            send(resp.errCode, resp.errStr);
        }
        return isWXType;
    }

    public static void send(int errCode, String errStr) {
        Intent intent = new Intent(ACTION);
        intent.putExtra(KEY_ERR_CODE, errCode);
        intent.putExtra(KEY_ERR_MSG, errStr);
        BroadcastUtil.getManager(LOCAL).send(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // Integer.MAX_VALUE marks a missing code; an intent without one is rejected by throwing.
        final int errCode = intent.getIntExtra(KEY_ERR_CODE, Integer.MAX_VALUE);
        final String errStr = intent.getStringExtra(KEY_ERR_MSG);
        if (errCode == Integer.MAX_VALUE) throw new IllegalArgumentException();
        onErrCode(errCode, errStr);
    }

    public WXPayResultEvent setListener(AbsPay.OnPayResultListener listener) {
        this.listener = listener;
        return this;
    }

    public void onErrCode(int code, String errStr) {
        if (listener != null) {
            // Any other code, or a null listener, produces no callback; the message is passed
            // through unchanged.
            switch (code) {
                case CODE_ERR: //失败了
                    listener.onPayResult(PayResult.FAIL, errStr);
                    break;
                case CODE_CANCEL://取消了
                    listener.onPayResult(PayResult.CANCEL, errStr);
                    break;
                case CODE_SUCCESS: //成功了
                    listener.onPayResult(PayResult.SUCCESS, errStr);
                    break;
            }
        }
    }


}
