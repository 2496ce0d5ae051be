/*
 * Builds the mall home screen as one RecyclerView backed by MallAdapter, whose ad, hot-goods,
 * merchant, category and product sections are first filled from CacheHelper and then replaced by
 * five network requests. onRefresh cancels the requests in the task list, resets the finish
 * counter and starts all five again. Each request's RespCallback reports to onTaskDone, which
 * stops the refresh spinner once the counter reaches the size of the task list. Products are
 * paged: the page number is cut out of next_page into nextPage, and a scroll listener calls
 * loadNextPage when scrolling stops at the last item. Clicks from adapter sections and header
 * buttons open other screens.
 */
package com.gartenix.homebar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.gartenix.homebar.adapter.MallAdapter;
import com.gartenix.homebar.adapter.mall.CategoryType;
import com.gartenix.homebar.adapter.mall.HotType;
import com.gartenix.homebar.adapter.mall.MerchantType;
import com.gartenix.homebar.adapter.mall.PollType;
import com.gartenix.homebar.adapter.mall.ProductType;
import com.gartenix.homebar.adapter.mall.TipType;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.BrandDetail;
import com.gartenix.homebar.model.MallAd;
import com.gartenix.homebar.model.MallCategory;
import com.gartenix.homebar.model.MallHot;
import com.gartenix.homebar.model.MallSupplier;
import com.gartenix.homebar.model.SingleProduct;
import com.gartenix.homebar.model.SingleProductsList;
import com.gartenix.homebar.packet.BrandDetailResponse;
import com.gartenix.homebar.packet.MallAdResp;
import com.gartenix.homebar.packet.MallCategoryResp;
import com.gartenix.homebar.packet.MallHotResp;
import com.gartenix.homebar.packet.MallSuppliersResp;
import com.gartenix.homebar.packet.SingleProductsResponse;
import com.gartenix.homebar.ui.base.BaseFrag;
import com.gartenix.homebar.utils.CartHelper;
import com.gartenix.homebar.utils.ConfigHelper;
import com.gartenix.homebar.widget.NoRecyclerAnim;
import com.gartenix.openapi.constant.AIIConstant;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.CacheHelper;
import com.jalvenex.homebar.R;

import core.mate.util.ViewUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;

/**
 * 商城
 */
public class MallFragment extends BaseFrag implements SwipeRefreshLayout.OnRefreshListener,
        PollType.OnAdListener, MerchantType.OnMallSupplierListener, TipType.OnTipListener, HotType.OnHotSaleListener, ProductType.OnProductListener, View.OnClickListener {
    private ImageButton scrollTopBtn;
    private LinearLayoutManager layoutMgr;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MallAdapter adapter;
    /**
     * Cancelables of the refresh requests. onRefresh cancels and clears them before starting a new
     * round, and onTaskDone compares its counter against this list's size.
     */
    private List<Callback.Cancelable> task = new LinkedList<>();
    /**
     * Non-null while a next-page request is in flight and reset in that request's onFinished, so a
     * second page load cannot start on top of the first.
     */
    private Callback.Cancelable loadNextTask;
    /**
     * Page number taken from the last product response's next_page (the text after its last '=');
     * null or empty means there is no further page to load.
     */
    private String nextPage;

    /**
     * Wires the header buttons, the adapter's section listeners and two scroll listeners, then
     * shows cached data before the first refresh so the list is not empty while the network loads.
     */
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载视图布局
        View view = inflater.inflate(R.layout.fragment_mall, container, false);
        view.findViewById(R.id.imageButton_fragment_mall_shopcart).setOnClickListener(this);
        view.findViewById(R.id.btnSearch).setOnClickListener(this);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout_mall);
        refreshLayout.setOnRefreshListener(this);
        // 下拉刷新颜色
        refreshLayout.setColorSchemeResources(R.color.swipe_color);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_fragment_mall);
        recyclerView.setAdapter(adapter = new MallAdapter());
        recyclerView.setItemAnimator(new NoRecyclerAnim());
        recyclerView.setLayoutManager(layoutMgr = new LinearLayoutManager(getContext()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Set in onScrolled so that onScrollStateChanged can tell whether the last adapter
            // item was on screen when scrolling stopped.
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Example: with 20 items and last visible position 19, 19 + 1 >= 20, so
                // loadNextPage runs once the list settles; that method returns without a request
                // if no page is left or one is already loading.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 >= adapter.getItemCount()) {
                    loadNextPage();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = layoutMgr.findLastVisibleItemPosition();
            }
        });
        // The fragment handles ads, hot goods, merchants, tips and products itself; only
        // categories get an inline listener, which opens the product list for that category's id
        // and name.
        adapter.pollType.setListener(this);
        adapter.hotType.setListener(this);
        adapter.merchantType.setListener(this);
        adapter.tipType.setListener(this);
        adapter.productType.setListener(this);
        adapter.categoryType.setListener(new CategoryType.OnCategoryListener() {
            @Override
            public void onCategoryClick(MallCategory category) {
                ProductActivity.startByCategory(getContext(), category.getCat_name(), category.getCat_id());
            }
        });

        scrollTopBtn = (ImageButton) view.findViewById(R.id.imageButton_fragment_mall_scrollTop);
        scrollTopBtn.setOnClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Running sum of dy since this listener was added, used as an estimate of how far the
            // list is scrolled down.
            private int curY;
            // Threshold of one and a half screen heights; for example a 1920 px screen gives 2880
            // px of scrolling before the button can appear.
            private int visiblePos = (int) (ViewUtil.getScreenHeight() * 1.5);

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                curY += dy;
                // Beyond the threshold the button shows only while scrolling up (dy < 0) and hides
                // while scrolling down; dy == 0 leaves it as it is. Within the threshold it is
                // always hidden.
                if (curY >= visiblePos) {
                    if (dy > 0) {
                        if (scrollTopBtn.getVisibility() != View.GONE)
                            scrollTopBtn.setVisibility(View.GONE);
                    } else if (dy < 0) {
                        if (scrollTopBtn.getVisibility() != View.VISIBLE)
                            scrollTopBtn.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (scrollTopBtn.getVisibility() != View.GONE)
                        scrollTopBtn.setVisibility(View.GONE);
                }
            }
        });
        // Cached sections are shown first; onRefresh then replaces them, or keeps retrying every
        // second until a session id exists.
        loadCache();
        onRefresh();
        return view;
    }

    /**
     * Each cache is applied only when it is non-null, so a section with no cache keeps whatever
     * the adapter already holds.
     */
    private void loadCache() {
        List<MallAd> cachedAd = CacheHelper.getMallAdsCache();
        if (cachedAd != null) {
            adapter.refreshAd(cachedAd);
        }
        List<MallHot> cachedHot = CacheHelper.getMallHotGoodsCache();
        if (cachedHot != null) {
            adapter.refreshHot(cachedHot);
        }
        List<MallSupplier> cachedSuppliers = CacheHelper.getMallSuppliersCache();
        if (cachedSuppliers != null) {
            adapter.refreshMerchants(cachedSuppliers);
        }
        List<MallCategory> cachedCat = CacheHelper.getMallCategoriesCache();
        if (cachedCat != null) {
            adapter.refreshCategory(cachedCat);
        }
        List<SingleProduct> cachedProduct = CacheHelper.getMallProductsCache();
        if (cachedProduct != null) {
            adapter.refreshProduct(cachedProduct);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onAd(MallAd mallAd) {
        // Ads with an empty link are ignored; only linked ads open LimitActivity.
        if (!TextUtils.isEmpty(mallAd.getAd_link())) {
            LimitActivity.start(getContext(), mallAd);
        }
    }

    @Override
    public void onHotSaleClick(MallHot mallHot) {
        ProductDetailActivity.start(getContext(), mallHot.getGoods_id());
    }

    /**
     * Used by onRefresh to post the one-second retry; the successful refresh removes any pending
     * retries from it.
     */
    Handler refreshHandler = new Handler();

    /**
     * Fetches supplier_detail for the id and opens SupplierDetailActivity only when the parsed
     * result is non-null; a parse error is printed and nothing opens. This request is not added to
     * the task list, so a refresh neither cancels nor counts it.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onSupplier(String supplierId) {
        Map<String, String> map = new HashMap<>();
        map.put("act", "supplier_detail");
        map.put("supplier_id", supplierId);
        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
            @Override
            public void onSuccess(String content, int index) {
                super.onSuccess(content, index);
                try {
                    BrandDetailResponse resp = JSON.parseObject(content, BrandDetailResponse.class);
                    BrandDetail detail = resp.getResult();
                    if (detail != null) {
                        SupplierDetailActivity.start(getContext(), detail);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0);
    }

    @Override
    public void onTipForward(String to) {
        // Dispatches on the tip's label text; only these two labels navigate, and any other value
        // does nothing.
        switch (to) {
            case "更多分类":
                startActivity(new Intent(getContext(), AllCategoryActivity.class));
                break;
            case "查看全部":
                startActivity(new Intent(getContext(), SupplierListActivity.class));
                break;
        }
    }

    @Override
    public void onProduct(SingleProduct product) {
        ProductDetailActivity.start(getContext(), product.getGoods_id());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Branches on the clicked view's id: cart, scroll-to-top or search.
        if (id == R.id.imageButton_fragment_mall_shopcart) {
            CartHelper.getInstance().goCart(this);// 购物车
        } else if (id == R.id.imageButton_fragment_mall_scrollTop) {
            recyclerView.scrollToPosition(0);
            // The button is hidden here directly instead of waiting for the scroll listener to
            // hide it.
            scrollTopBtn.setVisibility(View.GONE);
        } else if (id == R.id.btnSearch) {
            MallSearchActivity.start(getContext());
        }
    }

    @Override
    public void onRefresh() {
        // Without a session id the requests cannot run yet, so it tries again after one second;
        // the repeat goes on until a session exists.
        if (TextUtils.isEmpty(AIIConstant.sessionId)) {
            refreshHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onRefresh();
                }
            }, 1000);
        } else {
            // Drops pending retries so that only one refresh chain keeps running once the session
            // id is present.
            refreshHandler.removeCallbacksAndMessages(null);
            refreshLayout.setRefreshing(true);
            // Cancelling the previous round keeps stale responses from an earlier refresh out of
            // the adapter; the counter is reset because onTaskDone measures against the list that
            // the five new requests refill.
            for (Callback.Cancelable cancelable : task) {
                cancelable.cancel();
            }
            task.clear();
            count = 0;
            requestAds();
            requestHotGoods();
            requestMallSuppliers();
            requestCategories();
            requestProducts();
        }
    }

    @SuppressWarnings("unchecked")
    private void requestAds() {
        Map<String, String> map = new HashMap<>();
        // The ad list action depends on the app type; if the type is neither HOMEBAR nor MERCHANT,
        // no act is put into the map.
        if (HomebarApplication.getInstance().appType == HomebarApplication.AppType.HOMEBAR) {
            map.put("act", "top_ads_list");
        } else if (HomebarApplication.getInstance().appType == HomebarApplication.AppType.MERCHANT) {
            map.put("act", "merchants_ads_list");
        }
        Callback.Cancelable cancelable = HomebarApplication.aiiRequest.get(map, new RespCallback() {
            @Override
            public void onSuccess(String content, int idx) {
                try {
                    MallAdResp resp = JSON.parseObject(content, MallAdResp.class);
                    // The raw response is cached only when it has a result, so the cache keeps the
                    // last usable content for loadCache to show next time.
                    if (resp.getResult() != null) {
                        CacheHelper.putMallAdsRespCache(content);
                        adapter.refreshAd(resp.getResult());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0);
        task.add(cancelable);
    }

    @SuppressWarnings("unchecked")
    private void requestHotGoods() {
        Map<String, String> map = new HashMap<>();
        map.put("act", "hot_goods_list");
        Callback.Cancelable cancelable = HomebarApplication.aiiRequest.get(map, new RespCallback() {
            @Override
            public void onSuccess(String content, int index) {
                super.onSuccess(content, index);
                try {
                    MallHotResp resp = JSON.parseObject(content, MallHotResp.class);
                    if (resp.getResult() != null) {
                        CacheHelper.putMallHotGoodsRespCache(content);
                        adapter.refreshHot(resp.getResult());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0);
        task.add(cancelable);
    }

    @SuppressWarnings("unchecked")
    private void requestMallSuppliers() {
        Map<String, String> map = new HashMap<>();
        map.put("act", "hot_suppliers_list");
        Callback.Cancelable cancelable = HomebarApplication.aiiRequest.get(map, new RespCallback() {
            @Override
            public void onSuccess(String content, int index) {
                super.onSuccess(content, index);
                try {
                    MallSuppliersResp resp = JSON.parseObject(content, MallSuppliersResp.class);
                    if (resp.getResult() != null) {
                        CacheHelper.putMallSuppliersRespCache(content);
                        adapter.refreshMerchants(resp.getResult());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0);
        task.add(cancelable);
    }

    @SuppressWarnings("unchecked")
    private void requestCategories() {
        Map<String, String> map = new HashMap<>();
        map.put("act", "hot_cat_list");
        // In the merchant app, categories are filtered by the stored merchant id when one exists;
        // otherwise the plain list is requested.
        if (HomebarApplication.getInstance().appType == HomebarApplication.AppType.MERCHANT) {
            String merchantId = ConfigHelper.getMerchantId();
            if (!TextUtils.isEmpty(merchantId)) {
                map.put("suppliers_id", merchantId);
            }
        }
        Callback.Cancelable cancelable = HomebarApplication.aiiRequest.get(map, new RespCallback() {
            @Override
            public void onSuccess(String content, int index) {
                super.onSuccess(content, index);
                try {
                    MallCategoryResp resp = JSON.parseObject(content, MallCategoryResp.class);
                    if (resp.getResult() != null) {
                        CacheHelper.putMallCategoriesRespCache(content);
                        adapter.refreshCategory(resp.getResult());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0);
        task.add(cancelable);
    }

    @SuppressWarnings("unchecked")
    private void requestProducts() {
        // Declared final so the callback can check whether the map carries a "page" key.
        final Map<String, String> map = new HashMap<>();
        map.put("act", "goods_list");
        if (HomebarApplication.getInstance().appType == HomebarApplication.AppType.MERCHANT) {
            String merchantId = ConfigHelper.getMerchantId();
            if (!TextUtils.isEmpty(merchantId)) {
                map.put("suppliers_id", merchantId);
            }
            // The merchant flag is sent whenever the app is the merchant type, even when no
            // merchant id is stored.
            map.put("is_merchants", "1");
        }
        // Cleared before the request so that scrolling to the bottom during a refresh cannot load
        // a page that belongs to the old list.
        nextPage = null;
        Callback.Cancelable cancelable = HomebarApplication.aiiRequest.get(map, new RespCallback() {
            @Override
            public void onSuccess(String content, int index) {
                super.onSuccess(content, index);
                try {
                    SingleProductsResponse resp = JSON.parseObject(content, SingleProductsResponse.class);
                    SingleProductsList result = null;
                    if (resp != null)
                        result = resp.getResult();
                    if (result != null) {
                        // A map without a "page" key marks a first-page load: the list is replaced
                        // and the response cached; with "page" the goods would be appended
                        // instead.
                        if (map.containsKey("page")) {
                            adapter.addProduct(resp.getResult().getGoods_list());
                        } else {
                            CacheHelper.putMallProductsRespCache(content);
                            adapter.refreshProduct(resp.getResult().getGoods_list());
                        }
                        nextPage = null;
                        if (!TextUtils.isEmpty(result.getNext_page())) {
                            // Example: a next_page ending in "page=3" gives nextPage "3"; a value
                            // with no '=' leaves nextPage null, so paging stops.
                            int idx = result.getNext_page().lastIndexOf('=');
                            if (idx >= 0) {
                                nextPage = result.getNext_page().substring(idx + 1);
                            }
                        }
                        // Passes true when no further page exists, telling the adapter the product
                        // list is complete.
                        adapter.setLoadMode(TextUtils.isEmpty(nextPage));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0);
        task.add(cancelable);
    }

    @SuppressWarnings("unchecked")
    private void loadNextPage() {
        // nextPage is read once, so the check and the request use the same value even if a refresh
        // clears the field meanwhile.
        final String localNextPage = nextPage;
        // Starts a request only when none is in flight and a next page is known.
        if (loadNextTask == null && !TextUtils.isEmpty(localNextPage)) {
            Map<String, String> map = new HashMap<>();
            map.put("act", "goods_list");
            map.put("page", localNextPage);

            if (HomebarApplication.getInstance().appType == HomebarApplication.AppType.MERCHANT) {
                String merchantId = ConfigHelper.getMerchantId();
                if (!TextUtils.isEmpty(merchantId)) {
                    map.put("suppliers_id", merchantId);
                }
                map.put("is_merchants", "1");
            }

            // Kept outside the task list, so a refresh neither cancels this request nor counts it;
            // its goods are appended with addProduct.
            loadNextTask = HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
                @Override
                public void onSuccess(String content, int index) {
                    super.onSuccess(content, index);
                    try {
                        SingleProductsResponse resp = JSON.parseObject(content, SingleProductsResponse.class);
                        SingleProductsList result = null;
                        if (resp != null)
                            result = resp.getResult();
                        if (result != null) {
                            adapter.addProduct(resp.getResult().getGoods_list());
                            nextPage = null;
                            if (!TextUtils.isEmpty(result.getNext_page())) {
                                int idx = result.getNext_page().lastIndexOf('=');
                                if (idx >= 0) {
                                    nextPage = result.getNext_page().substring(idx + 1);
                                }
                            }
                            adapter.setLoadMode(TextUtils.isEmpty(nextPage));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinished(int index) {
                    super.onFinished(index);
                    // Resetting the handle here lets the next scroll to the bottom start another
                    // page load.
                    loadNextTask = null;
                }
            }, 0);
        }
    }

    /**
     * Number of refresh requests that have finished in the current round; reset by onRefresh.
     */
    int count = 0;

    /**
     * Example: after a refresh adds five requests to the list, the fifth finish takes count to 5
     * >= 5 and the spinner stops.
     */
    private void onTaskDone() {
        count++;
        if (count >= task.size()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Jumps to the first item without changing scrollTopBtn's visibility.
     */
    public void scrollTop() {
        recyclerView.scrollToPosition(0);
    }

    /**
     * Base callback for the five refresh requests: each finish reaches onTaskDone, so subclasses
     * only override onSuccess.
     */
    private class RespCallback extends AIIResponseCallback<String> {
        @Override
        public void onFinished(int index) {
            super.onFinished(index);
            onTaskDone();
        }
    }
}
