/*
 * Shows the commission details of one order. start passes an order id in the intent, onCreate
 * binds the views and hands the id to requestGetInfo, which queries the percentage_detail action.
 * The success callback parses the JSON and fills the header TextViews and the RecyclerView in one
 * pass, while onError closes the screen instead. The progress dialog shown before the request is
 * dismissed both in onSuccess's finally block and in onFinished. ItemAdapter binds each row of the
 * item list, maps the logistics status code to a label and colour, and lets a tap expand the row.
 */
package com.gartenix.homebar.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.PercentageInfoItem;
import com.gartenix.homebar.packet.PercentageInfoItemRespon;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.homebar.utils.ConfigHelper;
import com.gartenix.homebar.utils.TimeUtil;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.net.PramsMap;
import com.gartenix.openapi.utils.ToastUtil;
import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleRecyclerAdapter;
import core.mate.adapter.SimpleRecyclerViewHolder;

import java.util.Collection;

/**
 * 功能：提成信息
 */

public class PercentInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which start stores the order id and onCreate reads it back.
     */
    private static final String extra_order_id = "extra_order_id";
    private TextView tv_account;
    private TextView tv_count;
    private TextView tv_sum_money;
    private TextView tv_expect;
    private TextView tv_time;
    private TextView tv_logistics;
    private TextView tv_from;
    private RecyclerView lv_info;

    /**
     * Entry point for other screens; the order id given here is the only input the page uses to
     * query the server.
     */
    public static void start(Context context, String orderId) {
        context.startActivity(new Intent(context, PercentInfoActivity.class).putExtra(extra_order_id, orderId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_percent_info);
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_account = (TextView) findViewById(R.id.tv_account);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_sum_money = (TextView) findViewById(R.id.tv_sum_money);
        tv_expect = (TextView) findViewById(R.id.tv_expect);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_logistics = (TextView) findViewById(R.id.tv_logistics);
        tv_from = (TextView) findViewById(R.id.tv_from);
        lv_info = (RecyclerView) findViewById(R.id.lv_info);
        // Vertical, non-reversed list for the order's items.
        lv_info.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Reads the id through getExtras, so the activity expects to be launched with an extras
        // bundle, as start provides; a null or empty id is passed on and handled by
        // requestGetInfo.
        final String orderId = getIntent().getExtras().getString(extra_order_id);
        requestGetInfo(orderId);
    }

    private void requestGetInfo(String orderId) {
        // With a null or empty id no request is made and the dialog is never shown, so the views
        // keep their layout text.
        if (!TextUtils.isEmpty(orderId)) {
            progressDialog.show();
            // Builds the query for the percentage_detail action with order_id as its one
            // parameter; the callback below runs when the GET completes.
            HomebarApplication.aiiRequest.get(new PramsMap.Builder("percentage_detail")
                            .put("order_id", orderId)
                            .getMap()
                    , new AIIResponseCallback<String>() {
                        @Override
                        public void onSuccess(String result, int index) {
                            try {
                                PercentageInfoItemRespon respon = JSON.parseObject(result, PercentageInfoItemRespon.class);
                                // A response that fails to parse or has no result exits early; the
                                // return still passes through finally, so the dialog is dismissed.
                                if (respon == null || respon.getResult() == null) {
                                    return;
                                }
                                // Only error code 0 fills the screen; any other code leaves every
                                // view untouched and shows no message.
                                if (respon.getError() == 0) {
                                    // append adds to the text the layout already holds, so each
                                    // value follows its label, e.g. a money of 120 shows as the
                                    // label followed by 120元. This relies on a single request per
                                    // screen, as onCreate issues.
                                    tv_account.append(ConfigHelper.getUser().getMobile_phone());
                                    tv_count.append(respon.getResult().getNumber());
                                    tv_sum_money.append(respon.getResult().getMoney() + "元");
                                    tv_expect.append(respon.getResult().getAll_designer_money() + "元");
                                    // The referring designer and the logistics fee are shown only
                                    // to VIP designers, and only when present: an empty
                                    // from_designer or an all_logistics of 0 leaves that view at
                                    // its layout visibility.
                                    if (ConfigHelper.getUser().isVIPDesigner()) {
                                        if (!TextUtils.isEmpty(respon.getResult().getFrom_designer())) {
                                            tv_from.setVisibility(View.VISIBLE);
                                            tv_from.append(respon.getResult().getFrom_designer());
                                        }
                                        if (respon.getResult().getAll_logistics() != 0) {
                                            tv_logistics.setVisibility(View.VISIBLE);
                                            tv_logistics.append(respon.getResult().getAll_logistics() + "元");
                                        }
                                    }

                                    // A buy_time of 0 counts as no time and keeps the layout's
                                    // text; any other value is formatted by TimeUtil.
                                    if (respon.getResult().getBuy_time() != 0L) {
                                        tv_time.setText(TimeUtil.yyyyMMdd_HHmm(respon.getResult().getBuy_time()));
                                    }

                                    // The adapter is set only for a non-empty list, so an empty or
                                    // missing list leaves the RecyclerView without an adapter.
                                    if (respon.getResult().getList() != null && respon.getResult().getList().size() > 0) {
                                        lv_info.setAdapter(new ItemAdapter(respon.getResult().getList()));
                                    }

                                }
                            } catch (Exception e) {
                                // Any exception while parsing or binding is only printed; views
                                // filled before it keep their values.
                                e.printStackTrace();
                            } finally {
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback, int index) {
                            // On a request failure the user sees a toast saying the data could not
                            // be fetched, and the screen closes rather than staying empty.
                            ToastUtil.show(PercentInfoActivity.this, "获取数据失败");
                            finish();
                        }

                        @Override
                        public void onFinished(int index) {
                            // Dismisses the dialog after either outcome; this covers the error
                            // path, where onSuccess's finally block never runs.
                            progressDialog.dismiss();
                        }
                    }, 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * Binds one PercentageInfoItem per row from item_percentage_info; all per-row state lives in
     * the row's views.
     */
    private class ItemAdapter extends SimpleRecyclerAdapter<PercentageInfoItem> {


        public ItemAdapter(Collection<PercentageInfoItem> mDatas) {
            super(R.layout.item_percentage_info, mDatas);
        }

        @Override
        protected void bindViewData(SimpleRecyclerViewHolder holder, int position, final PercentageInfoItem item, int viewType) {

            TextView tv_good_name = holder.getViewById(R.id.tv_good_name);
            TextView tv_status = holder.getViewById(R.id.tv_status);
            TextView tv_percentage = holder.getViewById(R.id.tv_percentage);
            TextView tv_money = holder.getViewById(R.id.tv_money);
            TextView tv_count = holder.getViewById(R.id.tv_count);

            tv_good_name.setText(item.getGoods_name());

            // Logistics codes map as 0 not signed for (green), 1 signed (blue), 2 returned (red).
            // Any other value sets neither text nor background, so tv_status keeps what it last
            // showed.
            if ("0".equals(item.getLogistics_status())) {
                tv_status.setText("未签收");
                tv_status.setBackgroundResource(R.drawable.ratio_bg_green);
            } else if ("1".equals(item.getLogistics_status())) {
                tv_status.setText("已签收");
                tv_status.setBackgroundResource(R.drawable.ratio_bg_blue);
            } else if ("2".equals(item.getLogistics_status())) {
                tv_status.setText("退货");
                tv_status.setBackgroundResource(R.drawable.ratio_bg_red);
            }

            // Each row field is a label plus a value, e.g. a designer_money of 8 gives the
            // commission label followed by 8元.
            tv_percentage.setText("提成：" + item.getDesigner_money() + "元");
            tv_money.setText("商品总价：" + item.getList_money() + "元");
            tv_count.setText("数量：" + item.getGoods_number());

            final LinearLayout ll_more = holder.getViewById(R.id.ll_more);
            final ImageView iv_show_more = holder.getViewById(R.id.iv_show_more);
            // Tapping a row swaps ll_more and iv_show_more, so one is VISIBLE while the other is
            // GONE. The expanded state is kept only in these views, not in the item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ll_more.getVisibility() == View.GONE) {
                        ll_more.setVisibility(View.VISIBLE);
                        iv_show_more.setVisibility(View.GONE);
                    } else {
                        ll_more.setVisibility(View.GONE);
                        iv_show_more.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }
}
