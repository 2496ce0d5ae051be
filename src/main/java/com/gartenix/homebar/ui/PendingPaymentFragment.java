/*
 * Shows the cart items awaiting payment as a swipe-to-delete list, lets the user select them,
 * change their quantities, delete them or turn them into an order, all through GET requests on
 * HomebarApplication.aiiRequest. initView builds the widgets and the PaymentAdapter, and onCreate,
 * onResume and onHiddenChanged(false) each call requestOderList, whose callback resets the
 * selection, fills the adapter and toggles the empty view. The adapter reports selection, quantity
 * and row clicks back through OnPaymentListener. Each successful quantity change or deletion ends
 * in another requestOderList, so the shown list is reloaded from the server after every change.
 * The editEnable flag decides whether the action button deletes or checks out the selected items.
 */
package com.gartenix.homebar.ui;

import com.gartenix.homebar.ui.base.BaseFrag;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.gartenix.homebar.adapter.PaymentAdapter;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.ShoppingCartOder;
import com.gartenix.homebar.packet.AddOderResponse;
import com.gartenix.homebar.packet.ShoppingCartOderListResponse;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.ToastUtil;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.jalvenex.homebar.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own adapter listener and click listener, so one onClick dispatches on view id for
 * the select-all label, the action button and the go-shopping link.
 */
public class PendingPaymentFragment extends BaseFrag implements PaymentAdapter.OnPaymentListener, View.OnClickListener{

    /**
     * 正在提交订单时，防止重复提交
     */
    private boolean isRequesting;

    private TextView totalPriceTxt;
    private CheckBox checkBox;
    private SwipeMenuListView waittopayOdersLV;
    private Button actionBtn;
    private PaymentAdapter adapter;
    private TextView toshoppingcity;
    /**
     * Shown in place of the list whenever the adapter has no rows after a reload.
     */
    View emptyView;
    /**
     * Set from outside through setEditEnable and read by onClick to choose between deleting and
     * checking out.
     */
    private boolean editEnable;
    private TextView chooseAll;

    /**
     * Uses adapter and actionBtn, so it can only run after initView has created them; it passes
     * the flag to the adapter and relabels the button as delete or checkout.
     */
    public void setEditEnable(boolean editEnable) {
        this.editEnable = editEnable;
        adapter.setEditEnable(this.editEnable);
        actionBtn.setText(editEnable ? "删除" : "结算");    }

    public boolean isEditEnable() {
        return editEnable;
    }
    /**
     * Gives every row one white swipe item as wide as the collection_delete icon, and maps a tap
     * on it to deleting that row's goods id. It runs before adapter is assigned in initView, which
     * works because the listener reads adapter only when an item is tapped.
     */
    private void initDeleteListView(){
        waittopayOdersLV.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "deleteCollection" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.WHITE));
                // The bitmap is decoded only to read its width, so the menu item is exactly as
                // wide as its icon.
                Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.collection_delete);
                // set item width
                deleteItem.setWidth(image.getWidth());
                // set a icon
                deleteItem.setIcon(R.drawable.collection_delete);

                // add to menu
                menu.addMenuItem(deleteItem);
            }
        });
        waittopayOdersLV.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Only the swiped row's goods_id is sent; the action button sends the adapter's
                // checked-ids string to the same request instead.
                long deleteGoodId = adapter.getItem(position).getGoods_id();
                requestDeteleShoppingCartGood(String.valueOf(deleteGoodId));
                return true;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the first list load as soon as the fragment is created; onResume issues another
        // one.
        requestOderList();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pendingpayment, container, false);
        totalPriceTxt = (TextView) view.findViewById(R.id.need_to_pay_money_pendingOders);
        checkBox = (CheckBox) view.findViewById(R.id.checkbox_shopping_pendingOders);
        // Syncs the adapter only when the box disagrees with it, so when onOrderCheckedChanged or
        // requestOderList set the box to match the adapter, no extra selectAll or selectNone is
        // triggered. Example: unchecking the box after one row was deselected finds isAllSelected
        // false and leaves the remaining selections alone.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                boolean isAllSeleted = adapter.isAllSelected();
                if (isChecked) {
                    if (!isAllSeleted) {
                        adapter.selectAll();
                    }
                } else {
                    if (isAllSeleted) {
                        adapter.selectNone();
                    }
                }
            }
        });
        chooseAll = (TextView) view.findViewById(R.id.tv_choose_all);
        chooseAll.setOnClickListener(this);
        waittopayOdersLV = (SwipeMenuListView) view.findViewById(R.id.lv_wait_to_oders);
        initDeleteListView();
        actionBtn = (Button) view.findViewById(R.id.button_fragment_pendingPayment_action);
        actionBtn.setOnClickListener(this);
        adapter = new PaymentAdapter();
        adapter.setOnPaymentListener(this);
        waittopayOdersLV.setAdapter(adapter);
        emptyView = view.findViewById(R.id.emptyView);
        toshoppingcity = (TextView) view.findViewById(R.id.to_shouye_single_products);
        toshoppingcity.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        requestOderList();//重新刷新一次列表
        // The box is cleared at once here, and the reload callback clears it again together with
        // selectNone.
        checkBox.setChecked(false);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only when the fragment becomes visible again, which covers show/hide switching
        // where onResume does not run.
        if (hidden == false) {//刷新列表
            requestOderList();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Tapping the label only flips the checkbox; the checkbox listener does the actual
        // select-all or select-none.
        if (viewId == R.id.tv_choose_all) {
            if(checkBox.isChecked()){
               checkBox.setChecked(false);
            }else{
                checkBox.setChecked(true);
            }
        } else if (viewId == R.id.button_fragment_pendingPayment_action) {
            // The same checked-id string feeds both branches; an empty string means nothing is
            // selected, so only a toast is shown and no request is made.
            String orderIds = adapter.getCheckedOrderIds();
            if (editEnable){//如果处于编辑状态,删除选中的条目
                if (!TextUtils.isEmpty(orderIds)) {
                    requestDeteleShoppingCartGood(orderIds);
                } else {
                    ToastUtil.show(getContext(), "请选择要删除的商品");
                }
            }else {
                if (!TextUtils.isEmpty(orderIds)) {
                    requestAddOder(orderIds);
                } else {
                    ToastUtil.show(getContext(), "请选择要购买的商品");
                }
            }
        } else if (viewId == R.id.to_shouye_single_products) {
            // Opens MainActivity on its mall tab.
            MainActivity.start(getContext(), MainActivity.INDEX_MALL);
        }
    }

    @Override
    public void onPaymentClick(ShoppingCartOder shoppingCartOder) {
        ProductDetailActivity.start(getContext(), shoppingCartOder.getGoods_id());
    }

    @Override
    public void onOrderCheckedChanged(boolean newState) {
        // Recomputes the total from the adapter on every selection change. The box is checked only
        // when this change selected an item and now every row is selected; any deselection clears
        // it, and the checkbox listener then sees isAllSelected false and keeps the other
        // selections.
        totalPriceTxt.setText("¥ " + adapter.getCheckedOrderPrice());
        if (newState && adapter.isAllSelected()) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
    }

    @Override
    public void onIncreaseGoods(String totalNum, long goodId) {
        // Works from the displayed quantity, so "3" becomes a request for 4; a non-numeric
        // totalNum throws NumberFormatException here before any request.
        int nextNum = Integer.parseInt(totalNum) + 1;
        HashMap<String, String> map = new HashMap<>();
        map.put("act", "change_number");
        map.put("goods_id", String.valueOf(goodId));
        map.put("goods_number", String.valueOf(nextNum));
        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback, int id) {
                super.onError(ex, isOnCallback, id);
                ToastUtil.show(getContext(), "网络连接不良");
            }

            @Override
            public void onSuccess(String content, int id) {
                super.onSuccess(content, id);
                // Only result "1" counts as success; any other value shows the failure toast and
                // skips the reload, while a JSON parse error falls through to the reload.
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String result = jsonObject.getString("result");
                    if ("1".equals(result)) {

                    } else {
                        ToastUtil.show(getContext(), "修改数量失败");
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The adapter is not changed locally, so the new quantity appears only once the
                // reloaded list arrives.
                requestOderList();
            }
        }, 0);
    }

    @Override
    public void onDecreaseGoods(String totalNum, long goodId) {
        int nextNum = Integer.parseInt(totalNum) - 1;
        // A quantity of 1 gives nextNum 0, so no request is sent and a lower-limit toast is shown;
        // the smallest value ever sent is 1.
        if (nextNum <= 0) {
            ToastUtil.show(getContext(), "商品数量已到达下限");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("act", "change_number");
        map.put("goods_id", String.valueOf(goodId));
        map.put("goods_number", String.valueOf(nextNum));
        // Same request and result handling as onIncreaseGoods, differing only in the new number.
        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback, int id) {
                super.onError(ex, isOnCallback, id);
                ToastUtil.show(getContext(), "网络连接不良");
            }

            @Override
            public void onSuccess(String content, int id) {
                super.onSuccess(content, id);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String result = jsonObject.getString("result");
                    if ("1".equals(result)) {

                    } else {
                        ToastUtil.show(getContext(), "修改数量失败");
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                requestOderList();
            }
        }, 0);

    }

    /**
     * Deletes the checked items whatever editEnable is, with the same empty check as the action
     * button's edit branch.
     */
    public void onEditBtnClick() {
        String checkedGoodsId = adapter.getCheckedOrderIds();
        if (TextUtils.isEmpty(checkedGoodsId)) {
            ToastUtil.show(getContext(), "请先选中要删除的订单");
        } else {
            requestDeteleShoppingCartGood(checkedGoodsId);
        }
    }


    /**
     * 提交订单
     */
    public void requestAddOder(String goods_ids) {
        // isRequesting is set before the request goes out and cleared in onFinished, so taps that
        // arrive while a submission is in flight are ignored.
        if (!isRequesting) {
            isRequesting = true;
            HashMap<String, String> map = new HashMap<>();
            map.put("act", "add_order");
            map.put("goods_id", goods_ids);
            HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
                @Override
                public void onError(Throwable ex, boolean isOnCallback, int id) {
                    super.onError(ex, isOnCallback, id);
                    ToastUtil.show(getContext(), "网络连接不良");
                }

                @Override
                public void onSuccess(String content, int id) {
                    super.onSuccess(content, id);
                    try {
                        AddOderResponse addOderResponse = JSON.parseObject(content, AddOderResponse.class);
                        // Error 0 is handled as success: the new order id is turned into a string
                        // and passed as the "payOderId" extra to MyOderActivity.
                        if (addOderResponse.getError() == 0) {
                            ToastUtil.show(getContext(), "生成订单成功");
                            String oderID = addOderResponse.getResult().getOrder_id() + "";
                            Intent intent = new Intent(getContext(), MyOderActivity.class);
                            intent.putExtra("payOderId", oderID);
                            getContext().startActivity(intent);
                            return;
                        }
                        // Error 2004 gets its own failure toast and stops here.
                        if (addOderResponse.getError() == 2004) {
                            ToastUtil.show(getContext(), "生成订单失败");
                            return;
                        }
                        // For any other error code a non-blank server message is shown first, and
                        // the generic error toast follows it.
                        if ((addOderResponse.getMessage() != null) && (addOderResponse.getMessage().trim().length() > 0)) {
                            ToastUtil.show(getContext(), addOderResponse.getMessage());
                        }
                        ToastUtil.show(getContext(), "生成订单有误");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


                @Override
                public void onFinished(int id) {
                    super.onFinished(id);
                    isRequesting = false;
                }
            }, 0);
        }
    }

    /**
     * 请求订单列表
     */
    private void requestOderList() {

        HashMap<String, String> map = new HashMap<>();
        map.put("act", "order_list");
        map.put("order_status", "1");
        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
            @Override
            public void onSuccess(String content, int id) {
                super.onSuccess(content, id);
                // Stays null when the error code is non-zero or parsing fails, and that null is
                // still handed to display.
                List<ShoppingCartOder> shoppingCartOders = null;
                try {
                    ShoppingCartOderListResponse shoppingCartOderListResponse = JSON.parseObject(content, ShoppingCartOderListResponse.class);
                    if (shoppingCartOderListResponse.getError() == 0) {
                        shoppingCartOders = shoppingCartOderListResponse.getResult().getGoods_list();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Selection is reset on every load, so rows checked before a refresh come back
                // unchecked.
                checkBox.setChecked(false);
                adapter.selectNone();
                Log.d("TestRefresh", "测试刷新");
                adapter.display(shoppingCartOders);
                // Exactly one of the empty view and the list is visible; INVISIBLE keeps the
                // hidden one's layout space.
                emptyView.setVisibility(adapter.isEmpty()?View.VISIBLE:View.INVISIBLE);
                waittopayOdersLV.setVisibility(adapter.isEmpty()?View.INVISIBLE:View.VISIBLE);
            }
        }, 0);
    }

    /**
     * 待付款-删除购物车的商品
     */
    private void requestDeteleShoppingCartGood(String goods_id) {
        HashMap<String, String> map = new HashMap<>();
        // goods_id holds either one id from a swipe or the adapter's checked-ids string from the
        // action button or onEditBtnClick.
        map.put("act", "batch_car");
        map.put("goods_id", goods_id);
        Log.d("HEHE", "goods_id = " + goods_id);
        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback, int id) {
                super.onError(ex, isOnCallback, id);
                ToastUtil.show(getContext(), "网络连接不良");
            }

            @Override
            public void onSuccess(String content, int id) {
                super.onSuccess(content, id);
                Log.d("HEHE", content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String result = jsonObject.getString("result");
                    // Only result "1" counts as success and triggers a reload; any other result or
                    // any exception ends in the server-failure toast.
                    if ("1".equals(result)) {
                        ToastUtil.show(getContext(), "删除成功");
                        requestOderList();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastUtil.show(getContext(), "服务器删除失败");
            }
        }, 0);
    }

}
