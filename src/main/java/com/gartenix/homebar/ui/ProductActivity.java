/*
 * Shows a paged grid of goods for the supplier or category passed in the launch intent, with
 * style, price and sort filters picked from drop-down dialogs. Every filter change,
 * swipe-to-refresh or tab selection goes through RefreshListener into refresh, which cancels the
 * tracked request, clears the adapter and fetches the first page. Scrolling to the last item
 * fetches the page named by nextPage and appends it. A single cancelable handle blocks overlapping
 * product requests, and a sequence counter makes callbacks of superseded requests return early.
 * Only responses fetched without filter or paging parameters are written to the cache.
 */
package com.gartenix.homebar.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gartenix.homebar.adapter.SingleProductsAdapter;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.GoodsStyle;
import com.gartenix.homebar.packet.GoodsStyleResponse;
import com.gartenix.homebar.packet.SingleProductsResponse;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.homebar.ui.product.ProductPriceDlgFrag;
import com.gartenix.homebar.ui.product.ProductSortDlgFrag;
import com.gartenix.homebar.ui.product.ProductStyleDlgFrag;
import com.gartenix.homebar.utils.CartHelper;
import com.gartenix.homebar.utils.ConfigHelper;
import com.gartenix.homebar.widget.StateView;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.CacheHelper;
import com.gartenix.openapi.utils.ToastUtil;
import com.jalvenex.homebar.R;

import core.mate.adapter.CoreRecyclerAdapter;
import core.mate.app.CoreDlgFrag;
import core.mate.util.ViewUtil;

import java.util.HashMap;
import java.util.Map;

public class ProductActivity extends BaseActivity implements CoreRecyclerAdapter.OnItemClickListener, View.OnClickListener {
    /**
     * Intent extra keys: each launcher fills the name and one of the two ids, and onCreate reads
     * all three back.
     */
    private static final String KEY_SUPPLIER_ID = "KEY_SUPPLIER_ID";

    private static final String KEY_CATEGORY_ID = "KEY_CATEGORY_ID";

    private static final String KEY_NAME = "KEY_NAME";
    private String name;
    private String supplierId;
    private String categoryId;

    private RefreshListener refreshListener = new RefreshListener();
    private ImageButton scrollTopBtn;
    private CheckBox priceCheckBox;
    private CheckBox sortCheckBox;
    private CheckBox styleCheckBox;
    private ProductPriceDlgFrag priceDlgFrag;
    private ProductStyleDlgFrag styleDlgFrag;
    private ProductSortDlgFrag sortDlgFrag;

    private SingleProductsAdapter adapter;
    private TextView titleTxtView;
    private TextView cartCountTxtView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private StateView stateView;
    /**
     * Next-page value from the last successful response, reset to null by refresh; loadNextPage
     * takes the text after its last '=' as the page number.
     */
    private String nextPage;

    /**
     * Handle of the tracked product request: while it is non-null, requestSingleProducts does
     * nothing. It is cleared by refresh or by onFinished of the current request.
     */
    private org.xutils.common.Callback.Cancelable cancelable;

    /**
     * Incremented for each product request. Callbacks compare it with the value they captured, so
     * only the newest request may change the list, the state view or the spinner.
     */
    private int requestSeq;

    /**
     * If the request map holds any of these keys, the response is not cached. A category launch
     * therefore never caches, because categoryId is always sent as cat_id.
     */
    private String[] avoidKey = new String[]{"cat_id", "type_id", "order_price", "order_index", "page"};

    /**
     * An empty supplier id shows a toast, and the activity is not started.
     */
    public static void startBySuppllier(Context context, String name, String supplierId) {
        if (TextUtils.isEmpty(supplierId)) {
            ToastUtil.show(context, "商户数据有误");
            return;
        }

        Intent intent = new Intent(context, ProductActivity.class);
        intent.putExtra(KEY_NAME, name);
        intent.putExtra(KEY_SUPPLIER_ID, supplierId);
        context.startActivity(intent);
    }

    public static void startByCategory(Context context, String name, String categoryId) {
        if (TextUtils.isEmpty(categoryId)) {
            ToastUtil.show(context, "分类数据有误");
            return;
        }

        Intent intent = new Intent(context, ProductActivity.class);
        intent.putExtra(KEY_NAME, name);
        intent.putExtra(KEY_CATEGORY_ID, categoryId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);

        findViewById(R.id.imageButton_mall_shopcart_back).setOnClickListener(this);
        findViewById(R.id.imageButton_mall_shopcart).setOnClickListener(this);
        cartCountTxtView = (TextView) findViewById(R.id.textView_product_cartCount);
        titleTxtView = (TextView) findViewById(R.id.textView_product_title);
        name = getIntent().getStringExtra(KEY_NAME);
        supplierId = getIntent().getStringExtra(KEY_SUPPLIER_ID);
        categoryId = getIntent().getStringExtra(KEY_CATEGORY_ID);
        titleTxtView.setText(name);

        recyclerView = (RecyclerView) findViewById(R.id.rv_single_products);
        // The column count comes from an integer resource, so it can differ per screen
        // configuration.
        final GridLayoutManager layoutMgr = new GridLayoutManager(this, getResources().getInteger(R.integer.product_row_num));
        recyclerView.setLayoutManager(layoutMgr);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Updated on every scroll event, so it holds the position seen when scrolling stops.
            int lastVisibleItem;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = layoutMgr.findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 当停止滚动
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Loads more only when the final adapter position is visible. For example,
                    // with 20 items and lastVisibleItem 19, 19 + 1 >= 20 triggers loadNextPage.
                    // With an empty adapter, 0 + 1 >= 0 also passes, and loadNextPage then only
                    // stops the spinner.
                    if (lastVisibleItem + 1 >= adapter.getItemCount()) {
                        loadNextPage();
                    }
                }
            }
        });

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            int dp6 = ViewUtil.dpToPx(6);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int indexPos = parent.getChildLayoutPosition(view);
                // Only layout positions 0 and 1 get a 6dp top gap; every other item gets none.
                outRect.top = indexPos <= 1 ? dp6 : 0;
            }
        });

        adapter = new SingleProductsAdapter();
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_single_product);
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_color);

        // Empty-state view: its button closes this screen and opens the main screen on the mall
        // tab.
        stateView = new StateView(this, new StateView.State(R.drawable.img_state_shoppingcart, "暂无商品", "去商城逛逛", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                MainActivity.start(ProductActivity.this, MainActivity.INDEX_MALL);
            }
        })).merge(swipeRefreshLayout);

        styleCheckBox = (CheckBox) findViewById(R.id.single_style_cb);
        priceCheckBox = (CheckBox) findViewById(R.id.single_price_cb);
        sortCheckBox = (CheckBox) findViewById(R.id.single_sort_cb);

        styleCheckBox.setOnClickListener(this);
        priceCheckBox.setOnClickListener(this);
        sortCheckBox.setOnClickListener(this);

        scrollTopBtn = (ImageButton) findViewById(R.id.imageButton_product_scrollTop);
        scrollTopBtn.setOnClickListener(this);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // The threshold is 1.5 screen heights of accumulated scroll. With a 1920px screen it
            // is 2880. Past it, scrolling up shows the button and scrolling down hides it. Below
            // it, the button stays hidden.
            private int visiblePos = (int) (ViewUtil.getScreenHeight() * 1.5);
            private int curY;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // curY is the running sum of dy, so it tracks the distance from the top as seen by
                // this listener.
                curY += dy;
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
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when the list is empty, so coming back from a detail screen keeps the
        // loaded pages and the scroll position.
        if (adapter.isEmpty()) {
            refresh();
        }
    }

    @Override
    public void refresh() {
        nextPage = null;
        // The handle must be cancelled and nulled first, because requestSingleProducts ignores
        // calls while a request is tracked.
        if (cancelable != null) {
            cancelable.cancel();
            cancelable = null;
        }
        swipeRefreshLayout.setRefreshing(true);
        // The adapter is cleared before requesting; the null page then makes the result replace
        // the contents.
        adapter.clear();
        requestSingleProducts(null);
        //刷新购物车数量
        CartHelper.getInstance().refreshCartTextView(cartCountTxtView);
    }

    private void loadNextPage() {
        if (!TextUtils.isEmpty(nextPage)) {
            // For example, a nextPage ending in "page=3" yields "3".
            String page = nextPage.substring(nextPage.lastIndexOf('=') + 1);
            try {
                // The value is parsed only to check that it is numeric; a non-numeric value
                // requests nothing.
                Integer.parseInt(page);
                requestSingleProducts(page);
            } catch (Exception e) {
            }
        } else {
            // With no next page there is nothing to load, so only the spinner is stopped.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void requestSingleProducts(String page) {
        requestSingleProducts(page, true);
    }

    /**
     * repslaceOrAdd applies only when page is null; any explicit page always appends.
     */
    private void requestSingleProducts(String page, boolean repslaceOrAdd) {
        // A call made while a request is tracked is dropped, so repeated idle-scroll events at the
        // bottom do not duplicate a page load.
        if (cancelable == null) {
            swipeRefreshLayout.setRefreshing(true);
            final Map<String, String> map = buildProductParams();
            map.put("act", "goods_list");
            // The sequence number is captured here so every callback of this request can tell
            // whether a newer request replaced it.
            final int seq = ++requestSeq;

            // In the merchant app, the stored merchant id and is_merchants=1 are added. A
            // supplierId from the intent is put later, so it overwrites suppliers_id.
            if (HomebarApplication.getInstance().appType == HomebarApplication.AppType.MERCHANT) { //商户版
                String sid = ConfigHelper.getMerchantId();
                if (!TextUtils.isEmpty(sid)) {
                    map.put("suppliers_id", sid);
                }
                map.put("is_merchants", "1");
            }
            if (!TextUtils.isEmpty(supplierId)) {
                map.put("suppliers_id", supplierId);
            }
            if (!TextUtils.isEmpty(categoryId)) {
                map.put("cat_id", categoryId);
            }
            final boolean replace;
            // A paged request always appends; only the first page honours repslaceOrAdd.
            if (page != null) {
                map.put("page", page);
                replace = false;
            } else {
                replace = repslaceOrAdd;
            }
            cancelable = HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {

                @Override
                public void onSuccess(String content, int taskId) {
                    super.onSuccess(content, taskId);
                    // A stale response is ignored entirely, including caching and state-view
                    // updates.
                    if (seq != requestSeq) {
                        return;
                    }
                    try {
                        SingleProductsResponse resp = JSON.parseObject(content, SingleProductsResponse.class);
                        if (resp.getError() == 0) {
                            // nextPage is stored before the list changes, so the next
                            // scroll-to-bottom uses this response's link.
                            nextPage = resp.getResult().getNext_page();
                            if (replace) {
                                adapter.display(resp.getResult().getGoods_list());
                            } else {
                                adapter.add(resp.getResult().getGoods_list());
                            }
                            // checkCache gets the same map that was sent, so its key test matches
                            // the actual request.
                            checkCache(map, content);
                        } else if (resp.getError() != 2004 && (resp.getMessage().trim() != null && resp.getMessage().trim().length() > 0)) {
                            ToastUtil.show(ProductActivity.this, resp.getMessage());
                        }
                        // The state view is re-evaluated against the adapter after every handled
                        // response, and with false after a network error.
                        stateView.showBy(true, adapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback, int taskId) {
                    super.onError(ex, isOnCallback, taskId);
                    if (seq != requestSeq) {
                        return;
                    }
                    stateView.showBy(false, adapter);
                }

                @Override
                public void onFinished(int taskId) {
                    super.onFinished(taskId);
                    if (seq != requestSeq) {
                        return;
                    }
                    // Only the current request releases the handle and stops the spinner. A stale
                    // onFinished must not null a newer request's handle.
                    cancelable = null;
                    swipeRefreshLayout.setRefreshing(false);
                }
            }, 0);
        }
    }

    /**
     * Builds the filter parameters from the dialogs' current selections. A dialog not yet created
     * adds nothing. Price and sort are sent only when their index is above 0.
     */
    private Map<String, String> buildProductParams() {
        Map<String, String> map = new HashMap<>();

        GoodsStyle style = null;
        if (styleDlgFrag != null) {
            style = styleDlgFrag.getSelected();
        }
        if (style != null) {
            map.put("type_id", String.valueOf(style.getId()));
        }

        String price = null;
        if (priceDlgFrag != null) {
            price = priceDlgFrag.getSelected();
        }
        int priceIdx = ProductPriceDlgFrag.getSortIndex(price);
        if (priceIdx > 0) {
            map.put("order_price", String.valueOf(priceIdx));
        }

        String sort = null;
        if (sortDlgFrag != null) {
            sort = sortDlgFrag.getSelected();
        }
        int sortIdx = ProductSortDlgFrag.getSortIndex(sort);
        if (sortIdx > 0) {
            map.put("order_index", String.valueOf(sortIdx));
        }

        return map;
    }

    /**
     * Caches the raw response only when none of the avoidKey parameters were sent.
     */
    private void checkCache(Map<String, String> map, String content) {
        for (String key : avoidKey) {
            if (map.containsKey(key)) {
                return;
            }
        }
        CacheHelper.putSingleProductResponseCache(content);
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position) {
        // Opens the detail screen for the tapped item's goods id.
        ProductDetailActivity.start(this, adapter.getItem(position).getGoods_id());
    }

    @Override
    public void onClick(View v) {
        int key = v.getId();
        if (key == R.id.imageButton_product_scrollTop) {
            recyclerView.scrollToPosition(0);
            scrollTopBtn.setVisibility(View.GONE);
        } else if (key == R.id.imageButton_mall_shopcart_back) {//返回
            finish();
        } else if (key == R.id.imageButton_mall_shopcart) {//购物车
            CartHelper.getInstance().goCart(this);
        } else if (key == R.id.imageButton_mall_shopcart) {//订单按钮
            if (ConfigHelper.isUserLogin()) {
                startActivity(new Intent(this, OrderActivity.class));
            } else {
                startActivity(new Intent(this, NoLoginActivity.class));
            }
        } else if (key == R.id.single_style_cb) {
            showStyleDlg();
        } else if (key == R.id.single_price_cb) {
            showPriceDlg();
        } else if (key == R.id.single_sort_cb) {
            showSortDlg();
        }
    }


    /**
     * The style dialog is built once, from the styles the server returns for the same category and
     * supplier. Later taps reuse it, and it keeps its selection for buildProductParams. If the
     * result is null, no dialog is created or shown.
     */
    private void showStyleDlg() {
        if (styleDlgFrag != null) {
            styleDlgFrag.show(this);
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("act", "goods_to_type");
            if (!TextUtils.isEmpty(categoryId)) {
                map.put("cat_id", categoryId);
            }
            if (!TextUtils.isEmpty(supplierId)) {
                map.put("suppliers_id", supplierId);
            }
            HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
                @Override
                public void onSuccess(String content, int taskId) {
                    super.onSuccess(content, taskId);
                    try {
                        GoodsStyleResponse resp = JSON.parseObject(content, GoodsStyleResponse.class);
                        if (resp.getResult() != null) {
                            styleDlgFrag = ProductStyleDlgFrag.newInstance(resp.getResult());
                            styleDlgFrag.setOnDlgListener(new CheckBoxDlgListener(styleCheckBox));
                            styleDlgFrag.setListener(refreshListener);
                            styleDlgFrag.setGravity(Gravity.TOP);
                            styleDlgFrag.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                            styleDlgFrag.show(ProductActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 0);
        }
    }

    /**
     * The dialog is created lazily once and then reused, so its selection persists between
     * openings and stays readable by buildProductParams.
     */
    private void showPriceDlg() {
        if (priceDlgFrag == null) {
            priceDlgFrag = new ProductPriceDlgFrag();
            priceDlgFrag.setOnDlgListener(new CheckBoxDlgListener(priceCheckBox));
            priceDlgFrag.setListener(refreshListener);
            priceDlgFrag.setGravity(Gravity.TOP);
            priceDlgFrag.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        }
        priceDlgFrag.show(this);
    }

    private void showSortDlg() {
        if (sortDlgFrag == null) {
            sortDlgFrag = new ProductSortDlgFrag();
            sortDlgFrag.setOnDlgListener(new CheckBoxDlgListener(sortCheckBox));
            sortDlgFrag.setListener(refreshListener);
            sortDlgFrag.setGravity(Gravity.TOP);
            sortDlgFrag.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        }
        sortDlgFrag.show(this);
    }

    /**
     * Routes every filter, tab and pull-to-refresh event into refresh. The dialog callbacks first
     * relabel their checkbox, and a null choice restores the default label.
     */
    private class RefreshListener implements TabLayout.OnTabSelectedListener, ProductSortDlgFrag.OnSortListener, ProductPriceDlgFrag.OnPriceListener, ProductStyleDlgFrag.OnStyleListener, SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            refresh();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }

        @Override
        public void onSort(String name) {
            sortCheckBox.setText(name == null ? "排序" : name);
            refresh();
        }

        @Override
        public void onPrice(String name) {
            priceCheckBox.setText(name == null ? "价格" : name);
            refresh();
        }

        @Override
        public void onStyle(GoodsStyle style) {
            styleCheckBox.setText(style != null ? style.getName() : "风格");
            refresh();
        }

        @Override
        public void onRefresh() {
            refresh();
        }
    }

    /**
     * Keeps a filter checkbox checked while its dialog is showing and unchecks it on dismiss.
     */
    private static class CheckBoxDlgListener implements CoreDlgFrag.OnDlgListener {
        private Checkable chekable;

        public CheckBoxDlgListener(Checkable chekable) {
            this.chekable = chekable;
        }

        @Override
        public void onShow(CoreDlgFrag dlgFrag) {
            chekable.setChecked(true);
        }

        @Override
        public void onDismiss(CoreDlgFrag dlgFrag) {
            chekable.setChecked(false);
        }
    }
}
