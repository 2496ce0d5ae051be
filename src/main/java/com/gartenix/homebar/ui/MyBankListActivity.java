/*
 * Lists the user's default payout cards and, optionally, a history of percentage records passed in
 * by the caller. onCreate reads the optional PercentageList extra, sets up two vertical lists,
 * then requests the pay types from the server. The card list is filled asynchronously from that
 * response, while the history list is filled at once from the extra. Tapping a card opens
 * BankInfoActivity with it and closes this screen; tapping a history row opens PercentInfoActivity
 * for its order.
 */
package com.gartenix.homebar.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.Bank;
import com.gartenix.homebar.model.MyBankInfo;
import com.gartenix.homebar.model.Percentage;
import com.gartenix.homebar.model.PercentageList;
import com.gartenix.homebar.packet.MyBankInfoResponse;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.net.PramsMap;
import com.gartenix.openapi.utils.ToastUtil;
import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleRecyclerAdapter;
import core.mate.adapter.SimpleRecyclerViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MyBankListActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView lv_bank;
    private RecyclerView lv_history;
    /**
     * Intent extra key for a serialized PercentageList, which onCreate reads back with
     * getSerializableExtra.
     */
    private final static String extra_percentages = "extra_percentages";

    private PercentageList percentageList;

    /**
     * 启动Activity
     */
    public static void start(Context context, PercentageList percentageList) {
        context.startActivity(new Intent(context, MyBankListActivity.class)
                .putExtra(extra_percentages, percentageList));
    }

    /**
     * Starts the screen without the extra, so percentageList is null and the history list gets no
     * adapter.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, MyBankListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        percentageList = (PercentageList) getIntent().getSerializableExtra(extra_percentages);
        setContentView(R.layout.activity_my_bank_list);
        findViewById(R.id.iv_back).setOnClickListener(this);
        lv_bank = (RecyclerView) findViewById(R.id.lv_bank);
        lv_bank.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        lv_history = (RecyclerView) findViewById(R.id.lv_history);
        lv_history.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        requestGetBankList();
        if (percentageList != null) {
            lv_history.setAdapter(new PercentageAdapter(percentageList.getList()));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * 请求获取银行信息
     */
    private void requestGetBankList() {
        // progressDialog comes from BaseActivity. It is dismissed in onFinished, and also in the
        // catch block when parsing fails.
        progressDialog.show();
        HomebarApplication.aiiRequest.get(new PramsMap.Builder("get_pay_type").getMap(), new AIIResponseCallback<String>() {

            @Override
            public void onSuccess(String result, int index) {
                Log.d("get_pay_type",result);
                try {
                    MyBankInfoResponse myBankInfoResponse = JSON.parseObject(result, MyBankInfoResponse.class);
                    // Only cards whose is_default equals "1" are kept. With error 0 and no default
                    // card, the list gets an empty adapter; with any other error code, no adapter
                    // is set.
                    if (myBankInfoResponse.getError() == 0) {
                        List<MyBankInfo> infos = new ArrayList<>();
                        for (MyBankInfo bankInfo : myBankInfoResponse.getResult()) {
                            if ("1".equals(bankInfo.getIs_default())) infos.add(bankInfo);
                        }
                        lv_bank.setAdapter(new MyBankAdapter(infos));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable arg0, boolean arg1, int index) {
                ToastUtil.show(MyBankListActivity.this, "获取数据失败");
                MyBankListActivity.this.finish();
            }

            @Override
            public void onFinished(int index) {
                progressDialog.dismiss();
            }
        }, 0);

    }

    /**
     * Binds the history rows from the PercentageList passed in the intent; it is created only when
     * that extra is present.
     */
    private class PercentageAdapter extends SimpleRecyclerAdapter<Percentage> {

        public PercentageAdapter(Collection<Percentage> items) {
            super(R.layout.item_percentage, items);
        }

        @Override
        protected void bindViewData(SimpleRecyclerViewHolder holder, int position, final Percentage item, int viewType) {
            // Rows at even positions (0, 2, 4...) get the light grey background, giving a striped
            // list.
            if (position % 2 == 0) {
                holder.itemView.setBackgroundColor(Color.parseColor("#f0f0f0"));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PercentInfoActivity.start(MyBankListActivity.this, item.getOrder_id());
                }
            });

            TextView time = holder.getViewById(R.id.tv_time);
            TextView money = holder.getViewById(R.id.tv_money);
            TextView expect = holder.getViewById(R.id.tv_expect);

            time.setText(item.getPayTimeFixed());
            money.setText(item.getDesigner_money());
            // The expect marker is shown only when the field is exactly "1"; null or any other
            // value hides it.
            expect.setVisibility("1".equals(item.getExpect()) ? View.VISIBLE : View.GONE);
        }
    }

    private class MyBankAdapter extends SimpleRecyclerAdapter<MyBankInfo> {

        public MyBankAdapter(Collection<MyBankInfo> items) {
            super(R.layout.item_my_bank, items);
        }

        @Override
        protected void bindViewData(SimpleRecyclerViewHolder holder, int position, final MyBankInfo item, int viewType) {
            ImageView iv_bank = holder.getViewById(R.id.iv_bank);
            TextView tvBank = holder.getViewById(R.id.tvBank);
            TextView tvCartNo = holder.getViewById(R.id.tvCartNo);

            // The icon is looked up by the bank's display name through Bank.getBankIconRes.
            iv_bank.setImageResource(Bank.getBankIconRes(item.getBank_real_name()));
            tvBank.setText(item.getBank_real_name());
            String name = item.getName();
            // Keeps only the last four characters in brackets, so a name ending in 1234 shows
            // "(1234)". The name must have at least four characters, or substring throws.
            String fixedName = "(" + name.substring(name.length() - 4, name.length()) + ")";
            tvCartNo.setText(fixedName);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the details for the chosen card and finishes this list, so back
                    // navigation skips it.
                    BankInfoActivity.start(MyBankListActivity.this, item);
                    finish();
                }
            });
        }
    }
}
