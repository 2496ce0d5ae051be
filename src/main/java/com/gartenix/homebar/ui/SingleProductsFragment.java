/*
 * Shows products in a two-column grid, filtered by a category tab and by optional style, price and
 * sort dialogs, and loads further pages as the user scrolls. refresh is the one entry point for
 * reloading: while no tabs exist it first fetches the categories and builds the tabs, and
 * selecting a tab starts the product request; otherwise it cancels any request in flight, clears
 * the list and asks for the first page. requestSingleProducts reads the selected tab and the
 * dialog choices through buildProductParams, and the cancelable field keeps one product request in
 * flight at a time. A failed request schedules a delayed refresh on refreshHanlder, which onPause
 * clears. The response for an unfiltered first page is cached and shown again when the view is
 * next built.
 */
package com.gartenix.homebar.ui;

import com.gartenix.homebar.ui.base.BaseFrag;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Checkable;

import com.gartenix.homebar.adapter.SingleProductsAdapter;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.CategoryResult;
import com.gartenix.homebar.model.GoodsStyle;
import com.gartenix.homebar.model.SingleProduct;
import com.gartenix.homebar.packet.CategoryResponse;
import com.gartenix.homebar.packet.GoodsStyleResponse;
import com.gartenix.homebar.packet.SingleProductsResponse;
import com.gartenix.homebar.ui.product.ProductPriceDlgFrag;
import com.gartenix.homebar.ui.product.ProductSortDlgFrag;
import com.gartenix.homebar.ui.product.ProductStyleDlgFrag;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.AiiUtil;
import com.gartenix.openapi.utils.CacheHelper;
import com.gartenix.openapi.utils.ToastUtil;
import com.gartenix.widget.ScrollBinder;
import com.jalvenex.homebar.R;

import core.mate.adapter.CoreRecyclerAdapter;
import core.mate.app.CoreDlgFrag;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;

/**
 * 成品
 */
public class SingleProductsFragment extends BaseFrag implements View.OnClickListener,CoreRecyclerAdapter.OnItemClickListener {

    private SingleProductsAdapter adapter;

    private RefreshListener refreshListener = new RefreshListener();
    /**
     * Holds the delayed retry refreshes; every path that posts a retry first removes pending ones,
     * so at most one retry waits at a time.
     */
    private Handler refreshHanlder = new Handler();

    private TabLayout tabLayout;
    private View emptyMarkImg;
    private View emptyMarkTxt;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;

    private CheckBox styleCheckBox;
    private CheckBox priceCheckBox;
    private CheckBox sortCheckBox;

    /**
     * The product request in flight, or null when none is. Callbacks compare themselves against it
     * so that responses from a cancelled request are dropped.
     */
    private Callback.Cancelable cancelable;
    /**
     * Next-page value from the last successful response; null or "0" means there is nothing more
     * to load.
     */
    private String nextPage;

    private ProductStyleDlgFrag styleDlgFrag;
    private ProductPriceDlgFrag priceDlgFrag;
    private ProductSortDlgFrag sortDlgFrag;

    /**
     * A request whose parameters contain any of these keys is filtered or paged, so checkCache
     * does not store its response.
     */
    private String[] avoidKey = {"cat_id", "type_id", "order_price", "order_index", "page"};

    @Override
    protected View initView(LayoutInflater inflater,@Nullable ViewGroup container,
                            @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_single_products, container, false);

        emptyMarkImg = view.findViewById(R.id.imageView_fragment_single_product_emptyTip);
        emptyMarkTxt = view.findViewById(R.id.textView_fragment_single_product_emptyTip);

        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout_frag_single_products_tabs);
        tabLayout.setOnTabSelectedListener(refreshListener);
        view.findViewById(R.id.imageButton_frag_single_products_toLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left arrow moves the selection one tab back and does nothing on the first
                // tab; selecting the tab reloads the list through RefreshListener.
                int curPosition = tabLayout.getSelectedTabPosition();
                curPosition--;
                if(curPosition >= 0){
                    tabLayout.getTabAt(curPosition).select();
                }
            }
        });
        view.findViewById(R.id.imageButton_frag_single_products_toRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int curPosition = tabLayout.getSelectedTabPosition();
                curPosition++;
                // The right arrow stops at the last tab, index getTabCount()-1.
                if(curPosition <= tabLayout.getTabCount()-1){
                    tabLayout.getTabAt(curPosition).select();
                }
            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_single_products);
        final GridLayoutManager layoutMgr = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutMgr);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Updated on every scroll so the idle check knows how far the user got. Example: with
            // 20 items, a last visible position of 19 gives 19+1 >= 20, so the next page loads.
            int lastVisibleItem;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                super.onScrollStateChanged(recyclerView, newState);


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

        final int dp5 = AiiUtil.dip2px(getContext(),5);
        // Height of the top banner in pixels; used for the first row's offset, the refresh spinner
        // and the banner scroll binding, so these three stay aligned.
        final int topPadding = AiiUtil.dip2px(getActivity(), 90) + 2;
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = dp5;
                outRect.right = dp5;
                outRect.bottom = 0;
                int top = 0;
                // Adapter positions 0 and 1 form the first row of the two-column grid and get the
                // extra banner offset. Example: with dp5 = 10 px and topPadding = 182 px, the
                // first row's top is 20 + 182 = 202 px and every later row's is 20 px.
                if(parent.getChildAdapterPosition(view)<=1){
                    top = topPadding;
                }
                outRect.top = (dp5<<1) + top;
            }
        });

        adapter = new SingleProductsAdapter();
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

		// 刷新控件
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_single_product);
        swipeRefreshLayout.setOnRefreshListener(refreshListener);

        // The spinner starts at the banner's bottom edge and ends 24 dp lower, so it appears below
        // the banner and not behind it.
        swipeRefreshLayout.setProgressViewOffset(false, topPadding, topPadding + AiiUtil.dip2px(getContext(),24));
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_color);

        View topBannder = view.findViewById(R.id.linearLayout_fragment_singleProducts_topBanner);
        ScrollBinder.bind(recyclerView, topBannder, topPadding);

        styleCheckBox = (CheckBox) view.findViewById(R.id.single_fragment_style_cb);
        priceCheckBox = (CheckBox) view.findViewById(R.id.single_fragment_price_cb);
        sortCheckBox = (CheckBox) view.findViewById(R.id.single_fragment_sort_cb);

        styleCheckBox.setOnClickListener(this);
        priceCheckBox.setOnClickListener(this);
        sortCheckBox.setOnClickListener(this);

        // A cached list is shown at once; because onResume requests only when the adapter is
        // empty, this list stays until the user refreshes.
        List<SingleProduct> cache = CacheHelper.getSingleProductResponseCache();
        if(cache != null){
            adapter.display(cache);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only an empty list starts a request on resume, so returning to the fragment keeps the
        // list and the scroll position.
        if(adapter.isEmpty()){
            refresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops any pending retry so that refresh does not run while the fragment is paused.
        refreshHanlder.removeCallbacksAndMessages(null);
    }

    public void refresh(){
        refreshHanlder.removeCallbacksAndMessages(null);
        // A reload starts again from the first page, so the paging state of the previous list is
        // discarded.
        nextPage = null;
        swipeRefreshLayout.setRefreshing(true);
        // No tabs means the categories have not loaded yet. buildProductParams needs a selected
        // tab, so the category list must come first.
        if(tabLayout.getTabCount() == 0){
            final HashMap<String, String> map = new HashMap<String, String>();
            map.put("act", "goods_to_cat");
            HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
                @Override
                public void onError(Throwable exception, boolean isOnCallback, int index) {
                    super.onError(exception, isOnCallback, index);
                    // Retries after 1.5 s. The tabs are still empty then, so the retry fetches the
                    // categories again.
                    refreshHanlder.removeCallbacksAndMessages(null);
                    refreshHanlder.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refresh();
                        }
                    }, 1500);
                }

                @Override
                public void onSuccess(String data, int index) {
                    super.onSuccess(data, index);
                    refreshHanlder.removeCallbacksAndMessages(null);
                    try{
                        CategoryResponse response = JSON.parseObject(data, CategoryResponse.class);
                        // Code 2004 returns without building any tabs. Any other non-zero code is
                        // thrown into the catch below, which hands it to onError and so schedules
                        // a retry.
                        if(response.getError() != 0){
                            //2004 没有数据
                            if(response.getError() != 2004){//未知错误
                                throw new Exception("错误了一下");
                            }
                            return;
                        }
                        tabLayout.removeAllTabs();
                        TabLayout.Tab allCategoryTab = tabLayout.newTab().setText("全部");
                        allCategoryTab.setTag(new CategoryResult().setId(""));
                        // The tab is added as selected; selecting it starts the first request, with
                        // a selected position for buildProductParams.
                        tabLayout.addTab(allCategoryTab, true);
                        for (CategoryResult result : response.getResult()) {
                            tabLayout.addTab(tabLayout.newTab().setText(result.getName()).setTag(result));
                        }

                        // If selecting the tab has already started a request, the cancelable guard
                        // makes this call return without sending a second one.
                        requestSingleProducts(null);

                    }catch (Exception e){
                        e.printStackTrace();
                        onError(e, false, index);
                    }
                }

                @Override
                public void onFinished(int index) {
                    super.onFinished(index);
                }
            }, 0);
        }else{
            // Cancelling and clearing the field marks the old request as stale, so its late
            // callbacks fail the cancelable check and leave the new list alone.
            if(cancelable != null){
                cancelable.cancel();
                cancelable = null;
            }
            adapter.clear();
            requestSingleProducts(null);
        }

    }

    private void loadNextPage(){
        // Empty or "0" means no further page exists, so only the spinner is stopped.
        if(!TextUtils.isEmpty(nextPage) && !"0".equals(nextPage)) {
            // Takes the text after the last character 0x3D. If that character is absent,
            // lastIndexOf returns -1 and the whole string is used. Text that is not an integer
            // requests nothing and leaves the spinner untouched.
            String page = nextPage.substring(nextPage.lastIndexOf(0x3D)+1);
            try {
                Integer.parseInt(page);
                requestSingleProducts(page);
            }catch (Exception e){

            }
        }else{
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * 请求
     * @param page 页数
     */
    private void requestSingleProducts(String page){
        // A non-null page always appends in the two-argument method, so the true here only matters
        // for a first-page request.
        requestSingleProducts(page, true);
    }

    /**
     * 请求
     * @param page 页数，不为null时追加到列表
     * @param repslaceOrAdd true 替换列表，false 追加到列表
     */
    private void requestSingleProducts(String page, boolean repslaceOrAdd){
        // At most one product request is in flight; further calls are ignored until onFinished
        // or refresh clears cancelable, so a scroll-triggered page load during a refresh is dropped.
        if (cancelable == null) {
            // The filters are read when the request is sent, so a filter change during the request
            // only takes effect on the next reload.
            swipeRefreshLayout.setRefreshing(true);

            final Map<String, String> map = buildProductParams();
            map.put("act", "goods_list");
            map.put("no_sale", "1");
            final boolean replaceList;
            if(page != null){
                map.put("page", page);
                replaceList = false;
            }else{
                replaceList = repslaceOrAdd;
            }
            // A one-element array lets the anonymous callback refer to its own request, which is
            // known only after get returns. Each callback checks that this is still the current
            // request.
            final Callback.Cancelable[] request = new Callback.Cancelable[1];
            cancelable = request[0] = HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
                @Override
                public void onError(Throwable exception, boolean isOnCallback, int index) {
                    super.onError(exception, isOnCallback, index);
                    if(cancelable != request[0]){
                        return;
                    }
                    // A failed request reloads everything from page 1 after 3 s, including a
                    // failed next-page request.
                    refreshHanlder.removeCallbacksAndMessages(null);
                    refreshHanlder.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refresh();
                        }
                    }, 3000);
                }

                @Override
                public void onSuccess(String data, int index) {
                    super.onSuccess(data, index);
                    if(cancelable != request[0]){
                        return;
                    }
                    refreshHanlder.removeCallbacksAndMessages(null);
                    try{
                        SingleProductsResponse resp = JSON.parseObject(data, SingleProductsResponse.class);
                        if(resp.getError() == 0){
                            // Stored before the list is updated, so the next scroll to the bottom
                            // pages from this response.
                            nextPage = resp.getResult().getNext_page();
                            if(replaceList){
                                adapter.display(resp.getResult().getGoods_list());
                            }else{
                                adapter.add(resp.getResult().getGoods_list());
                            }
                            checkCache(map, data);
                        }else if(resp.getError() != 2004 && resp.getMessage().trim() != null && resp.getMessage().trim().length() > 0){
                            ToastUtil.show(context, resp.getMessage());
                        }

                        // Runs after errors too, so a failed first page leaves an empty list with
                        // the empty-state marks shown.
                        int emptyVisibility = adapter.getItemCount() == 0 ? View.VISIBLE : View.INVISIBLE;
                        emptyMarkImg.setVisibility(emptyVisibility);
                        emptyMarkTxt.setVisibility(emptyVisibility);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinished(int index) {
                    super.onFinished(index);
                    // Only the current request clears the field and stops the spinner; a cancelled
                    // request finishing late changes neither.
                    if(cancelable == request[0]){
                        cancelable = null;
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }, 0);
        }
    }

    /**
     * 为发送请求组装所有参数
     */
    private Map<String, String> buildProductParams() {
        Map<String, String> map = new HashMap<>();

        int position = tabLayout.getSelectedTabPosition();
        if(position < 0){
            // Every product request depends on a selected tab; refresh adds the categories before
            // any request is made.
            throw new IllegalStateException("发出请求前必须选中分类");
        }

        TabLayout.Tab tab = tabLayout.getTabAt(position);
        // Each tab's tag is a CategoryResult. The "全部" tab carries an empty id, so it sends no
        // cat_id and lists every category.
        CategoryResult categoryResult = (CategoryResult) tab.getTag();

        String category = categoryResult.getId();
        if(!TextUtils.isEmpty(category)){
            map.put("cat_id", category);//分类id
        }

        // The dialogs are created lazily, so a filter that was never opened adds no parameter.
        GoodsStyle style = styleDlgFrag != null ? styleDlgFrag.getSelected() : null;
        if(style != null){
            map.put("type_id", String.valueOf(style.getId()));//风格
        }

        String price = priceDlgFrag!=null ? priceDlgFrag.getSelected() : null;
        // The price and sort indexes are sent only when positive; zero or below means no ordering
        // by that field.
        int priceIdx = ProductPriceDlgFrag.getSortIndex(price);
        if(priceIdx > 0){
            map.put("order_price", String.valueOf(priceIdx));//价格
        }
        int sortIdx = ProductSortDlgFrag.getSortIndex(sortDlgFrag != null ? sortDlgFrag.getSelected() : null);
        if(sortIdx > 0){
            map.put("order_index", String.valueOf(sortIdx));//排序
        }
        return map;
    }

    //判断要不要缓存
    private void checkCache(Map<String, String> map, String data) {
        // Only an unfiltered first page is cached. Example: a next-page request carries "page", so
        // it returns here and the cache keeps the first page.
        for (String key : avoidKey) {
            if(map.containsKey(key)){
                return;
            }
        }
        CacheHelper.putSingleProductResponseCache(data);
    }

    @Override
    public void onItemClick(ViewGroup parent, View v, int adapterPosition) {
        // Opens the detail screen for the goods id of the tapped item.
        ProductDetailActivity.start(getContext(), adapter.getItem(adapterPosition).getGoods_id());
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(viewId == R.id.single_fragment_style_cb){
            showStyleDlg();
        }else if(viewId == R.id.single_fragment_price_cb){
            showPriceDlg();
        }else if(viewId == R.id.single_fragment_sort_cb){
            showSortDlg();
        }
    }

    //显示风格对话框
    private void showStyleDlg() {
        // After the first successful load the dialog is reused, so the style chosen earlier stays
        // selected.
        if(styleDlgFrag != null){
            styleDlgFrag.show(this);
        }else{
            final HashMap<String, String> map = new HashMap<String, String>();
            map.put("act", "goods_to_type");
            HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
                @Override
                public void onSuccess(String data, int index) {
                    super.onSuccess(data, index);
                    try {
                        GoodsStyleResponse resp = JSON.parseObject(data, GoodsStyleResponse.class);
                        // The dialog is built only after the style list arrives; a failed or empty
                        // response shows nothing and leaves the next click to try again.
                        if (resp.getResult() != null) {
                            styleDlgFrag = ProductStyleDlgFrag.newInstance(resp.getResult());
                            styleDlgFrag.setOnDlgListener(new CheckBoxDlgListener(styleCheckBox));
                            styleDlgFrag.setListener(refreshListener);
                            styleDlgFrag.show(SingleProductsFragment.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 0);
        }
    }

    private void showPriceDlg() {
        // The price and sort dialogs are created once and reused, so their selections persist and
        // buildProductParams can read them at any time.
        if(priceDlgFrag == null){
            priceDlgFrag = new ProductPriceDlgFrag();
            priceDlgFrag.setOnDlgListener(new CheckBoxDlgListener(priceCheckBox));
            priceDlgFrag.setListener(refreshListener);
        }
        priceDlgFrag.show(this);
    }

    private void showSortDlg() {
        if(sortDlgFrag == null){
            sortDlgFrag = new ProductSortDlgFrag();
            sortDlgFrag.setOnDlgListener(new CheckBoxDlgListener(sortCheckBox));
            sortDlgFrag.setListener(refreshListener);
        }
        sortDlgFrag.show(this);
    }

    /**
     * Routes every change that alters the list (tab selection, style, price or sort choice,
     * pull-to-refresh) into refresh, which reloads from page 1.
     */
    private class RefreshListener implements TabLayout.OnTabSelectedListener,
            ProductSortDlgFrag.OnSortListener,
            ProductPriceDlgFrag.OnPriceListener,
            ProductStyleDlgFrag.OnStyleListener,SwipeRefreshLayout.OnRefreshListener{

        @Override
        public void onStyle(GoodsStyle item) {
            // A null selection puts the button's default label back; the same rule holds for price
            // and sort below.
            styleCheckBox.setText(item != null ? item.getName() : "风格");
            refresh();
        }

        @Override
        public void onPrice(String name) {
            priceCheckBox.setText(name==null ? "价格" : name);
            refresh();
        }

        @Override
        public void onSort(String name) {
            sortCheckBox.setText(name==null ? "排序" : name);
            refresh();
        }

        /**
         * Reselecting the current tab does nothing, so tapping it again does not reload the list.
         */
        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            refresh();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onRefresh() {
            refresh();
        }
    }

    /**
     * Mirrors a dialog's visibility on its filter checkbox: checked while the dialog is shown,
     * unchecked after it is dismissed, whatever the click itself did to the checkbox.
     */
    private static class CheckBoxDlgListener implements CoreDlgFrag.OnDlgListener{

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
