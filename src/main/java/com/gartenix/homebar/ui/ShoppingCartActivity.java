/*
 * Shows the user's server-side shopping cart and lets them select rows, change quantities, delete
 * rows and go on to checkout. On launch it either sends the goods passed in the intent to the
 * server first and then reloads the cart, or reloads the cart directly. Every reload ends in
 * onOrderCheckedChanged, which rebuilds the shared price total and the select-all checkbox from
 * the adapter's items. The quantity callbacks only nudge that total by one unit price, and any
 * failure falls back to a full reload. The isRequesting flag lets only one add-order or checkout
 * request run at a time, and any EventBus MessageEvent also triggers a reload.
 */
package com.gartenix.homebar.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gartenix.homebar.adapter.ShoppAdater;
import com.gartenix.homebar.adapter.ShoppingAdapter;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.http.HttpMethods;
import com.gartenix.homebar.model.GoodsToShoppingcart;
import com.gartenix.homebar.model.GoodsToShoppingcartList;
import com.gartenix.homebar.model.ShoppResponse;
import com.gartenix.homebar.model.ShoppingCartOder;
import com.gartenix.homebar.model.ShoppingGoods;
import com.gartenix.homebar.packet.AddCartResultResponse;
import com.gartenix.homebar.packet.AddOderResponse;
import com.gartenix.homebar.packet.GoodsToBuyResponse;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.homebar.utils.CartHelper;
import com.gartenix.homebar.widget.StatusView;
import com.gartenix.openapi.eventbus.MessageEvent;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.net.PramsMap;
import com.jalvenex.homebar.R;

import core.mate.app.RefreshRate;
import core.mate.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartActivity extends BaseActivity implements View.OnClickListener, ShoppingAdapter.OnCartListener, ShoppAdater.DeleteGoodsListener {

    /**
     * Intent extra key: start stores the goods to add under it and onCreate reads them back.
     */
    private static final String extra_goods_to_shoppingcartList = "extra_goods_to_shoppingcartList";
    private RecyclerView listView;
    private CheckBox checkBox;
    private TextView chooseAll,editBtn;
    private Button actionBtn;
    private TextView priceTxtView;
    private View container;
    /**
     * Shared by requestAddOder and requestGoodsToBuy. It is set before sending and cleared in
     * onFinished, so a tap on either action while one of them is in flight is ignored.
     */
    private boolean isRequesting;
    private StatusView statusView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * goodsList may be null, and then the activity only loads the existing cart.
     */
    public static void start(Context context,GoodsToShoppingcartList goodsList) {
        context.startActivity(new Intent(context, ShoppingCartActivity.class).putExtra(extra_goods_to_shoppingcartList,goodsList));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus stops delivering events to this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Every MessageEvent, whatever it carries, causes a full cart reload on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        requestGoodsCart();
    }

    private GoodsToShoppingcartList goodsList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Null when the activity was started without the extra; the choice at the end of onCreate
        // depends on this.
        goodsList = (GoodsToShoppingcartList)getIntent().getSerializableExtra(extra_goods_to_shoppingcartList);

        setContentView(R.layout.activity_shopping_cart);
        EventBus.getDefault().register(this);
        findViewById(R.id.my_shoppingcart_back).setOnClickListener(this);
        editBtn = (TextView) findViewById(R.id.textView_shoppingcart_edit);
        editBtn.setOnClickListener(this);
        container = findViewById(R.id.view_shoping_cart_container);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestGoodsCart();
            }
        });
        listView = (RecyclerView) findViewById(R.id.listView);
        listView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        // The adapter is stored in the field inline, so the listeners set below and every request
        // callback work on the same instance.
        listView.setAdapter(shoppAdater = new ShoppAdater(this));
        shoppAdater.setOnCartListener(this);
        shoppAdater.setdeleteGoodsListener(this);
        actionBtn = (Button) findViewById(R.id.button_shoppingCart_action);
        actionBtn.setOnClickListener(this);
        checkBox = (CheckBox) findViewById(R.id.checkbox_shopping_pendingOders);
        checkBox.setOnClickListener(this);
        chooseAll = (TextView) findViewById(R.id.tv_choose_all);
        chooseAll.setOnClickListener(this);
        priceTxtView = (TextView) findViewById(R.id.totalMoney);
        // The status view is merged into the cart container. Its button closes the cart and opens
        // the main screen on its mall tab.
        statusView = new StatusView(this, new StatusView.State(R.drawable.img_state_shoppingcart, "去商城逛逛", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                MainActivity.start(ShoppingCartActivity.this, MainActivity.INDEX_MALL);
            }
        })).merge(container);
        // With goods to add, that request's onFinished reloads the cart, so both branches end with
        // the list fetched from the server.
        if(goodsList!=null){
            requestAddGoodsCart(goodsList);
        }else{
            requestGoodsCart();
        }
    }

    ShoppAdater shoppAdater;
    /**
     * Fetches the cart with order_status 1. Error 0 replaces all adapter items and error 2004
     * empties the adapter. Any other code, or a parse exception, leaves the list as it was.
     */
    public void requestGoodsCart() {
        setRefreshRate(RefreshRate.ALWAYS);
        HashMap<String, String> map = new HashMap<>();
        map.put("act", "goods_car");
        map.put("order_status", "1");
        HomebarApplication.aiiRequest.get(map,new AIIResponseCallback<String>(){
            @Override
            public void onSuccess(String content, int index) {
                try {
                    ShoppResponse shoppingCartOderListResponse = HttpMethods.getGson().fromJson(content,ShoppResponse.class);
                    if(shoppingCartOderListResponse.getError()==0) {
                        List<ShoppingGoods> oders = shoppingCartOderListResponse.getResult();
                        shoppAdater.resetItem(oders);
                    }else if(shoppingCartOderListResponse.getError()==2004){
                        shoppAdater.clear();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Runs after both branches and after a caught exception, so the status view and
                // the cart count are refreshed on every successful response.
                statusView.showBy(true, shoppAdater);
                CartHelper.getInstance().requestCartCount(true);
            }

            @Override
            public void onError(Throwable throwable, boolean fromCache, int index) {
                super.onError(throwable, fromCache, index);
                statusView.showBy(false, shoppAdater);
                ToastUtil.show("网络连接不良");
            }

            @Override
            public void onFinished(int index) {
                super.onFinished(index);
                refreshLayout.setRefreshing(false);
                // onFinished runs after success and after error, so the spinner always stops and
                // the total and select-all state are recomputed from whatever the adapter now
                // holds.
                onOrderCheckedChanged(true);
            }
        },0);
    }

    /**
     * rec_id is sent unchanged as rec_ids: either the checked ids from the adapter or a single row
     * id. With refresh false, a successful delete does not reload. A result other than "1", a
     * missing key or unparseable JSON always reloads.
     */
    private void requestDeteleShoppingCartGood(final String rec_id, final boolean refresh) {
        HashMap<String, String> map = new HashMap<>();
        map.put("act", "batch_car");
        map.put("rec_ids", rec_id);
        HomebarApplication.aiiRequest.get(map,new AIIResponseCallback<String>(){
            @Override
            public void onSuccess(String result, int index) {
                super.onSuccess(result, index);
                try {
                    JSONObject obj = new JSONObject(result);
                    if ("1".equals(obj.getString("result"))) {
                        ToastUtil.show("删除成功");
                        if(refresh){
                            requestGoodsCart();
                        }
                        statusView.showBy(true, shoppAdater);
                        CartHelper.getInstance().requestCartCount(true);
                    } else {
                        requestGoodsCart();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    requestGoodsCart();
                }
            }

            @Override
            public void onFinished(int index) {
                super.onFinished(index);
                // Recomputes right away, even on failure. A reload started in onSuccess finishes
                // later and recomputes again through its own onFinished.
                onOrderCheckedChanged(true);
            }
        },0);
    }
    /**
     * Edit mode is not kept in a field. It is read back from the edit button's label, so the text
     * set in onClick is the state itself.
     */
    public boolean isEditEnable() {
        return "完成".equals(editBtn.getText().toString());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_choose_all) {
            // Tapping the text acts as a tap on the select-all checkbox.
            checkBox.performClick();
        } else if (id == R.id.my_shoppingcart_back) {
            finish();
        } else if (id == R.id.textView_shoppingcart_edit) {
            // Flips the mode by relabelling both buttons. The action button then deletes in edit
            // mode and buys otherwise.
            boolean nextEditEnable = !isEditEnable();
            editBtn.setText(nextEditEnable ? "完成" : "编辑");
            actionBtn.setText(nextEditEnable ? "删除" : "立即购买");
        } else if (id == R.id.button_shoppingCart_action) {
            // Read once before branching. An empty string means no row is checked, and only a
            // toast is shown.
            String recIds = shoppAdater.getCheckedRecIds();
            if (isEditEnable()) {
                if (!TextUtils.isEmpty(recIds)) {
                    requestDeteleShoppingCartGood(recIds,true);
                } else {
                    ToastUtil.show("请选择要删除的商品");
                }

            } else {
                if (!TextUtils.isEmpty(recIds)) {
                    requestGoodsToBuy(recIds);
                } else {
                    ToastUtil.show("请选择要购买的商品");
                }
            }
        } else if (id == R.id.checkbox_shopping_pendingOders) {
            // Pushes the checkbox state onto every item, then recomputes. The recomputation sets
            // the checkbox from the items again, so both stay in step.
            shoppAdater.setAllSelectedOrNo(checkBox.isChecked());
            onOrderCheckedChanged(true);
        }
    }

    /**
     * Running total of the selected rows. onOrderCheckedChanged rebuilds it from scratch, and the
     * quantity callbacks adjust it by one unit price.
     */
    double price = 0d;
    /**
     * Always two decimals, e.g. 12.5 is shown as "12.50".
     */
    private DecimalFormat df = new DecimalFormat("0.00");

    @Override
    public void onOrderCheckedChanged(boolean newState) {
        price = 0d;
        boolean isAllChecked = true;

        for (int i = 0; i < shoppAdater.getCount(); i++) {
            List<ShoppingCartOder> shoppingCartOders = shoppAdater.getItem(i).getGoods();
            for (int j = 0; j < shoppingCartOders.size(); j++) {
                ShoppingCartOder shoppingCartOder = shoppingCartOders.get(j);
                if (shoppingCartOder.isSelected()) {

                    int num = shoppingCartOder.getGoodsNumber();
                    price += shoppingCartOder.getGoods_price() * num;
                } else {
                    isAllChecked = false;
                }
            }
        }
        String priceText = df.format(price);
        priceTxtView.setText("¥ " + priceText);
        checkBox.setChecked(isAllChecked);
    }

    @Override
    public void onPaymentClick(ShoppingCartOder order) {

    }

    @Override
    public void onIncreaseGoods(final ShoppingCartOder shoppingCartOder) {
        HashMap<String, String> map = new HashMap<>();
        map.put("act", "change_number");
        map.put("rec_id", String.valueOf(shoppingCartOder.getRec_id()));
        map.put("goods_number", String.valueOf(shoppingCartOder.getGoods_number()));
        HomebarApplication.aiiRequest.get(map,new AIIResponseCallback<String>(){
            @Override
            public void onError(Throwable throwable, boolean fromCache, int index) {
                super.onError(throwable, fromCache, index);
                ToastUtil.show("网络连接不良");
                requestGoodsCart();
            }

            @Override
            public void onSuccess(String result, int index) {
                super.onSuccess(result, index);
                try {
                    JSONObject obj = new JSONObject(result);
                    if ("1".equals(obj.getString("result"))) {
                        if (shoppingCartOder.isSelected()) {
                            price += shoppingCartOder.getGoods_price();
                            String priceText = df.format(price);
                            priceTxtView.setText("¥ " + priceText);
                        }
                    } else {
                        ToastUtil.show("修改数量失败");
                        requestGoodsCart();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    requestGoodsCart();
                }
            }
        },0);
    }

    @Override
    public void onDecreaseGoods(final ShoppingCartOder shoppingCartOder) {
        HashMap<String, String> map = new HashMap<>();
        map.put("act", "change_number");
        map.put("rec_id", String.valueOf(shoppingCartOder.getRec_id()));
        map.put("goods_number", String.valueOf(shoppingCartOder.getGoods_number()));
        HomebarApplication.aiiRequest.get(map,new AIIResponseCallback<String>(){
            @Override
            public void onError(Throwable throwable, boolean fromCache, int index) {
                super.onError(throwable, fromCache, index);
                ToastUtil.show("网络连接不良");
                requestGoodsCart();
            }

            @Override
            public void onSuccess(String result, int index) {
                super.onSuccess(result, index);
                try {
                    JSONObject obj = new JSONObject(result);
                    if ("1".equals(obj.getString("result"))) {
                        if (shoppingCartOder.isSelected()) {
                            price -= shoppingCartOder.getGoods_price();
                            if (price <= 0d) {
                                price = 0d;
                            }
                            String priceText = df.format(price);
                            priceTxtView.setText("¥ " + priceText);
                        }
                    } else {
                        ToastUtil.show("修改数量失败");
                        requestGoodsCart();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    requestGoodsCart();
                }
            }
        },0);
    }

    /**
     * Sends add_order for one goods id while no other guarded request is running. Error 0 reads
     * the order id from the result; error 2004 and all other codes only show toasts. Exceptions,
     * including a null message, are caught and printed.
     */
    public void requestAddOder(final String goodsId) {
        if(!isRequesting){
            isRequesting = true;
            HashMap<String, String> map = new HashMap<>();
            map.put("act", "add_order");
            map.put("goods_id", goodsId);
            HomebarApplication.aiiRequest.get(map,new AIIResponseCallback<String>(){
                @Override
                public void onError(Throwable throwable, boolean fromCache, int index) {
                    super.onError(throwable, fromCache, index);
                    ToastUtil.show("网络连接不良");
                }
                @Override
                public void onSuccess(String content, int index) {
                    super.onSuccess(content, index);
                    try {
                        AddOderResponse addOderResponse = JSON.parseObject(content,AddOderResponse.class);
                        String oderId;
                        if(addOderResponse.getError()==0){
                            oderId =""+addOderResponse.getResult().getOrder_id();
                        }else if(addOderResponse.getError()==2004){
                            ToastUtil.show("生成订单失败");
                        }else{
                            if(addOderResponse.getMessage().trim()!=null&&addOderResponse.getMessage().trim().length()>0){
                                ToastUtil.show(addOderResponse.getMessage());
                            }
                            ToastUtil.show("生成订单有误");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFinished(int index) {
                    super.onFinished(index);
                    isRequesting = false;
                }
            },0);
        }
    }

    /**
     * Asks goods_list_to_buy for the checked rows. On error 0 it opens the confirm screen; error
     * 2004 and parse failures show a retry toast, and other codes show the server message.
     */
    private void requestGoodsToBuy(final String recIds) {
        if(!isRequesting){
            isRequesting = true;
            HomebarApplication.aiiRequest.get(new PramsMap.Builder("goods_list_to_buy").put("rec_ids", recIds).getMap(),new AIIResponseCallback<String>(){
                @Override
                public void onError(Throwable throwable, boolean fromCache, int index) {
                    super.onError(throwable, fromCache, index);
                    ToastUtil.show("网络连接不良");
                }

                @Override
                public void onFinished(int index) {
                    super.onFinished(index);
                    isRequesting = false;
                }

                @Override
                public void onSuccess(String result, int index) {
                    try {
                        GoodsToBuyResponse response = JSON.parseObject(result,GoodsToBuyResponse.class);
                        if(response.getError()==0){
                            // The confirm screen gets the same rec_ids that were sent, so it knows
                            // which cart rows are being bought.
                            response.getResult().setRecIds(recIds);
                            ConfirmOrderActivity.start(ShoppingCartActivity.this, response.getResult());
                        }else if(response.getError()==2004){
                            ToastUtil.show("结算失败，请重试");
                        }else{
                            ToastUtil.show(response.getMessage());
                        }
                    } catch (Exception e) {
                        ToastUtil.show("结算失败，请重试");
                        e.printStackTrace();
                    }
                }
            },0);
        }
    }

    /**
     * Builds a JSON body with both fields as strings, e.g. one item with id 7 and count 2 becomes
     * goods_list [{"goods_id":"7","goods_number":"2"}]. The body is posted through send rather
     * than as get parameters. The loading state is shown first and stays until the reload replaces
     * it.
     */
    private void requestAddGoodsCart(GoodsToShoppingcartList goodsList) {
        statusView.showLoading();
        try{
            JSONArray aray =new JSONArray();
            for(GoodsToShoppingcart car:goodsList.getList()){
                JSONObject o = new JSONObject();
                o.put("goods_id",""+car.getGoods_id());
                o.put("goods_number",""+car.getGoods_number());
                aray.put(o);
            }
            JSONObject obj = new JSONObject();
            obj.put("act","add_cart");
            obj.put("goods_list",aray);
            HomebarApplication.aiiRequest.send(obj,new AIIResponseCallback<String>(){
                @Override
                public void onSuccess(String result, int index) {
                    try{
                        AddCartResultResponse resp = JSON.parseObject(result,AddCartResultResponse.class);
                        if(resp.getError()==0){
                            ToastUtil.show("添加购物车成功");
                        }else{
                            // Falls back to a fixed failure text when the server message is null
                            // or empty.
                            ToastUtil.show(TextUtils.isEmpty(resp.getMessage()) ? "添加购物车失败":resp.getMessage());
                        }
                    }catch (Exception e){}
                }

                @Override
                public void onFinished(int index) {
                    // Reloads whatever the add result was, so the list and status view always
                    // reflect the server afterwards.
                    requestGoodsCart();
                }
            },0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void ondeleteGoods(String recId) {
        requestDeteleShoppingCartGood(recId, false);
    }
}
