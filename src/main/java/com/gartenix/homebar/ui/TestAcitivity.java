/*
 * A demo list screen that fakes paged loading with a 2-second delay instead of a server call.
 * Pull-to-refresh and load-more both go through getDataByType, and the shared isRefreshing flag
 * tells the delayed callback whether to replace or append the 20 generated strings. page advances
 * after each batch, and load-more is switched off once it reaches 5.
 */
package com.gartenix.homebar.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartenix.homebar.adapter.base.BaseRecyclerAdapter;
import com.gartenix.homebar.ui.base.BaseTitleActivity;
import com.gartenix.homebar.widget.RecyclerRefreshLayout;
import com.jalvenex.homebar.R;

import java.util.ArrayList;
import java.util.List;

public class TestAcitivity extends BaseTitleActivity  implements RecyclerRefreshLayout.SuperRefreshLayoutListener {

    RecyclerView rvTest;
    RecyclerRefreshLayout recyRefresh;
    TestAdapter testAdapter;
    int page = 1;
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_test_acitivity;
    }

    @Override
    protected boolean initBundle(Bundle bundle) {
        return super.initBundle(bundle);
    }

    @Override
    protected boolean hasTitle() {
        return super.hasTitle();
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        setTitle("测试");
    }

    @Override
    protected void initWidget() {
        rvTest = (RecyclerView) findViewById(R.id.rv_test);
        recyRefresh = (RecyclerRefreshLayout) findViewById(R.id.recy_refresh);
        recyRefresh.setSuperRefreshLayoutListener(this);
        testAdapter = new TestAdapter(this);
        rvTest.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvTest.setAdapter(testAdapter);
    }

    @Override
    protected void initData() {
        recyRefresh.setRefreshing(true);
        onRefreshing();
    }


    @Override
    public void onRefreshing() {
        // Set before getDataByType so that method resets page to 1 and re-enables load-more.
        isRefreshing = true;
        getDataByType();
    }

    @Override
    public void onLoadMore() {
        getDataByType();
    }

    boolean isRefreshing;
    /**
     * 根据刷新类型，加载数据
     */
    public void getDataByType() {
        if (isRefreshing) {
            page = 1;
            recyRefresh.setCanLoadMore(true);
        }
        // Gives the adapter one state code while refreshing and another while loading more, before
        // the data arrives.
        testAdapter.setState(isRefreshing ? 5 : 8, true);
        getData();
    }


    public void getData() {
       // new Handler() binds to the calling thread's looper, here the main thread, so the runnable
       // updates the views on it after 2000 ms.
       new Handler().postDelayed(new Runnable() {
           @Override
           public void run() {
               List<String> strings = new ArrayList<>();
               for (int i = 0; i< 20; i++){
                   strings.add("page="+page+"位置"+i+"哈哈哈哈哈");
               }
               // Each batch is labelled with the page it was made for, and page advances only
               // after that.
               page ++;
               recyRefresh.onComplete();
               if (isRefreshing) {
                   testAdapter.resetItem( strings);
               } else {
                   testAdapter.addAll(strings);
               }
               // Starting from 1, the batches for pages 1–4 raise page to 5, so load-more stops
               // after 80 items.
               if (page == 5) {
                   testAdapter.setState(1, true);
                   recyRefresh.setCanLoadMore(false);
               } else {
                   testAdapter.setState(5, true);
               }
               // Cleared after each batch so the next onLoadMore appends instead of replacing.
               isRefreshing = false;
           }
       },2000);
    }


    public class TestAdapter extends BaseRecyclerAdapter<String> {

        public TestAdapter(Context ctx) {
            super(ctx, 2);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
            return new TestHolder(getLayoutInflater().inflate(R.layout.test_item, parent, false));
        }

        @Override
        protected void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, String item, int position) {
            TestHolder hold = (TestHolder)holder;
            hold.textView.setText(item);
        }


        class TestHolder extends RecyclerView.ViewHolder{
            TextView textView;
            public TestHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.textView);
            }
        }
    }
}
