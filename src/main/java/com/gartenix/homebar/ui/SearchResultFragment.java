/*
 * Shows the search results for a keyword passed in the fragment arguments. initView builds the
 * list and adds a header row that holds the result count. initData reads "keywords" and sends a
 * works_list request. The shared callback sends a success tagged CODE_WORK_LIST to
 * getWorkListResponse, which parses the JSON and then fills the adapter, swaps in the no-result
 * layout, or toasts the server message. Tapping a row opens SolutionDetailActivity with that
 * product's id, and the back icon pops the fragment back stack. The response handler writes to
 * adapter, searchResultNumTV and noResultView, so the views from initView must exist before a
 * reply arrives.
 */
package com.gartenix.homebar.ui;

import com.gartenix.homebar.ui.base.BaseFrag;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartenix.homebar.adapter.RecommendListAdapter;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.Product;
import com.gartenix.homebar.packet.WorksListResponse;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.ToastUtil;
import com.jalvenex.homebar.R;

import java.util.HashMap;

import org.xutils.common.Callback;

public class SearchResultFragment extends BaseFrag implements View.OnClickListener {

    /**
     * Request code sent with the works_list call and matched in onSuccess to choose the handler.
     */
    private static final int CODE_WORK_LIST = 1;
    private ImageView backIV;
    private ListView searchResultLV;
    private RecommendListAdapter adapter;
    private WorksListResponse worksListResponse;
    private String keywords;
    private TextView searchResultNumTV;
    private RelativeLayout noResultView;

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_result, container, false);
        backIV = (ImageView) view.findViewById(R.id.search_result_back);
        searchResultLV = (ListView) view.findViewById(R.id.recommend_search_result);
        // The adapter is kept in a field so getWorkListResponse can hand it the parsed works.
        searchResultLV.setAdapter(adapter = new RecommendListAdapter());
        searchResultLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The header added below takes position 0, so the item is looked up through the
                // list, which accounts for the header.
                Product product = (Product) adapterView.getItemAtPosition(i);
                // The header was added without a data object, so tapping it yields null here and
                // is ignored instead of opening a detail page.
                if (product == null) {
                    return;
                }
                Intent intent = new Intent(context, SolutionDetailActivity.class);
                intent.putExtra("work_id", product.getId());
                context.startActivity(intent);
            }
        });
        //添加头部
        View headerView = View.inflate(context, R.layout.search_result_header, null);
        searchResultNumTV = (TextView) headerView.findViewById(R.id.search_result_num);
        // The header scrolls with the list and holds the count text that getWorkListResponse sets.
        searchResultLV.addHeaderView(headerView);
        noResultView = (RelativeLayout) view.findViewById(R.id.no_result_layout);
        backIV.setOnClickListener(this);
        return view;
    }


    @Override
    protected void initData() {
        //获取关键词
        keywords = getArguments().getString("keywords");
        //请求数据
        progressDialog.show();
        // The dialog shown just above is dismissed in getWorkListResponse on success, or in
        // onError on failure.
        requestWorkList();
    }

    private void requestWorkList() {
        // Sends fixed hall and status values together with the search keywords as a GET request.
        HashMap<String, String> map = new HashMap<>();
        map.put("act", "works_list");
        map.put("hall", "2");
        map.put("keywords", keywords);
        map.put("status", "1");
        HomebarApplication.aiiRequest.get(map, aiiResponseCallback, CODE_WORK_LIST);
    }

    AIIResponseCallback<String> aiiResponseCallback = new AIIResponseCallback<String>() {

        @Override
        public void onError(Throwable throwable, boolean b, int i) {
            progressDialog.dismiss();
            // Toasts only a non-empty message; otherwise the failure is silent apart from the
            // dialog closing.
            if (throwable != null && throwable.getMessage() != null && throwable.getMessage().length() > 0) {
                ToastUtil.show(context, throwable.getMessage());
            }
        }

        @Override
        public void onSuccess(String s, int i) {
            // This one callback object serves every request the fragment makes, and the request
            // code picks the handler; any other code is ignored.
            switch (i) {
                case CODE_WORK_LIST:
                    getWorkListResponse(s);
                    break;
            }
        }

        @Override
        public void onCancelled(Callback.CancelledException e, int i) {

        }

        @Override
        public void onFinished(int i) {

        }
    };

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.search_result_back) {
            getFragmentManager().popBackStack();
        }
    }

    private void getWorkListResponse(String s) {

        try {
            worksListResponse = JSON.parseObject(s, WorksListResponse.class);
            // Error 0 with at least one work shows the list and the count, so three works give
            // "已找到3个结果". Error 0 with an empty list falls through to the next branch through its
            // size check.
            if (worksListResponse.getError() == 0 && worksListResponse.getResult().getWorks_list().size() > 0) {
                adapter.display(worksListResponse.getResult().getWorks_list());
                searchResultNumTV.setText("已找到" + worksListResponse.getResult().getWorks_list().size() + "个结果");
            } else if (worksListResponse.getError() == 2004
                    || worksListResponse.getResult().getWorks_list().size() == 0) {
                searchResultLV.setVisibility(View.GONE);
                noResultView.setVisibility(View.VISIBLE);
            } else {
                if (worksListResponse.getMessage() != null && worksListResponse.getMessage().length() > 0) {
                    ToastUtil.show(context, worksListResponse.getMessage());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // In finally, so the dialog closes on every outcome of parsing.
            progressDialog.dismiss();
        }
    }
}
