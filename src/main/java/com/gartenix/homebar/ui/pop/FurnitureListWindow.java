/*
 * Shows a full-screen popup that lists a theme's articles and their goods with checkboxes, a
 * running total and a buy button. The constructor wires the clicks, loads the adapter with the
 * filtered article list, selects every good and computes the first total; filter also stores that
 * list in article_list, which the buy button later sends. The select-all box and the adapter's
 * allChoose callback keep each other in step, and both recompute the total from the adapter's
 * items, as onNumChange does. Buying needs a login, then posts every checked good as one add_cart
 * request and, on success, closes the popup and opens the cart.
 */
package com.gartenix.homebar.ui.pop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gartenix.homebar.adapter.FurnitureListAdapter;
import com.gartenix.homebar.adapter.ShoppingGoodsAdapter;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.ThemeArticleListItem;
import com.gartenix.homebar.model.ThemeDetial;
import com.gartenix.homebar.model.ThemeDetialGood;
import com.gartenix.homebar.packet.AddCartResultResponse;
import com.gartenix.homebar.ui.NoLoginActivity;
import com.gartenix.homebar.ui.ShoppingCartActivity;
import com.gartenix.homebar.utils.ConfigHelper;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.ToastUtil;
import com.jalvenex.homebar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the adapter's select-all and quantity callbacks so the total can be redrawn whenever
 * the selection or a count changes.
 */
public class FurnitureListWindow extends PopupWindow implements View.OnClickListener, FurnitureListAdapter.AllChooseListener, ShoppingGoodsAdapter.OnNumChangeCallBack {

    private final View mContentView;
    Context context;
    private RecyclerView rvGoods;
    FurnitureListAdapter furnitureListAdapter;
    CheckBox cbAllCheck;
    TextView tvTotal;
    ThemeDetial themeDetial;
    /**
     * Articles kept by filter; requestAddGoodsCart reads the checked goods from this list rather
     * than from the adapter.
     */
    List<ThemeArticleListItem> article_list;

    public FurnitureListWindow(Context context, ThemeDetial themeDetial) {
        super(context);
        this.context = context;
        this.themeDetial = themeDetial;

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        mContentView = LayoutInflater.from(context).inflate(R.layout.pop_furniture_list, null);

        rvGoods = (RecyclerView) mContentView.findViewById(R.id.recy_layout);
        cbAllCheck = (CheckBox) mContentView.findViewById(R.id.checkbox_choose_all);
        tvTotal = (TextView) mContentView.findViewById(R.id.tv_total_money);
        cbAllCheck.setOnClickListener(this);

        // A tap on the area around the panel lands on the root view and closes the popup.
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mContentView.findViewById(R.id.btn_buy).setOnClickListener(this);
        // The empty listener makes the panel clickable, so taps inside it are consumed and never
        // reach the root's dismiss listener.
        mContentView.findViewById(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mContentView.findViewById(R.id.iv_close).setOnClickListener(this);
        this.setContentView(mContentView);
        this.setFocusable(true);
        this.setTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());

        furnitureListAdapter = new FurnitureListAdapter(context, this);
        rvGoods.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvGoods.setAdapter(furnitureListAdapter);
        // Items are loaded before everything is selected, so the selection covers the filtered
        // goods; the total computed last then reads that selected state.
        furnitureListAdapter.resetItem(filter(themeDetial.getArticle_list()));
        furnitureListAdapter.setAllChooseListener(this);
        furnitureListAdapter.setAllChooseOrUnchoose(true);
        cbAllCheck.setChecked(true);
        resetTotalPrice();
    }




    /**
     * Returns only the articles with at least one good, copying promote_price into shop_price for
     * each promoted good so totals use the promoted price. The goods objects change in place, so
     * themeDetial sees the new prices too. Example: promote "88.00" over shop "120.00" gives shop
     * "88.00"; promote "0.00" or null leaves "120.00".
     */
    public List<ThemeArticleListItem> filter(List<ThemeArticleListItem> lists){
        List<ThemeArticleListItem> orignal = new ArrayList<ThemeArticleListItem>(lists);
        List<ThemeArticleListItem> listsCopy = new ArrayList<ThemeArticleListItem>();

        for (int i=0;i<orignal.size();i++){
            List<ThemeDetialGood> goods = orignal.get(i).getGoods_list();
            int size = goods.size();
            for (int j=0;j<size;j++){
                if(goods.get(j).getPromote_price() != null){
                    // Only the exact text "0.00" counts as no promotion; any other non-null value
                    // replaces shop_price.
                    if(!goods.get(j).getPromote_price().equals("0.00")){
                        goods.get(j).setShop_price(goods.get(j).getPromote_price());
                    }
                }
            }
            if(goods.size()>0){
                listsCopy.add(orignal.get(i));
            }
        }
        article_list = listsCopy;
        return listsCopy;
    }


    /**
     * On API 24 and up the height is fixed to the space between the anchor's visible bottom and
     * the screen bottom; for example, a 1920 px screen with the anchor ending at 300 gives 1620.
     */
    @Override
    public void showAsDropDown(View anchor) {
        // 7.0 适配
        if (Build.VERSION.SDK_INT >= 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.checkbox_choose_all:
                // The checkbox has already toggled when the click arrives, so its new state is
                // pushed to every item.
                furnitureListAdapter.setAllChooseOrUnchoose(cbAllCheck.isChecked());
                resetTotalPrice();
                break;
            case R.id.btn_buy:
                // Without a login the user is sent to the login prompt and nothing is added.
                if (!ConfigHelper.isUserLogin()) {
                    Intent intent = new Intent(context, NoLoginActivity.class);
                    context.startActivity(intent);
                } else {
                    requestAddGoodsCart(article_list);
                }
                break;
        }
    }

    /**
     * Adapter callback that reports whether every good is now checked; it mirrors that on the
     * select-all box and refreshes the total.
     */
    @Override
    public void allChoose(boolean isAll) {
        cbAllCheck.setChecked(isAll);
        resetTotalPrice();
    }

    /**
     * Sums goodsNumber times shop_price over the checked goods of the adapter's current items, in
     * float. Example: 2 of "99.50" plus 1 of "10" gives 209.0, shown as "¥ 209.0". Float.valueOf
     * throws if a shop_price is not numeric text.
     */
    public void resetTotalPrice() {
        float price = 0;
        List<ThemeArticleListItem> items = furnitureListAdapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            List<ThemeDetialGood> goods_list = items.get(i).getGoods_list();
            for (int j = 0; j < goods_list.size(); j++) {
                boolean checked = goods_list.get(j).isChecked();
                if (checked) {
                    float floatValue = Float.valueOf(goods_list.get(j).getShop_price());
                    price += goods_list.get(j).getGoodsNumber() * floatValue;
                }
            }
        }
        tvTotal.setText("¥ " + price);
    }

    @Override
    public void onNumChange() {
        resetTotalPrice();
    }

    /**
     * Builds one JSON object per checked good, holding the goods id and count as strings plus the
     * theme's designer and work ids, then sends them under act "add_cart". With nothing checked,
     * an empty goods_list is still sent.
     */
    private void requestAddGoodsCart(List<ThemeArticleListItem> article_list) {
        try {
            JSONArray aray = new JSONArray();
            for (ThemeArticleListItem car : article_list) {
                List<ThemeDetialGood> goods_list = car.getGoods_list();
                for (int j = 0; j < goods_list.size(); j++) {
                    if (goods_list.get(j).isChecked()) {
                        JSONObject o = new JSONObject();
                        o.put("goods_id", "" + goods_list.get(j).getGoods_id());
                        o.put("goods_number", "" + goods_list.get(j).getGoodsNumber());
                        o.put("designer_id", themeDetial.getPublisher().getUser_id());
                        o.put("work_id", themeDetial.getWork_id());
                        aray.put(o);
                    }
                }
            }
            JSONObject obj = new JSONObject();
            obj.put("act", "add_cart");
            obj.put("goods_list", aray);
            // On a zero error code the popup shows a success toast, closes and opens the cart;
            // otherwise it shows the server message or a fallback failure text. Response parse
            // errors are ignored.
            HomebarApplication.aiiRequest.send(obj, new AIIResponseCallback<String>() {
                @Override
                public void onSuccess(String result, int index) {
                    try {
                        AddCartResultResponse resp = JSON.parseObject(result, AddCartResultResponse.class);
                        if (resp.getError() == 0) {
                            ToastUtil.show("添加购物车成功");
                            dismiss();
                            context.startActivity(new Intent(context, ShoppingCartActivity.class));
                        } else
                            ToastUtil.show(TextUtils.isEmpty(resp.getMessage()) ? "添加购物车失败" : resp.getMessage());
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFinished(int index) {

                }
            }, 0);
        } catch (Exception e) {
            // A failure while building the JSON is only logged, and no request goes out.
            e.printStackTrace();
        }
    }
}
