/*
 * Starts an in-app WeChat payment for an order. pay checks that the WeChat client is installed,
 * then, for orders whose payFor is 1, asks the server for signed prepay parameters with act
 * wechatAppPay and the order id. A reply with error 0 is copied into a PayReq and handed to
 * WechatHelper. A nonzero error shows the server message and commits FAIL. On the success path
 * this class commits no result; it only sends the request.
 */
package com.gartenix.homebar.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.WechatAppPay;
import com.gartenix.homebar.packet.WechatAppPayResp;
import com.gartenix.homebar.utils.WechatHelper;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.jalvenex.homebar.R;
import com.tencent.mm.sdk.modelpay.PayReq;

import core.mate.util.ContextUtil;
import core.mate.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class WechatPay extends AbsPay {

    private static final String PKG_WECHAT = "com.tencent.mm";

    public WechatPay(Activity context, OnPayResultListener listener) {
        super(context, listener, R.drawable.ic_wechat_pay, "微信支付", "微信安全支付");
    }

    @Override
    public void pay(PayFor order) {
        // Without the client nothing is requested and no result is committed; only a toast is
        // shown.
        final boolean isWechatInstalled = ContextUtil.isAppInstalled(PKG_WECHAT);
        if (!isWechatInstalled) {
            ToastUtil.show("未安装微信客户端");
            return;
        }
        // Only payFor 1 is supported; any other value fails at once.
        if (order.payFor == 1) {
            Map<String, String> map = new HashMap<>();
            map.put("act", "wechatAppPay");
            map.put("order_id", order.id);
            HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
                @Override
                public void onSuccess(String content, int index) {
                    super.onSuccess(content, index);

                    // A parse failure is only logged, so neither doPay nor commitPayResult runs.
                    try {
                        WechatAppPayResp packet = JSON.parseObject(content, WechatAppPayResp.class);
                        if (packet.getError() == 0) {
                            WechatAppPay pay = packet.getResult();
                            doPay(pay);
                        } else {
                            if (!TextUtils.isEmpty(packet.getMessage()))
                                ToastUtil.show(packet.getMessage());
                            commitPayResult(PayResult.FAIL);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, 0);
        } else {
            ToastUtil.show("暂不支持此类商品的支付");
            commitPayResult(PayResult.FAIL);
        }
    }

    /**
     * Copies the seven server-supplied fields one to one, sign included, into the SDK request;
     * packageValue comes from get_package.
     */
    private void doPay(WechatAppPay wepay) {
        PayReq req = new PayReq();
        req.appId = wepay.getAppid();
        req.partnerId = wepay.getPartnerid();
        req.prepayId = wepay.getPrepayid();
        req.packageValue = wepay.get_package();
        req.nonceStr = wepay.getNoncestr();
        req.timeStamp = wepay.getTimestamp();
        req.sign = wepay.getSign();
        WechatHelper.getInstance().sendReq(req);
    }
}
