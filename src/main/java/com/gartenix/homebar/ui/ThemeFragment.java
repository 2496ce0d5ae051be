/*
 * Shows a paged list of theme items in a RecyclerView, filled from "theme_list" requests.
 * Pull-to-refresh reloads page 1, and scrolling to the end fetches the next page while the server
 * reports one. Requests wait until a session id exists, and failed list loads are retried through
 * refreshHandler. Outside merchant mode a second request loads filter options once into a shared
 * ThemeFilter. The popup edits positions in that filter and calls onChoosedFilter, which reloads
 * from page 1 with the selected entries sent as request parameters.
 */
package com.gartenix.homebar.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartenix.homebar.adapter.ThemeListAdapter;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.Brand;
import com.gartenix.homebar.model.SimpleFilter;
import com.gartenix.homebar.model.ThemeFilter;
import com.gartenix.homebar.model.ThemeFilterResponse;
import com.gartenix.homebar.model.ThemeItem;
import com.gartenix.homebar.packet.ThemeListResponse;
import com.gartenix.homebar.ui.base.BaseFrag;
import com.gartenix.homebar.ui.pop.ThemeFilterWindow;
import com.gartenix.homebar.widget.StateView;
import com.gartenix.openapi.constant.AIIConstant;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.CacheHelper;
import com.gartenix.openapi.utils.ToastUtil;
import com.jalvenex.homebar.R;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ThemeFragment extends BaseFrag implements View.OnClickListener, ThemeFilterWindow.OnFilterChoosed {
    private RecyclerView themeLV;
    private SwipeRefreshLayout refreshLayout;
    private StateView stateView;
    private List<ThemeItem> products;
    private ThemeListAdapter adapter;
    /**
     * One-based page index. Page 1 is sent without a "page" parameter and replaces the list, while
     * higher pages are appended.
     */
    private int pageNum = 1;
    /**
     * Set on each successful response from whether next_page is non-empty, and read by the scroll
     * listener before loading more.
     */
    private boolean hasNextPage = false;
    /**
     * Blocks a second load-more while one is in flight. It is cleared only in onFinished.
     */
    private boolean loadingMore = false;
    /**
     * Carries the session polling and list retry runnables and is cleared in onPause.
     * filterHandler holds filter retries separately and lives until onDestroyView.
     */
    private Handler refreshHandler = new Handler();
    private Handler filterHandler = new Handler();
    TextView tv_title;
    View tv_title_filter;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    ThemeFilterResponse themeStyleResponse;
    /**
     * Null until the first successful filter response. The popup then changes its positions in
     * place, and requestWorkList reads them to build parameters.
     */
    ThemeFilter filter;
    ThemeFilterWindow window;

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_theme, container, false);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title_filter = view.findViewById(R.id.tv_title_filter);
        tv_title_filter.setOnClickListener(this);
        themeLV = (RecyclerView) view.findViewById(R.id.theme_list_content);
        products = new ArrayList<>();
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.recommend_conetnt_refresh);
        refreshLayout.setColorSchemeResources(R.color.swipe_color);
        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Resetting to page 1 makes the response replace the list instead of
                        // appending to it.
                        pageNum = 1;
                        requestWorkList();
                    }
                });
        // Wide screens get a two-column grid, other screens a single-column list.
        if (getResources().getBoolean(R.bool.is_sw600dp)) {
            gridLayoutManager = new GridLayoutManager(getContext(), 2);
            themeLV.setLayoutManager(gridLayoutManager);
        } else {
            linearLayoutManager = new LinearLayoutManager(getContext());
            themeLV.setLayoutManager(linearLayoutManager);
        }
        themeLV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Updated on every scroll from whichever layout manager was created.
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only once scrolling stops at the last item. For example, with 20
                // items and last visible position 19, 19 + 1 >= 20 holds. pageNum becomes 2 before
                // the request, so it is sent as page=2.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 >= adapter.getItemCount() && hasNextPage && !loadingMore) {
                    loadingMore = true;
                    pageNum++;
                    requestWorkList();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Exactly one of the two managers is non-null, depending on the screen branch
                // above.
                if (linearLayoutManager != null)
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                else if (gridLayoutManager != null)
                    lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                else
                    lastVisibleItem = 0;
            }
        });
        adapter = new ThemeListAdapter(products);
        themeLV.setAdapter(adapter);
        // The state view is merged into the refresh layout. showBy gets true after successful
        // loads and false after list or filter errors.
        stateView = new StateView(getContext(), new StateView.
                State(R.drawable.img_state_my_work)).merge(refreshLayout);
        adapter.setItemClickListener(new ThemeListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(ThemeItem themeItem) {
                ThemeDetailActivity.start(getContext(), String.valueOf(themeItem.getId()));
            }
        });

        // Any cached first page is shown straight away, while initData's request is still pending.
        List<ThemeItem> cachedProducts = CacheHelper.getThemeResponseCache();
        if (cachedProducts != null) {
            adapter.display(cachedProducts);
            stateView.showBy(true, adapter);
        }
        return view;
    }

    @Override
    protected void initData() {
        // Without a session id, initData reruns itself every second until one exists. onPause
        // drops the pending poll, and onResume can start it again.
        if (TextUtils.isEmpty(AIIConstant.sessionId)) {
            refreshHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ThemeFragment.this.initData();
                }
            }, 1000l);
        } else {
            // Merchant mode hides the filter button and never requests filter options. It still
            // loads the list, with is_merchants set.
            if (HomebarApplication.getInstance().appType == HomebarApplication.AppType.MERCHANT)
                tv_title_filter.setVisibility(View.GONE);
            else
                requestThemeStyle();
            requestWorkList();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when nothing is shown, so returning to a filled list keeps its pages and
        // scroll position.
        if (adapter.isEmpty()) {

            initData();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        refreshHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        // Filter retries go on across pause and resume and stop only here. The filter onError also
        // returns early once the view is gone.
        filterHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    private void requestWorkList() {
        HashMap<String, String> requestWorkMap = new HashMap<>();
        requestWorkMap.put("act", "theme_list");
        if (HomebarApplication.getInstance().appType == HomebarApplication.AppType.MERCHANT)
            requestWorkMap.put("is_merchants", "1");
        if (pageNum != 1) {
            requestWorkMap.put("page", pageNum + "");
        }
        if (filter != null) {
            // Type, price and area lists get a placeholder entry at index 0, so position 0 sends
            // nothing. For example, price_pos 2 sends the id of the second server-provided price.
            // Suppliers get no placeholder, so -1 means unselected and index 0 is a real supplier.
            if (filter.getType_pos() != 0)
                requestWorkMap.put("type_id", filter.getDesign_type().get(filter.getType_pos()).getId());
            if (filter.getSupplier_pos() >= 0)
                requestWorkMap.put("suppliers_id", filter.getSuppliers().get(filter.getSupplier_pos()).getSuppliers_id());
            if (filter.getPrice_pos() != 0)
                requestWorkMap.put("price_id", filter.getPrice().get(filter.getPrice_pos()).getId());
            if (filter.getArea_pos() != 0)
                requestWorkMap.put("area_id", filter.getArea().get(filter.getArea_pos()).getId());
        }
        HomebarApplication.aiiRequest.get(requestWorkMap, new AIIResponseCallback<String>() {
            @Override
            public void onError(Throwable arg0, boolean arg1, int requestcode) {
                // Replaces any pending retry with one that reruns initData after 1.5 s. That retry
                // rechecks the session, refetches the current pageNum and, outside merchant mode,
                // requests filter options again.
                stateView.showBy(false, adapter);
                refreshHandler.removeCallbacksAndMessages(null);
                refreshHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("RecommendFramgnt", "发起重试");
                        initData();
                    }
                }, 1500l);
            }

            @Override
            public void onSuccess(String content, int requestcode) {
                super.onSuccess(content, requestcode);
                // A response arrived, so any retry scheduled by an earlier failure is cancelled.
                refreshHandler.removeCallbacksAndMessages(null);
                try {
                    ThemeListResponse worksListResponse = JSON.parseObject(content,
                            ThemeListResponse.class);
                    if (worksListResponse.getError() == 0) {
                        if (worksListResponse.getResult().getNext_page() != null &&
                                worksListResponse.getResult().getNext_page().length() > 0) {
                            hasNextPage = true;
                        } else {
                            hasNextPage = false;
                        }
                        // Only page 1 is cached, as the raw response text, which is what the cache
                        // read in initView displays.
                        if (pageNum == 1) {
                            CacheHelper.putThemeResponseCache(content);
                            adapter.display(worksListResponse.getResult().getTheme_list());
                        } else {
                            adapter.add(worksListResponse.getResult().getTheme_list());
                            adapter.notifyDataSetChanged();
                        }
                        stateView.showBy(true, adapter);
                    } else if (worksListResponse.getError() == 2004) {
                        products.clear();
                        adapter.clear();
                        adapter.notifyDataSetChanged();
                        stateView.showBy(true, adapter);
                    } else {
                        // Any other error code schedules the same 1.5 s retry and shows the server
                        // message when it is non-blank.
                        refreshHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("RecommendFramgnt", "发起重试");
                                initData();
                            }
                        }, 1500l);
                        if (worksListResponse.getMessage().trim() != null &&
                                worksListResponse.getMessage().trim().length() > 0) {
                            ToastUtil.show(context, worksListResponse.getMessage());
                        }
                    }
                } catch (Exception e) {
                    // Parse failures are only printed, and no retry is scheduled for them.
                    e.printStackTrace();
                } finally {
                    if (pageNum == 1) {
                    }
                }
            }

            @Override
            public void onFinished(int requestCode) {
                super.onFinished(requestCode);
                // Runs after success or error, so load-more is unblocked either way. The spinner
                // is hidden half a second later.
                loadingMore = false;
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 500);
            }
        }, 1003);
    }

    /**
     * Loads the filter options the popup needs. Failures retry every 1.5 s through filterHandler
     * until a response arrives.
     */
    private void requestThemeStyle() {
        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("act", "get_theme_query");
        HomebarApplication.aiiRequest.get(requestMap, new AIIResponseCallback<String>() {
            @Override
            public void onError(Throwable throwable, boolean b, int i) {
                if (getView() == null)
                    return;
                stateView.showBy(false, adapter);
                filterHandler.removeCallbacksAndMessages(null);
                filterHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestThemeStyle();
                    }
                }, 1500);
            }

            @Override
            public void onSuccess(String content, int index) {
                super.onSuccess(content, index);
                Logger.json(content);
                filterHandler.removeCallbacksAndMessages(null);
                try {
                    themeStyleResponse = JSON.parseObject(content,
                            ThemeFilterResponse.class);
                    // Only the first successful response is adopted. Later responses, such as
                    // those from initData retries, overwrite themeStyleResponse but keep filter
                    // and the user's chosen positions.
                    if (themeStyleResponse.getError() == 0 && filter == null) {
                        filter = themeStyleResponse.getResult();
                        List<SimpleFilter> themeStyles = filter.getDesign_type();
                        // One placeholder object is inserted at index 0 of the type, price and
                        // area lists. That is why position 0 means no selection in
                        // requestWorkList.
                        SimpleFilter add = new SimpleFilter();
                        add.setName("全部");
                        themeStyles.add(0, add);
                        List<SimpleFilter> prices = filter.getPrice();
                        prices.add(0, add);
                        List<SimpleFilter> area = filter.getArea();
                        area.add(0, add);
                        filter.setDesign_type(themeStyles);
                        filter.setPrice(prices);
                        filter.setArea(area);
                        // Suppliers have no placeholder, so -1 starts them as unselected.
                        filter.setSupplier_pos(-1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {

                }
            }

            @Override
            public void onFinished(int i) {
                super.onFinished(i);

            }
        }, 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_filter:
                // The button does nothing until filter options have arrived. The popup is built
                // once around the shared filter, then each click toggles it.
                if (themeStyleResponse != null) {
                    if (window == null) {
                        window = new ThemeFilterWindow(getActivity(), this, filter);
                        window.showAsDropDown(tv_title);
                    } else
                    if (window.isShowing()) {
                        window.dismiss();
                    } else {
                        window.showAsDropDown(tv_title);
                    }
                }
                break;
        }
    }

    @Override
    public void onChoosedFilter() {
        // A new filter choice restarts paging from page 1. The spinner is started through post so
        // it runs on the layout's message queue, and the list request uses the updated positions.
        pageNum = 1;
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        requestWorkList();
    }
}
