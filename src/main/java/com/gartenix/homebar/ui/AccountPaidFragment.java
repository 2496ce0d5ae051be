/*
 * Shows one filtered list of orders fetched from the server, and swaps in an empty-state view when
 * the list has nothing. initView inflates the layout, builds the adapter over the shared oders
 * list and sends a request. initData and UpdateAlredyPaiedOrdersFragment send the same request
 * again. Each reply clears and refills that list, and the finish callback then toggles between the
 * list and the empty view. Tapping an order opens its product detail, and the empty-view link
 * switches MainActivity to its mall tab.
 */
package com.gartenix.homebar.ui;

import com.gartenix.homebar.ui.base.BaseFrag;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gartenix.homebar.adapter.ShoppingCartListViewAdapter;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.ShoppingCartOder;
import com.gartenix.homebar.packet.ShoppingCartOderListResponse;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.jalvenex.homebar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @desc 已付款订单
 */
public class AccountPaidFragment extends BaseFrag {

    private ListView alredyPayOdersLV;
    private ShoppingCartListViewAdapter adapter;
    /**
     * Shared list the adapter displays; each reply clears and refills this same instance, so the
     * adapter never needs replacing.
     */
    private List<ShoppingCartOder> oders;
    private TextView toSingleProduct;
    private View emptyView;

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_accountpaid, container, false);
        alredyPayOdersLV = (ListView) view.findViewById(R.id.lv_alredy_pay_oders);
        oders = new ArrayList<>();
        emptyView = view.findViewById(R.id.emptyView);
        // The request is asynchronous, and initData sends the same request too, so more than one
        // fetch can be in flight.
        requestOderList();
        // 创建订单Adapter
        adapter = new ShoppingCartListViewAdapter(oders);
        // 设置订单ListView的Adapter
        alredyPayOdersLV.setAdapter(adapter);
        adapter.setOnShoppingOrderClickListener(new ShoppingCartListViewAdapter.OnShoppingOrderClickListener() {
            @Override
            public void onOrderClick(ShoppingCartOder oder) {
                ProductDetailActivity.start(getContext(), oder.getGoods_id());
            }
        });
        toSingleProduct = (TextView) view.findViewById(R.id.to_shouye_single_products);
        toSingleProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.start(getContext(), MainActivity.INDEX_MALL);
            }
        });
        return view;
    }

    @Override
    protected void initData() {
        requestOderList();
    }

    private void requestOderList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("act", "order_list");
        // Limits the server's list to orders with status value 2.
        map.put("order_status", "2");
        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
            @Override
            public void onSuccess(String content, int index) {
                super.onSuccess(content, index);
                // Clearing before parsing means a reply that fails to parse, or reports an error,
                // leaves the list empty rather than showing stale orders.
                oders.clear();
                try {
                    ShoppingCartOderListResponse shoppingCartOderListResponse = JSON.parseObject(content, ShoppingCartOderListResponse.class);
                    if (shoppingCartOderListResponse.getError() == 0) {
                        oders.addAll(shoppingCartOderListResponse.getResult().getGoods_list());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even when parsing threw, so the list view matches the cleared or refilled
                // data.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinished(int index) {
                super.onFinished(index);
                // The toggle follows the adapter's count: an empty list shows the empty view and
                // hides the list, otherwise the reverse, and INVISIBLE keeps both in the layout.
                emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.INVISIBLE);
                alredyPayOdersLV.setVisibility(!adapter.isEmpty() ? View.VISIBLE : View.INVISIBLE);
            }
        }, 0);
    }

    /**
     * Public hook that lets other screens refresh this list; it only resends the request.
     */
    public void UpdateAlredyPaiedOrdersFragment() {
        requestOderList();
    }

}
