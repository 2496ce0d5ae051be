/*
 * Confirms receipt for orders awaiting delivery. doAction shows a confirmation dialog, and its
 * positive button posts a confirm_receipt form request. The response's result code picks a toast,
 * and the success callback runs only for OK. The pending request handle is kept in a field that
 * blocks new dialogs until the request finishes.
 */
package com.gartenix.homebar.ui.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.Default2Response;
import com.gartenix.homebar.model.Order;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;

import core.mate.util.SimpleCallback;
import core.mate.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;

public class UnreceiveState extends OrderState {

    /**
     * Result codes read from the result field of a confirm_receipt response when error is 0.
     */
    private static final int ERROR_USER_ID = 2;
    private static final int FAIL = 3;
    private static final int OK = 1;

    public UnreceiveState() {
        super("待收货","确认收货",false,false);
    }

    /**
     * Non-null while a confirm request is in flight. StateFactory shares one instance per status
     * code, so this also blocks the dialog for other orders with the same code until onFinished
     * clears it.
     */
    private Callback.Cancelable cancelable;

    @Override
    public void doAction(final Activity context, final Order order, final core.mate.util.Callback<Void> successCallback) {
        // While a request is pending, the tap is ignored silently, so a second confirmation cannot
        // be posted.
        if (cancelable == null) {
            new AlertDialog.Builder(context)
                    .setTitle("确认收货？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            doConfirmReceipt(context, order.getOrder_id(), successCallback);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }

    }

    private void doConfirmReceipt(final Context context, String orderId, final core.mate.util.Callback<Void> successCallback) {
        Map<String, String> map = new HashMap<>();
        map.put("act", "confirm_receipt");
        map.put("order_id", orderId);
        cancelable = HomebarApplication.aiiRequest.postForm(map, new AIIResponseCallback<String>() {
            @Override
            public void onSuccess(String arg0, int index) {
                super.onSuccess(arg0, index);
                try {
                    Default2Response resp = JSON.parseObject(arg0, Default2Response.class);
                    // A nonzero error shows a request error, and a result code other than the
                    // three known ones shows nothing.
                    if(resp.getError() == 0){
                        switch (resp.getResult()) {
                            case OK:
                                ToastUtil.show("确认收货成功");
                                SimpleCallback.call(null, successCallback);
                                break;
                            case ERROR_USER_ID:
                                ToastUtil.show("用户ID异常");
                                break;
                            case FAIL:
                                ToastUtil.show("确认收货失败");
                                break;
                        }
                    }else{
                        ToastUtil.show("请求异常");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show("服务器异常");
                }
            }

            @Override
            public void onError(Throwable arg0, boolean arg1, int index) {
                super.onError(arg0, arg1, index);
                ToastUtil.show("网络连接不良");
            }

            // Clearing the handle here lets doAction show the dialog again.
            @Override
            public void onFinished(int index) {
                super.onFinished(index);
                cancelable = null;
            }
        }, 0);
    }
}
