/*
 * Lists orders page by page, filtered by the pay status given to newInstance, or unfiltered when
 * it is null. reload resets page to 1, and requestOrders sends act=order_info with the page and
 * any pay_status. A page-1 answer replaces the adapter's rows, later pages are appended, and
 * hasNext decides whether loading more stays on. A row's action button runs the action
 * StateFactory picks for that order. A finished action, a return from the detail screen, or a
 * MessageEvent on the EventBus each reload from page 1. The fragment is registered on the bus from
 * onCreate to onDestroy.
 */
package com.gartenix.homebar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartenix.homebar.adapter.order.OrderAdapter;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.Order;
import com.gartenix.homebar.ui.base.BaseFrag;
import com.gartenix.homebar.ui.order.StateFactory;
import com.gartenix.homebar.widget.RecyclerRefreshLayout;
import com.gartenix.homebar.widget.StateView;
import com.gartenix.openapi.eventbus.MessageEvent;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.packet.ListResponse;
import com.gartenix.openapi.utils.ToastUtil;
import com.jalvenex.homebar.R;

import core.mate.adapter.CoreRecyclerAdapter;
import core.mate.util.Callback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单列表：按付款状态分页加载订单（status为null时为全部），行内按钮执行订单状态的动作，点击进入订单详情。
 * 订单变化（动作完成、从详情返回、收到MessageEvent）后重新加载
 */
public class OrderFrag extends BaseFrag implements OrderAdapter.OnOrderListener {

    /**
     * Argument key for the pay status; it is absent when the fragment shows all orders.
     */
    private static final String KEY_STATUS = "KEY_STATUS";
    /**
     * onActivityResult reloads for this code whatever result code comes back.
     */
    private static final int REQUEST_DETAIL = 1;

    /**
     * Null sends no pay_status, so every order is listed.
     */
    private Integer status;
    private RecyclerRefreshLayout refreshLayout;
    private StateView stateView;
    private OrderAdapter adapter;
    /**
     * The last page asked for, starting at 1; onLoadMore raises it before the request, and a
     * failed request steps it back.
     */
    private int page = 1;

    public static OrderFrag newInstance(Integer status) {
        OrderFrag frag = new OrderFrag();
        // A null status stores nothing, which reads back as all orders.
        if (status != null) {
            Bundle args = new Bundle();
            args.putInt(KEY_STATUS, status);
            frag.setArguments(args);
        }
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // containsKey is needed because getInt gives 0 for a missing key, which would be sent as a
        // filter of 0 instead of no filter.
        status = args != null && args.containsKey(KEY_STATUS) ? args.getInt(KEY_STATUS) : null;
        // Registered before the view exists, so onMessageEvent has to check adapter first.
        EventBus.getDefault().register(this);
    }

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_order, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_order);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new OrderAdapter();
        adapter.setListener(this);
        adapter.setOnItemClickListener(new CoreRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View v, int position) {
                // onOrderDetail ignores a null item.
                onOrderDetail(adapter.getItem(position));
            }
        });
        recyclerView.setAdapter(adapter);

        refreshLayout = (RecyclerRefreshLayout) view.findViewById(R.id.refreshLayout_order);
        refreshLayout.setColorSchemeResources(R.color.swipe_color);
        refreshLayout.setSuperRefreshLayoutListener(new RecyclerRefreshLayout.SuperRefreshLayoutListener() {
            @Override
            public void onRefreshing() {
                reload();
            }

            @Override
            public void onLoadMore() {
                // Raised before the request, so requestOrders sends the next page; onError lowers
                // it again if that request fails.
                page++;
                requestOrders();
            }
        });
        // The State holds the picture and text for an empty list; showBy later switches between it
        // and the list.
        stateView = new StateView(getContext(), new StateView.State(R.drawable.img_state_order, "暂无订单")).merge(refreshLayout);
        return view;
    }

    /**
     * Runs each time the view is made, as the tabs of OrderActivity replace one another.
     */
    @Override
    protected void initData() {
        super.initData();
        refreshLayout.setRefreshing(true);
        reload();
    }

    private void reload() {
        page = 1;
        requestOrders();
    }

    private void requestOrders() {
        Map<String, String> map = new HashMap<>();
        map.put("act", "order_info");
        map.put("page", String.valueOf(page));
        if (status != null) {
            map.put("pay_status", String.valueOf(status));
        }
        // The page asked for; an answer to an older request does not touch a newer list.
        final int reqPage = page;
        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
            @Override
            public void onSuccess(String content, int index) {
                super.onSuccess(content, index);
                // For example, if a page-3 request is pending and a pull resets page to 1, the
                // page-3 answer is dropped rather than appended to the fresh list.
                if (reqPage != page) {
                    return;
                }
                try {
                    OrderListResp resp = JSON.parseObject(content, OrderListResp.class);
                    if (resp.getError() == 0) {
                        // Page 1 replaces the rows so a reload drops old orders, and later pages
                        // add to them.
                        if (reqPage == 1) {
                            adapter.display(resp.result);
                        } else {
                            adapter.add(resp.result);
                        }
                        refreshLayout.setCanLoadMore(resp.hasNext());
                    } else if (resp.getError() == 2004) {
                        // No orders, or none past the last page.
                        if (reqPage == 1) {
                            adapter.clear();
                        }
                        refreshLayout.setCanLoadMore(false);
                    } else if (!TextUtils.isEmpty(resp.getMessage())) {
                        ToastUtil.show(getContext(), resp.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Run after each current answer, including ones that failed to parse, so the empty
                // state matches what the adapter now holds.
                stateView.showBy(true, adapter);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback, int index) {
                super.onError(ex, isOnCallback, index);
                // For example, a load-more from page 2 to 3 that fails sets page back to 2, so the
                // next load-more asks for 3 again. Page 1 never drops to 0, and a stale failure
                // leaves page alone.
                if (reqPage == page && reqPage > 1) {
                    page--;
                }
                stateView.showBy(false, adapter);
            }

            @Override
            public void onFinished(int index) {
                super.onFinished(index);
                refreshLayout.onComplete();
            }
        }, 0);
    }

    @Override
    public void onOrderAction(Order order) {
        // Once the action reports done, the list reloads from page 1.
        StateFactory.getState(order).doAction(getActivity(), order, new Callback<Void>() {
            @Override
            public void onCall(Void result) {
                reload();
            }
        });
    }

    @Override
    public void onOrderDetail(Order order) {
        if (order != null) {
            startActivityForResult(OrderDetailActivity.newIntent(order), REQUEST_DETAIL);
        }
    }

    /**
     * The order may have been paid, received or deleted in its detail screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DETAIL) {
            reload();
        }
    }

    /**
     * Posted when an order is placed or paid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // reload writes to the adapter, refreshLayout and stateView, which exist only after
        // initView has run.
        if (adapter != null) {
            reload();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the register in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * One page of orders; next_page is empty on the last page.
     */
    private static class OrderListResp extends ListResponse {
        private static final long serialVersionUID = 1L;
        /**
         * Filled by JSON parsing and read directly by requestOrders.
         */
        private List<Order> result;
    }
}
