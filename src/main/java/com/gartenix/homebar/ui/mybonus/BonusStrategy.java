/*
 * Shows the user's coupon list and keeps it in sync with the server. onCreate wires the views,
 * creates the adapter and the empty/error state view, adds swipe-to-delete when canDelete allows
 * it, and then calls onRefresh for the first load. onRefresh fetches coupons, runs them through
 * filterResult so usable ones come first, and hands them to the adapter. New coupons arrive either
 * from a QR scan, whose result comes back through onActivityResult to requestGetExchageCode, or
 * from GetBonusDialog, and both paths reload the list afterwards. Subclasses change the screen
 * through the overridable hooks getRes, getListView, createAdapter, onConfrim, isTimeout,
 * isGoodsTooCheap, showTitle and canDelete.
 */
package com.gartenix.homebar.ui.mybonus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gartenix.homebar.adapter.MyBonusAdapter;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.http.HttpMethods;
import com.gartenix.homebar.model.Bonus;
import com.gartenix.homebar.model.BonusResponse;
import com.gartenix.homebar.model.HttpResult;
import com.gartenix.homebar.model.OrderInfo;
import com.gartenix.homebar.ui.MainActivity;
import com.gartenix.homebar.ui.MyBonusActivity;
import com.gartenix.homebar.ui.base.SimpleStrategy;
import com.gartenix.homebar.ui.dlg.GetBonusDialog;
import com.gartenix.homebar.widget.StateView;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.net.PramsMap;
import com.gartenix.openapi.utils.TextUtil;
import com.gartenix.openapi.utils.ToastUtil;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.jalvenex.homebar.R;
import com.qrcode.zxing.view.QRScannerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * 优惠券界面
 */
public class BonusStrategy extends SimpleStrategy implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, MyBonusAdapter.OnUseBonusListener {
    /**
     * Shared by the list, the delete menu, the load callbacks and the use-coupon callback, so it
     * must be set before any of them run.
     */
    MyBonusAdapter adapter;
    View confirmBtn;
    ListView listView;
    SwipeRefreshLayout refreshLayout;
    StateView stateView;
    /**
     * Null when the launching intent carries no order. onRefresh then asks for all coupons instead
     * of ones matching the order's goods.
     */
    OrderInfo orderInfo;
    TextView titleTxtView;

    /**
     * Passed to the scanner and checked again in onActivityResult, so the two uses must stay
     * equal.
     */
    private static final int request_code_qr_scaner = 11;//二维码扫描

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getRes());
        // Read before createAdapter is called, so a subclass adapter can use the order.
        orderInfo = (OrderInfo) activity.getIntent().getSerializableExtra(MyBonusActivity.KEY_ORDER_INFO);
        titleTxtView = (TextView) findViewById(R.id.textView_myBonus_title);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.tv_get_bonus).setOnClickListener(this);
        confirmBtn = findViewById(R.id.view_myBonus_confrim);
        confirmBtn.setOnClickListener(this);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout_myBonus);
        refreshLayout.setOnRefreshListener(this);
        listView = getListView();
        listView.setVisibility(View.VISIBLE);
        // The adapter comes from the createAdapter hook, and the use-coupon listener is attached
        // only after it exists.
        listView.setAdapter(adapter = createAdapter());
        adapter.setOnUseBonusListener(this);

        // Must exist before the first onRefresh, because every load callback calls
        // stateView.showBy.
        stateView = new StateView(activity, new StateView.State(R.drawable.img_state_bonus)).merge(refreshLayout);

        findViewById(R.id.iv_to_qr_scaner).setOnClickListener(this);

        if (canDelete()) {
            // The cast requires getListView to return a SwipeMenuListView whenever canDelete is
            // true.
            SwipeMenuListView sListView = (SwipeMenuListView) listView;
            sListView.setMenuCreator(new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    // create "delete" item
                    SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                    // The bitmap is decoded only to size the menu item to the icon's width.
                    Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.collection_delete);
                    deleteItem.setWidth(bitmap.getWidth()); // set item width
                    deleteItem.setIcon(R.drawable.collection_delete); // set item icon
                    menu.addMenuItem(deleteItem);
                }
            });
            sListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                    // The coupon id is read when the item is clicked. The captured position is
                    // used again when the server answers, to remove that row from the adapter.
                    String id = adapter.getItem(position).getBonus_id();
                    HttpMethods.getInstance().deleteDiscountCoupon(id, new Subscriber<HttpResult<Integer>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtil.show(R.string.state_network_error);
                        }

                        @Override
                        public void onNext(HttpResult<Integer> integerHttpResult) {
                            // A result of 1 means the server deleted the coupon. Any other value
                            // leaves the list unchanged and shows a toast.
                            if (integerHttpResult.getResult() == 1) {
                                adapter.remove(position);
                            } else {
                                ToastUtil.show("删除失败");
                            }

                        }
                    });

                    // Returning false lets the swipe menu close after the click.
                    return false;
                }
            });
        }

        onRefresh();

    }

    protected int getRes() {
        return R.layout.activity_mybonus;
    }

    protected ListView getListView() {
        return (ListView) findViewById(R.id.listView_myBonus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == request_code_qr_scaner) {
                String result = data.getStringExtra("extra_result");
                requestGetExchageCode(result);
            }
        }
    }

    MyBonusAdapter createAdapter() {
        return new MyBonusAdapter();
    }

    @Override
    public void onRefresh() {
        // The spinner is turned on by hand because onRefresh is also called directly, not only by
        // a swipe gesture.
        refreshLayout.setRefreshing(true);
        Map<String, String> map = new HashMap<>();
        map.put("act", "get_user_bonus");
        //有订单时只取该订单商品可用的优惠券
        if (orderInfo != null && !TextUtil.isEmpty(orderInfo.getBonuseGoods_id())) {
            map.put("goods_id", orderInfo.getBonuseGoods_id());
        }

        if (orderInfo == null) {
            map.put("all", "1");
        }

        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
            @Override
            public void onError(Throwable error, boolean isOnCallback, int id) {
                super.onError(error, isOnCallback, id);
                // A network failure shows the state view in its error mode.
                stateView.showBy(false, adapter);

            }

            @Override
            public void onSuccess(String response, int id) {
                super.onSuccess(response, id);
                try {
                    BonusResponse json = JSON.parseObject(response, BonusResponse.class);
                    // Error 2004 is treated as having no coupons and empties the list. Any other
                    // non-zero error leaves the current list as it is.
                    if (json.getError() == 2004) {
                        adapter.clear();
                    } else if (json.getError() == 0) {
                        List<Bonus> bonusList = filterResult(json.getResult());
                        adapter.display(bonusList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    core.mate.util.ToastUtil.show("服务器发生异常");
                }

                // Runs after both server branches and also after a parse exception, so the state
                // view always follows the adapter's content.
                stateView.showBy(true, adapter);
            }

            @Override
            public void onFinished(int id) {
                super.onFinished(id);
                // Stops the spinner on both success and error.
                refreshLayout.setRefreshing(false);
            }
        }, 0);
    }

    /**
     * 请求扫码的二维码
     *
     * @param parm 扫码得到的兑换码
     */
    private void requestGetExchageCode(String parm) {
        // An empty scan result shows a toast and sends no request.
        if (TextUtils.isEmpty(parm)) {
            core.mate.util.ToastUtil.show("扫码获取兑换码错误");
        } else {
            HomebarApplication.aiiRequest.get(new PramsMap.Builder("qrscan")
                    .put("code", parm)
                    .getMap(), new AIIResponseCallback<String>() {
                @Override
                public void onSuccess(String response, int id) {
                    Log.d("qrscan", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int error = jsonObject.getInt("error");
                        String msg = jsonObject.getString("message");
                        if (error == 0) {
                            JSONArray bonusArray = jsonObject.getJSONObject("result").getJSONArray("bonus_sn");
                            // An exchange counts as failed only when the first bonus_sn entry is
                            // an empty string. Any other array, including an empty one, is
                            // reported as success, and the list reloads in both cases.
                            if (bonusArray == null || (bonusArray.length() > 0 && bonusArray.get(0).equals(""))) {
                                core.mate.util.ToastUtil.show("兑换失败");
                            } else {
                                core.mate.util.ToastUtil.show("兑换成功");
                            }
                            onRefresh();
                        } else if (error == 2004) {
                            core.mate.util.ToastUtil.show("兑换码错误");
                        } else {
                            if (!TextUtils.isEmpty(msg)) {
                                core.mate.util.ToastUtil.show(msg);
                            } else {
                                core.mate.util.ToastUtil.show("兑换失败");
                            }
                        }
                    } catch (Exception e) {
                        // Any JSON problem, such as a missing key, is reported as a failed
                        // exchange.
                        core.mate.util.ToastUtil.show("兑换失败");
                    }
                }
            }, 0);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.view_myBonus_confrim) {
            onConfrim();
        } else if (id == R.id.iv_to_qr_scaner) {
            // The scan result comes back through onActivityResult under this request code.
            QRScannerActivity.start4Result(getActivity(), request_code_qr_scaner);
        } else if (id == R.id.tv_get_bonus) {
            GetBonusDialog.BonusResultListener bonusResultListener = new GetBonusDialog.BonusResultListener() {
                @Override
                public void onResult(boolean isSuccess, Bonus bonus) {
                    if (isSuccess) {
                        core.mate.util.ToastUtil.show("兑换成功");
                    }
                    // Reloads even when the dialog reports failure.
                    onRefresh();
                }
            };
            new GetBonusDialog(getActivity(), bonusResultListener);
        }
    }

    /**
     * 确认
     */
    void onConfrim() {

    }

    /**
     * 过滤结果
     *
     * @param result 服务器返回的优惠券
     */
    public List<Bonus> filterResult(List<Bonus> result) {
        // Splits the coupons into usable, too cheap and expired, and returns them in that order;
        // an expired check wins over a too-cheap one. For example, with input [A expired, B
        // usable, C too cheap] and showTitle true, the result is [B, blank Bonus, C, A]. Null or
        // empty input gives an empty list, never null.
        List<Bonus> bounses = null;
        if (result != null && result.size() != 0) {
            bounses = new ArrayList<>();
            List<Bonus> timeOutBonus = new ArrayList<>();
            List<Bonus> notPayBonus = new ArrayList<>();
            for (int i = 0; i < result.size(); i++) {
                if (isTimeout(result.get(i))) {
                    timeOutBonus.add(result.get(i));
                } else if (isGoodsTooCheap(result.get(i))) {
                    notPayBonus.add(result.get(i));
                } else {
                    bounses.add(result.get(i));
                }
            }
            int noBouns = timeOutBonus.size() + notPayBonus.size();
            // The blank Bonus is a marker between usable and unusable coupons, added only when the
            // hook allows it and at least one coupon is unusable.
            if (showTitle() && noBouns > 0) {
                bounses.add(new Bonus());
            }
            bounses.addAll(notPayBonus);
            bounses.addAll(timeOutBonus);
        } else {
            bounses = new ArrayList<>();
        }
        return bounses;
    }

    /**
     * 判断是否过期
     *
     * @param item 判断的item
     * @return 是否是过期的兑换券
     */
    protected boolean isTimeout(Bonus item) {
        // The end date is in seconds and is scaled to milliseconds as a long. For example,
        // 1700000000 becomes 1700000000000 before being compared with the current time.
        long end = item.getUse_end_date() * 1000L;
        return end < System.currentTimeMillis();
    }

    /**
     * 判断是否商品过于便宜
     *
     * @param item 判断的item
     * @return 是否商品过于便宜
     */
    protected boolean isGoodsTooCheap(Bonus item) {
        // The base list never marks a coupon as too cheap, so only expired coupons go to the end.
        return false;
    }

    /**
     * 是否需要显示标题
     */
    protected boolean showTitle() {
        // No marker row in the base list.
        return false;
    }

    /**
     * 是否能够删除
     */
    protected boolean canDelete(){
        // The base list allows deletion, so getListView must return a SwipeMenuListView.
        return true;
    }

    @Override
    public void onUserBonusListener() {
        // The adapter's use button opens the main screen on the mall tab.
        MainActivity.start(getActivity(), MainActivity.INDEX_MALL);
    }
}
