/*
 * Shows the user's works in a swipe list with pull-to-refresh, loads them with a "my_works_list"
 * GET request, and sends a chosen work to the theme publishing screen. onCreate inflates the
 * layout and calls initView. initView wires the back button, the refresh listener, the adapter and
 * the empty-state view, then issues the first request; the refresh gesture repeats that request.
 * The success callback fills or clears the adapter and then updates the state view, and onFinished
 * stops the refresh spinner. The adapter reaches sendTheme through the listener registered in
 * initView.
 */
package com.gartenix.homebar.ui.myproduction;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.gartenix.homebar.adapter.MyProductionAdapter;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.MyProduction;
import com.gartenix.homebar.ui.MainActivity;
import com.gartenix.homebar.ui.PublishThemeActivity;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.homebar.widget.StateView;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.widget.CustomRefreshLayout;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.jalvenex.homebar.R;

import core.mate.app.RefreshRate;

import java.util.HashMap;
import java.util.List;

/**
 * 我的作品
 */

public class MyProductionActivity extends BaseActivity implements AdapterView.OnItemClickListener, MyProductionAdapter.OnProductionListener {

    private SwipeMenuListView mListView;
    private MyProductionAdapter mAdapter;
    private CustomRefreshLayout mRefresh;
    private StateView stateView;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_production);
        // Kept as a field so the anonymous click listener below can pass the activity to
        // MainActivity.start; inside that listener, this would be the listener itself.
        context = this;
        initView();
    }

    private void initView() {
        findViewById(R.id.my_production_back).setOnClickListener(new View.OnClickListener() {// 返回
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView = (SwipeMenuListView) findViewById(R.id.production_listview);
        mRefresh = (CustomRefreshLayout) findViewById(R.id.my_production_refresh);
        // The state view is merged with the refresh layout, and its button opens MainActivity with
        // argument 1.
        stateView = new StateView(this, new StateView.State(R.drawable.img_state_my_work, "去首页看看", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.start(context, 1);
            }
        })).merge(mRefresh);
        initRefresh();
        mAdapter = new MyProductionAdapter();
        mListView.setAdapter(mAdapter);
        // Registers this activity so the adapter can call sendTheme for a row.
        mAdapter.sendListener(this);
        mListView.setOnItemClickListener(this);
        requestMyProductionList();
    }

    /**
     * 刷新初始化
     */
    private void initRefresh() {
        mRefresh.setColorSchemeResources(R.color.swipe_color);
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestMyProductionList();
            }
        });
    }

    protected void requestMyProductionList() {
        setRefreshRate(RefreshRate.ALWAYS);
        HashMap<String, String> map = new HashMap<>();
        map.put("act", "my_works_list");
        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
            @Override
            public void onSuccess(String content, int index) {
                super.onSuccess(content, index);
                try {
                    MyProduction myProduction = JSON.parseObject(content, MyProduction.class);
                    int error = myProduction.getError();
                    // Error 0 shows the returned list, and 2004 empties the adapter so stale rows
                    // disappear. Any other code leaves the current rows unchanged.
                    if (error == 0) {
                        List<MyProduction.WorksListBean> theme_list = myProduction.getResult().getWorks_list();
                        mAdapter.display(theme_list);
                    } else if (error == 2004) {
                        mAdapter.clear();
                    }
                } catch (Exception e) {
                    // A parse failure is only logged, so execution still reaches the state update
                    // below.
                    e.printStackTrace();
                }
                // Runs after every successful response, including parse failures, with true;
                // onError passes false instead.
                stateView.showBy(true, mAdapter);
            }

            @Override
            public void onError(Throwable throwable, boolean isCallback, int index) {
                super.onError(throwable, isCallback, index);
                stateView.showBy(false, mAdapter);
            }

            @Override
            public void onFinished(int index) {
                super.onFinished(index);
                mRefresh.setRefreshing(false);
            }
        }, 1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void sendTheme(MyProduction.WorksListBean work) {
        // 进入发布主题界面
        Intent intent = new Intent(this, PublishThemeActivity.class);
        // The id goes in as a String, so the receiving screen must read "work_id" with
        // getStringExtra.
        intent.putExtra("work_id", String.valueOf(work.getId()));
        startActivity(intent);
    }
}
