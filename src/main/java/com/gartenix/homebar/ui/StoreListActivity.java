/*
 * Lists a supplier's stores by name. The id-based start fetches the list from the server and opens
 * the screen only when it is non-empty, passing it as a Parcelable ArrayList extra. Tapping a row
 * starts StoreDetailActivity's network lookup for that store's id. Rows are separated by 1 dp gaps
 * over a light fill.
 */
package com.gartenix.homebar.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.Store;
import com.gartenix.homebar.packet.StoreListResp;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.AiiUtil;
import com.gartenix.openapi.utils.ToastUtil;
import com.jalvenex.homebar.R;

import core.mate.adapter.CoreRecyclerAdapter;
import core.mate.adapter.SimpleRecyclerAdapter;
import core.mate.adapter.SimpleRecyclerViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 门店列表界面
 */
public class StoreListActivity extends BaseActivity implements CoreRecyclerAdapter.OnItemClickListener, View.OnClickListener {

    /**
     * Uses the Store class's canonical name as the extra key.
     */
    private static final String KEY_STORES = Store.class.getCanonicalName();
    private SimpleRecyclerAdapter<Store> adapter;
    private RecyclerView recyclerView;
    private ArrayList<Store> stores;

    /**
     * Error 0 with a non-empty list opens the screen. Error 0 with an empty or missing list and
     * error 2004 both show the same "no stores" toast.
     */
    public static void start(final Context context, String supplierId) {
        Map<String, String> param = new HashMap<>();
        param.put("act", "suppliers_store_list");
        param.put("suppliers_id", supplierId);
        HomebarApplication.aiiRequest.get(param, new AIIResponseCallback<String>() {
            @Override
            public void onError(Throwable throwable, boolean arg1, int arg2) {
                super.onError(throwable, arg1, arg2);
                ToastUtil.show(context, "网络连接不良");
            }

            @Override
            public void onSuccess(String content, int arg1) {
                super.onSuccess(content, arg1);
                try {
                    StoreListResp resp = JSON.parseObject(content, StoreListResp.class);
                    if (resp.getError() == 0) {
                        List<Store> stores = resp.getResult();
                        if (stores == null || stores.isEmpty()) {
                            ToastUtil.show(context, "该商家暂无门店数据");
                        } else {
                            StoreListActivity.start(context, stores);
                        }
                    } else if (resp.getError() == 2004) {
                        ToastUtil.show(context, "该商家暂无门店数据");
                    } else if (resp.getMessage() != null && resp.getMessage().length() > 0) {
                        ToastUtil.show(context, resp.getMessage());
                    }
                } catch (Exception r) {
                    r.printStackTrace();
                }

            }
        }, 0);
    }

    /**
     * Intent extras need an ArrayList, so another List type is copied into a new one, while an
     * ArrayList is passed as is.
     */
    public static void start(Context context, List<Store> stores) {
        Intent intent = new Intent(context, StoreListActivity.class);
        ArrayList<Store> arrayList;
        if (stores instanceof ArrayList) {
            arrayList = (ArrayList<Store>) stores;
        } else {
            arrayList = new ArrayList<>(stores);
        }
        intent.putParcelableArrayListExtra(KEY_STORES, arrayList);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        stores = getIntent().getParcelableArrayListExtra(KEY_STORES);
        // An empty or missing list closes the screen before inflating its layout.
        if (stores == null || stores.isEmpty()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_storelist);
        findViewById(R.id.imageButton_storeList_back).setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_storeList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Each row displays only the store's name.
        adapter = new SimpleRecyclerAdapter<Store>(R.layout.activity_storelist_item, stores) {
            @Override
            protected void bindViewData(SimpleRecyclerViewHolder holder, int position, Store data, int viewType) {
                TextView textView = holder.getCastView();
                textView.setText(data.getName());
            }
        };
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Converts 1 dp to pixels once when the decoration is created.
            private int divider = AiiUtil.dip2px(StoreListActivity.this, 1);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Leaves a 1 dp gap below every row.
                outRect.bottom = divider;
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                // Fills the canvas with a light colour before the rows are drawn, so the colour
                // shows only through the gaps, where it acts as the divider.
                c.drawColor(Color.rgb(249, 250, 255));
            }
        });
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position) {
        Store store = adapter.getItem(position);
        // Only the id is taken from the list item; the detail screen fetches the full record from
        // the server.
        StoreDetailActivity.start(this, store.getId());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imageButton_storeList_back) {
            finish();
        }
    }

}
