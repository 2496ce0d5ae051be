/*
 * Lets the user pick one of their coupons and returns the choice to the caller as the activity
 * result. onCreate reads the optional order id and the current coupon serial from the intent.
 * requestBonus then loads the list and preselects the matching row. When the adapter reports a
 * pick through onSetBonus, the coupon is returned at once if there is no order id. Otherwise it is
 * first applied to that order on the server, and the resulting price is returned with it.
 */
package com.gartenix.homebar.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.gartenix.homebar.adapter.ChoseBonusAdapter;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.Bonus;
import com.gartenix.homebar.model.BonusResponse;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.ToastUtil;
import com.jalvenex.homebar.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoseBonusActivity extends BaseActivity implements ChoseBonusAdapter.OnChoseBonusListener{
    private static final String KEY_ORDER_ID = "KEY_ORDER_ID";
    private static final String KEY_CUR_SELECTED_BONUS_SN = "KEY_CUR_SELECTED_BONUS_SN";
    public static final String KEY_PRICE_USING_BONUS = "KEY_PRICE_USING_BONUS";
    public static final String KEY_BONUS_SELECTED = "KEY_BONUS_SELECTED";

    private ListView listView;

    private String orderId;
    private String curSelectedBonus;

    /**
     * Launch variant for an existing order: a pick is applied to that order on the server before
     * the result is set.
     */
    public static void start(Activity context, String orderId, String curBonusSn, int requestCode){
        context.startActivityForResult(new Intent(context, ChoseBonusActivity.class)
                .putExtra(KEY_CUR_SELECTED_BONUS_SN, curBonusSn)
                .putExtra(KEY_ORDER_ID, orderId), requestCode);
    }

    /**
     * Launch variant without an order: orderId stays null, so onSetBonus returns the picked coupon
     * without any network call.
     */
    public static void start(Activity context, String curBonusSn, int requestCode){
        context.startActivityForResult(new Intent(context, ChoseBonusActivity.class)
                .putExtra(KEY_CUR_SELECTED_BONUS_SN, curBonusSn), requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderId = getIntent().getStringExtra(KEY_ORDER_ID);
        curSelectedBonus = getIntent().getStringExtra(KEY_CUR_SELECTED_BONUS_SN);
        setContentView(R.layout.activity_chosebonus);

        findViewById(R.id.imageView_choseBonus_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.listView_choseBonus);
        // The activity is the pick listener, so each tap in the list ends up in onSetBonus.
        listView.setAdapter(new ChoseBonusAdapter().setOnChoseBonusListener(this));
        requestBonus();
    }

    @Override
    public void onSetBonus(int position, final Bonus bonusResult) {
        if (TextUtils.isEmpty(orderId)){
            Intent data = new Intent();
            data.putExtra(KEY_BONUS_SELECTED, bonusResult);

            setResult(RESULT_OK, data);
            finish();

        }else {
            HashMap<String, String> map = new HashMap<>();
            map.put("act", "use_bonus");
            map.put("order_id", orderId);
            map.put("bonus_id", bonusResult.getBonus_id());
            HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {

                @Override
                public void onError(Throwable arg0, boolean arg1, int flag) {
                    super.onError(arg0, arg1, flag);
                    ToastUtil.show(ChoseBonusActivity.this, "网络连接不良");
                }

                @Override
                public void onSuccess(String arg0, int flag) {
                    super.onSuccess(arg0, flag);
                    // Success is detected by the raw text containing an "error":0 pair before any
                    // parsing. Any other error value, or a body that is not valid JSON, falls
                    // through to the failure toast at the end of this callback.
                    if (arg0.contains("\"error\":0")){
                        try {
                            JSONObject json = new JSONObject(arg0);

                            ChoseBonusAdapter adapter = (ChoseBonusAdapter) listView.getAdapter();
                            adapter.setItemChecked(position);
                            Intent data = new Intent();
                            // The server's result field holds the order price with the coupon
                            // applied, which the caller reads under KEY_PRICE_USING_BONUS.
                            data.putExtra(KEY_PRICE_USING_BONUS, json.getString("result"));
                            data.putExtra(KEY_BONUS_SELECTED, bonusResult);

                            setResult(RESULT_OK, data);
                            finish();
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                   ToastUtil.show(ChoseBonusActivity.this, "选择优惠券失败");
                }
            }, 0);
        }
    }


    /**
     * Fetches the user's coupons and hands the list plus the preselected index to the adapter. The
     * progress dialog stays up until onFinished runs, whichever way the request ends.
     */
    private void requestBonus(){
        Map<String, String> map = new HashMap<String, String>();
        map.put("act", "get_user_bonus");

        showProgressDialog();
        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {

            @Override
            public void onError(Throwable arg0, boolean arg1, int flag) {
                super.onError(arg0, arg1, flag);
                ToastUtil.show(ChoseBonusActivity.this, "网络链接不良");
            }

            @Override
            public void onSuccess(String arg0, int flag) {
                super.onSuccess(arg0, flag);
                try {
                    BonusResponse response = JSON.parseObject(arg0, BonusResponse.class);

                    List<Bonus> resultList = response.getResult();
                    // Stays -1, meaning no row is preselected, when the list or the current serial
                    // is null or no serial matches. With serials [A, B, C] and current serial B,
                    // the loop stops at i = 1.
                    int curSelect = -1;
                    if (resultList != null && curSelectedBonus != null){
                        int size = resultList.size();
                        for (int i = 0; i < size; i++){
                            if (curSelectedBonus.equals(resultList.get(i).getBonus_sn())){
                                curSelect = i;
                                break;
                            }
                        }

                    }
                    ChoseBonusAdapter adapter = (ChoseBonusAdapter) listView.getAdapter();
                    adapter.display(curSelect, resultList);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show(ChoseBonusActivity.this, "服务器发生异常");
                }
            }

            @Override
            public void onFinished(int flag) {
                super.onFinished(flag);
                dismissProgressDialog();
            }
        }, 0);
    }

}
