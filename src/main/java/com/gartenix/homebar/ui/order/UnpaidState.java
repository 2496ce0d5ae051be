/*
 * Handles the pay action for unpaid orders, which needs the order's full OrderInfo. When called
 * from an OrderDetailActivity that shows the same order, it reuses that activity's loaded info;
 * otherwise it fetches the info with an order_info request. Either path ends in startPay, which
 * opens PayActivity and then reports success.
 */
package com.gartenix.homebar.ui.order;

import android.app.Activity;
import android.text.TextUtils;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.Order;
import com.gartenix.homebar.model.OrderInfo;
import com.gartenix.homebar.packet.OrderInfoResp;
import com.gartenix.homebar.pay.PayFor;
import com.gartenix.homebar.ui.OrderDetailActivity;
import com.gartenix.homebar.ui.PayActivity;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;

import core.mate.util.Callback;
import core.mate.util.SimpleCallback;
import core.mate.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class UnpaidState extends OrderState {

    public UnpaidState() {
        super("未付款", "付款",false, true);
    }

    @Override
    public void doAction(final Activity context, final Order order, final Callback<Void> successCallback) {
        OrderInfo info = null;
        // The detail screen's info is reused only when its order id matches; TextUtils.equals also
        // treats two null ids as equal.
        if(context instanceof OrderDetailActivity){
            OrderInfo tmp = ((OrderDetailActivity) context).getOrderInfo();
            if (tmp != null && TextUtils.equals(tmp.getOrder_id(),order.getOrder_id())) {
                info = tmp;
            }
        }

        if (info != null) {
            startPay(context, info, successCallback);
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("act", "order_info");
            map.put("order_id", order.getOrder_id());
            HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
                @Override
                public void onSuccess(String arg0, int index) {
                    super.onSuccess(arg0, index);
                    try {
                        OrderInfoResp resp = JSON.parseObject(arg0, OrderInfoResp.class);
                        OrderInfo orderInfo = resp.getResult();
                        // A null result is shown as a server error, and a parse failure is only
                        // logged; in both cases the callback is not called.
                        if (orderInfo != null) {
                            startPay(context, orderInfo, successCallback);
                        } else {
                            ToastUtil.show("服务器异常");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 0);
        }
    }


    private void startPay(final Activity context, OrderInfo info,  final Callback<Void> successCallback) {
        PayFor payFor = new PayFor(1,info.getOrder_id(), info.getOrder_amount());
        PayActivity.start(context, payFor, 0);
        // Runs right after PayActivity.start returns, before the payment outcome is known.
        SimpleCallback.call(null, successCallback);
    }
}
