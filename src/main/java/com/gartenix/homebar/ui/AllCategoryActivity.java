/*
 * Lists all product categories, loading once in onCreate and again on each pull-to-refresh.
 * onRefresh requests the "category_attr_list" action, narrowed to one supplier in merchant builds
 * that have a merchant id. The parsed result goes to AllCategoryAdapter, whose nested lists report
 * clicks to onItemClick to open ProductActivity for that category. The cart badge count is
 * refreshed on each reload.
 */
package com.gartenix.homebar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartenix.homebar.adapter.AllCategoryAdapter;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.MallCategory;
import com.gartenix.homebar.packet.CategoryAttrResp;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.homebar.utils.CartHelper;
import com.gartenix.homebar.utils.ConfigHelper;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.jalvenex.homebar.R;

import core.mate.adapter.CoreRecyclerAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 全商品分类
 */
public class AllCategoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, CoreRecyclerAdapter.OnItemClickListener, View.OnClickListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private AllCategoryAdapter adapter;
    private TextView cartCountTxtView;
    TextView tVTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allcategory);
        findViewById(R.id.imageButton_allCategory_back).setOnClickListener(this);
        findViewById(R.id.imageButton_allCategory_shopcart).setOnClickListener(this);
        cartCountTxtView = (TextView) findViewById(R.id.textView_allCategory_cartCount);
        tVTitle = (TextView) findViewById(R.id.tv_title);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout_allCategory);
        refreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_allCategory);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter = new AllCategoryAdapter());
        adapter.setListener(this);

        // Only the DAXI merchant build replaces the title text; other builds keep the layout's
        // title.
        if (HomebarApplication.getInstance().appType == HomebarApplication.AppType.MERCHANT) {
            if (HomebarApplication.getInstance().merchant == HomebarApplication.MERCHANT.DAXI) {
                tVTitle.setText("示例店铺");
            }
        }

        // The first load calls the refresh listener directly.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Set by hand because calling onRefresh directly does not show the spinner; onFinished
        // clears it.
        refreshLayout.setRefreshing(true);
        Map<String, String> map = new HashMap<>();
        map.put("act", "category_attr_list");
        if (HomebarApplication.getInstance().appType == HomebarApplication.AppType.MERCHANT) {
            String merchantId = ConfigHelper.getMerchantId();
            // An empty merchant id sends no suppliers_id, so the request is not narrowed.
            if (!TextUtils.isEmpty(merchantId)) {
                map.put("suppliers_id", merchantId);
            }
        }
        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
            @Override
            public void onSuccess(String content, int index) {
                super.onSuccess(content, index);
                try {
                    CategoryAttrResp resp = JSON.parseObject(content, CategoryAttrResp.class);
                    // A null result leaves the current list in place instead of clearing it.
                    if (resp.getResult() != null) {
                        adapter.display(resp.getResult());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // There is no onError override; the spinner is stopped only here.
            @Override
            public void onFinished(int index) {
                super.onFinished(index);
                refreshLayout.setRefreshing(false);
            }
        }, 0);
        // Called outside the request callback, so the cart badge refresh does not depend on the
        // category response's outcome.
        CartHelper.getInstance().refreshCartTextView(cartCountTxtView);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imageButton_allCategory_back) {
            finish();
        } else if (id == R.id.imageButton_allCategory_shopcart) {
            CartHelper.getInstance().goCart(this);
        }
    }

    /**
     * Expects parent to be a nested RecyclerView whose adapter is a SonCategoryAdater; any other
     * parent or adapter throws ClassCastException. The clicked category's name and id then open
     * ProductActivity.
     */
    @Override
    public void onItemClick(ViewGroup parent, View v, int position) {
        RecyclerView rv = (RecyclerView) parent;
        AllCategoryAdapter.SonCategoryAdater sca = (AllCategoryAdapter.SonCategoryAdater) rv.getAdapter();
        MallCategory cat = sca.getItem(position);
        ProductActivity.startByCategory(this, cat.getCat_name(), cat.getCat_id());
    }

}
