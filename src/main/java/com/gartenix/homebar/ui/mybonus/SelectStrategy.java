/*
 * Reuses the coupon list to pick a coupon for an order. It uses its own layout, shows the confirm
 * button and the title, turns off deletion, adds the marker row, and moves coupons whose minimum
 * goods amount is above the order total below the usable ones. On confirm, the checked coupon is
 * either returned to the caller directly when the order has no id, or applied to the order with a
 * use_bonus request whose result is returned. orderInfo must be non-null, because createAdapter
 * and isGoodsTooCheap read it without a check.
 */
package com.gartenix.homebar.ui.mybonus;

import com.gartenix.homebar.ui.MyBonusActivity;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.gartenix.homebar.adapter.MyBonusAdapter;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.Bonus;
import com.gartenix.homebar.model.Default3Response;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.jalvenex.homebar.R;

import core.mate.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class SelectStrategy extends BonusStrategy {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // confirmBtn and titleTxtView are only assigned inside super.onCreate, so these lines must
        // come after it.
        confirmBtn.setVisibility(View.VISIBLE);
        titleTxtView.setText("选择优惠券");
    }

    @Override
    protected int getRes() {
        return R.layout.activity_select_mybonus;
    }

    @Override
    MyBonusAdapter createAdapter() {
        // Runs inside super.onCreate. A missing or non-numeric goods total throws here, and the
        // adapter is given the total to judge coupons.
        double p = Double.parseDouble(orderInfo.getAll_goods_money());
        return new MyBonusAdapter(true, p);
    }

    /**
     * 确认
     */
    @Override
    void onConfrim() {
        super.onConfrim();
        Bonus bonus = null;
        // -1 when nothing is checked, which leaves bonus null and ends at the toast below.
        int checkedPos = listView.getCheckedItemPosition();

        if (checkedPos >= 0)
            bonus = adapter.getItem(listView.getCheckedItemPosition());

        // The adapter's isBonusOk must also accept the coupon, not just the fact that a row is
        // checked.
        if (bonus != null && adapter.isBonusOk(bonus)) {
            // 使用优惠券
            if (TextUtils.isEmpty(orderInfo.getOrder_id())) {
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra(MyBonusActivity.KEY_BONUS_RESULT, bonus));
                finish();
                return;
            }
            Map<String, String> map = new HashMap<>();
            map.put("act", "use_bonus");
            map.put("order_id", orderInfo.getOrder_id());
            map.put("bonus_id", bonus.getBonus_id());
            // Shown before the request and dismissed in onFinished, on both success and failure.
            activity.showProgressDialog();
            HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {

                @Override
                public void onSuccess(String response, int id) {
                    super.onSuccess(response, id);
                    try {
                        Default3Response json = JSON.parseObject(response, Default3Response.class);
                        if (json.getError() == 0) {
                            Intent intent = new Intent();
                            // The server's result is returned instead of the selected Bonus.
                            intent.putExtra(MyBonusActivity.KEY_BONUS_RESULT, json.getResult());
                            activity.setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            ToastUtil.show("服务器异常");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.show("服务器异常");
                    }
                }

                @Override
                public void onFinished(int id) {
                    super.onFinished(id);
                    activity.dismissProgressDialog();
                }
            }, 0);
            return;
        }
        // Reached when nothing is checked or the adapter rejects the coupon.
        ToastUtil.show("请选择可用的优惠券");
    }

    @Override
    protected boolean showTitle() {
        return true;
    }

    @Override
    protected boolean canDelete() {
        return false;
    }

    @Override
    protected boolean isGoodsTooCheap(Bonus item) {
        // For example, a total of "50.00" with a minimum of 100 counts as too cheap. A null total
        // never counts as too cheap.
        return orderInfo.getAll_goods_money() != null && Double.parseDouble(orderInfo.getAll_goods_money()) < item.getMin_goods_amount();
    }
}
