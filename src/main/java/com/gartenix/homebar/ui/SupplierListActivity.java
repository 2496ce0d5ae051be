/*
 * Lists suppliers in pages fetched through HttpMethods.getSupplier and lets the user open one.
 * onRefresh reloads page "1" and replaces the list, while stopping the scroll at the last item
 * requests the page held in nextPage and appends it. nextPage is shared state set from each
 * successful response, and a null or empty value stops further loading. Tapping a supplier passes
 * its id to SupplierDetailActivity.start, which fetches the detail before that screen opens.
 */
package com.gartenix.homebar.ui;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartenix.homebar.adapter.SupplierAdapter;
import com.gartenix.homebar.http.HttpMethods;
import com.gartenix.homebar.model.HttpResult;
import com.gartenix.homebar.model.Supplier;
import com.gartenix.homebar.model.SupplierResult;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.homebar.utils.CartHelper;
import com.gartenix.homebar.widget.CustomTitleView;
import com.gartenix.openapi.utils.AiiUtil;
import com.gartenix.openapi.utils.ToastUtil;
import com.jalvenex.homebar.R;

import core.mate.adapter.CoreRecyclerAdapter;

import rx.Subscriber;

public class SupplierListActivity extends BaseActivity implements CoreRecyclerAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView;
    private SupplierAdapter adapter;
    private CustomTitleView titleView;
    TextView tvCount;
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplierlist);
         tvCount = (TextView) findViewById(R.id.textView_fragment_mall_cartCount);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout_supplierList);
        refreshLayout.setOnRefreshListener(this);
        titleView = (CustomTitleView) findViewById(R.id.title_view);
        titleView.setTitleText("商户");
        titleView.setLeftViewClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.imageButton_fragment_mall_shopcart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SupplierListActivity.this, ShoppingCartActivity.class));
            }
        });


        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_supplierList);
        LinearLayoutManager layoutMgr = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutMgr);
        recyclerView.setAdapter(adapter = new SupplierAdapter());
        adapter.setOnItemClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Updated on every scroll in onScrolled and read when scrolling stops, because
            // onScrollStateChanged is given no position.
            int lastVisibleItem;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only at rest with the last item visible: with 20 items, last visible
                // position 19 gives 19 + 1 >= 20.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 >= adapter.getItemCount() && !TextUtils.isEmpty(nextPage)) {
                    requestSuppliers(nextPage);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = layoutMgr.findLastVisibleItemPosition();
            }
        });
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            // 12 dp converted to pixels once, when the decoration is created.
            private int divider = AiiUtil.dip2px(SupplierListActivity.this, 12);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only the bottom offset is set, so every item, the last included, gets the gap
                // below it.
                outRect.bottom = divider;
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }
        });
        // The first load goes through onRefresh so the spinner shows and page "1" replaces any
        // content.
        onRefresh();
    }

    @Override
    public void onItemClick(ViewGroup parent, View v, int adapterPosition) {
        Supplier supplier = adapter.getItem(adapterPosition);
        String id = String.valueOf(supplier.getId());
        SupplierDetailActivity.start(SupplierListActivity.this, id);
    }

    /**
     * 下拉刷新 调用数据接口
     */
    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(true);
        requestSuppliers("1");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, e.g. back from ShoppingCartActivity, so the cart
        // count is re-read.
        CartHelper.getInstance().refreshCartTextView(tvCount);
    }

    /**
     * page is final so the callback can read it: "1" replaces the list and any other value appends
     * to it.
     */
    private void requestSuppliers(final String page) {
        HttpMethods.getInstance().getSupplier(page, new Subscriber<HttpResult<SupplierResult>>() {
            @Override
            public void onCompleted() {
                // Called only on completion. Per Rx rules onError does not also call onCompleted,
                // so onError turns the spinner off itself.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                refreshLayout.setRefreshing(false);
                ToastUtil.show(R.string.state_network_error);
            }

            @Override
            public void onNext(HttpResult<SupplierResult> resp) {
                try {
                    if (resp.getError() == 0) {
                        if (!page.equals("1")) {
                            adapter.add(resp.getResult().getSuppliers_list());
                        } else {
                            adapter.display(resp.getResult().getSuppliers_list());
                        }
                        // nextPage changes only on a successful response, so after an error the
                        // same page is requested again the next time the user scrolls to the end.
                        nextPage = resp.getResult().getNext_page();
                    } else {
                        if (resp.getMessage() != null && resp.getMessage().length() > 0) {
                            ToastUtil.show(SupplierListActivity.this, resp.getMessage());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Null until the first page arrives, so scrolling cannot request more before then.
     */
    private String nextPage;
}
