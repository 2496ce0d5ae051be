/*
 * Lists the user's commission records and their total. onCreate binds the views and calls
 * requestPercentageList, whose success callback stores the parsed response in
 * percentageListResponse, writes the total and fills the RecyclerView. onClick later reads that
 * stored response when the withdraw entry is tapped and passes only settled records to
 * MyBankListActivity. Each row opens PercentInfoActivity for its order, which makes this screen
 * the way into the detail page.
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
import android.widget.TextView;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.Percentage;
import com.gartenix.homebar.model.PercentageList;
import com.gartenix.homebar.packet.PercentageListResponse;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.net.PramsMap;
import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleRecyclerAdapter;
import core.mate.adapter.SimpleRecyclerViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PercentageListActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView historyList;
    /**
     * Set only by the success callback and null until a response parses; onClick opens
     * MyBankListActivity without data while it is null.
     */
    private PercentageListResponse percentageListResponse;

    private TextView tvSumMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_percent_list);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_get_my_wealth).setOnClickListener(this);
        historyList = (RecyclerView) findViewById(R.id.lv_history);
        this.tvSumMoney = (TextView) findViewById(R.id.tv_sum_money);
        historyList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        requestPercentageList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void requestPercentageList() {
        progressDialog.show();
        // The percentage_list action is requested with no parameters beyond the action name.
        HomebarApplication.aiiRequest.get(new PramsMap.Builder("percentage_list")
                        .getMap()
                , new AIIResponseCallback<String>() {
                    @Override
                    public void onSuccess(String result, int index) {
                        super.onSuccess(result, index);
                        Log.i("result:", result);
                        try {
                            percentageListResponse = JSON.parseObject(result, PercentageListResponse.class);
                            // A missing response or result shows a total of ￥0; the return still
                            // runs finally, which dismisses the dialog.
                            if (percentageListResponse == null || percentageListResponse.getResult() == null) {
                                tvSumMoney.setText("￥0");
                                return;
                            }
                            // Error 0 shows all_money after a ￥ sign; a non-zero error shows ￥0
                            // and binds no list.
                            if (percentageListResponse.getError() == 0) {
                                tvSumMoney.setText("￥" + percentageListResponse.getResult().getAll_money());
                                List<Percentage> percentages = percentageListResponse.getResult().getList();
                                // A null or empty list leaves the RecyclerView without an adapter.
                                if (percentages != null && percentages.size() > 0) {
                                    historyList.setAdapter(new PercentageAdapter(percentages));
                                }
                            } else {
                                tvSumMoney.setText("￥0");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            progressDialog.dismiss();
                        }

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback, int index) {
                        // On failure the total shows a no-data message instead of an amount; the
                        // list stays empty and onFinished dismisses the dialog.
                        tvSumMoney.setText("暂无数据");
                    }

                    @Override
                    public void onFinished(int index) {
                        super.onFinished(index);
                        progressDialog.dismiss();
                    }
                }, 0);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, PercentageListActivity.class));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            this.finish();
        } else if (v.getId() == R.id.tv_get_my_wealth) {
            // Without a loaded response, result or list, the bank screen opens with no commission
            // data.
            if (percentageListResponse != null) {
                if (percentageListResponse.getResult() != null && percentageListResponse.getResult().getList() != null) {
                    PercentageList percentageList = percentageListResponse.getResult();
                    List<Percentage> ps = new ArrayList<>();
                    // Keeps only records whose percentage_status is "1"; e.g. statuses 1, 0, 1
                    // pass two records on.
                    for (Percentage p : percentageList.getList()) {
                        if ("1".equals(p.getPercentage_status())) {
                            ps.add(p);
                        }
                    }
                    // setList replaces the list inside the stored response itself, so a later tap
                    // filters the already filtered list; the outcome is the same because the
                    // filter is identical.
                    percentageList.setList(ps);
                    MyBankListActivity.start(this, percentageList);
                } else {
                    MyBankListActivity.start(this);
                }
            } else {
                MyBankListActivity.start(this);
            }
        }
    }

    private class PercentageAdapter extends SimpleRecyclerAdapter<Percentage> {


        public PercentageAdapter(Collection<Percentage> mDatas) {
            super(R.layout.item_percentage, mDatas);
        }

        @Override
        protected void bindViewData(SimpleRecyclerViewHolder holder, int position, final Percentage item, int viewType) {
            // Even positions (0, 2, 4…) get a light grey background to stripe the list; odd
            // positions are not given a colour here.
            if (position % 2 == 0) {
                holder.itemView.setBackgroundColor(Color.parseColor("#f0f0f0"));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail screen for this record's order id.
                    PercentInfoActivity.start(PercentageListActivity.this, item.getOrder_id());
                }
            });

            TextView time = holder.getViewById(R.id.tv_time);
            TextView money = holder.getViewById(R.id.tv_money);
            TextView expect = holder.getViewById(R.id.tv_expect);
            time.setText(item.getPayTimeFixed());
            money.setText(item.getDesigner_money());
            // The expected marker shows only when expect is "1"; any other value, including null,
            // hides it.
            expect.setVisibility("1".equals(item.getExpect()) ? View.VISIBLE : View.GONE);
        }
    }
}
