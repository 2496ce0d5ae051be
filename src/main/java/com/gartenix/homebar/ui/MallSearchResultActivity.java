/*
 * Shows search results for one keyword as a merchant list followed by a paged goods list in one
 * RecyclerView. Every new search (typing, pull-to-refresh, retry) first runs the merchant request,
 * whose completion handler chains the goods request, and the goods completion handler pushes both
 * results into the adapter. Filter changes and load-more skip the merchant step and reuse the
 * stored supplierResult. The fields pageNum, styleId, priceId, indexId, hasNextPage and
 * loadingMore are shared by the listeners and the two request methods, so each listener sets them
 * before calling a request.
 */
package com.gartenix.homebar.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.homebar.adapter.MallSearchResultAdapter;
import com.gartenix.homebar.adapter.mall.ProductType;
import com.gartenix.homebar.adapter.mall.SearchResultMerchantType;
import com.gartenix.homebar.adapter.mall.SearchResultTitleType;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.GoodsStyle;
import com.gartenix.homebar.model.SingleProduct;
import com.gartenix.homebar.model.SingleProductsList;
import com.gartenix.homebar.model.Supplier;
import com.gartenix.homebar.model.SupplierResult;
import com.gartenix.homebar.packet.SingleProductsResponse;
import com.gartenix.homebar.packet.SupplierListResp;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.homebar.utils.CartHelper;
import com.gartenix.homebar.utils.ConfigHelper;
import com.gartenix.homebar.widget.StatusView;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.net.PramsMap;
import com.gartenix.openapi.utils.LogUtil;
import com.gartenix.openapi.utils.TextUtil;
import com.gartenix.widget.SearchEditText;
import com.jalvenex.homebar.R;

import core.mate.util.ToastUtil;

import java.util.Map;

@SuppressWarnings("ALL")
public class MallSearchResultActivity extends BaseActivity implements View.OnClickListener {
    ImageButton btnGoodsCart;
    /**
     * Intent extra key written by start and read back in onCreate.
     */
    private static final String extra_keyword = "extra_keyword";
    private String keyWord;
    RecyclerView recyclerView;
    SearchEditText editText;

    SwipeRefreshLayout refreshLayout;
    private MallSearchResultAdapter adapter;
    /**
     * One-based page of goods. Page 1 replaces the whole list and any higher page is appended; it
     * is stepped back when a later page returns nothing.
     */
    private int pageNum = 1;

    /**
     * Result of the last merchant request, or null after an error. Every page-1 goods refresh
     * shows it again, including refreshes triggered only by filter changes.
     */
    private SupplierResult supplierResult;
    private SingleProductsList singleProductsList;
    /**
     * Taken from the last successful goods response; the scroll listener uses it to decide between
     * loading another page and showing the end-of-list toast.
     */
    private boolean hasNextPage = false;

    ImageView btnBack;
    TextView tvCartNum;

    public static void start(Context context, String keyWord) {
        Intent starter = new Intent(context, MallSearchResultActivity.class);
        starter.putExtra(extra_keyword, keyWord);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null when the activity is started without the extra; the watcher at the end of
        // onCreate then starts no search.
        keyWord = getIntent().getStringExtra(extra_keyword);
        setContentView(R.layout.activity_mall_search_resut);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        editText = (SearchEditText) findViewById(R.id.editText);
        btnGoodsCart = (ImageButton) findViewById(R.id.btnGoodsCart);
        tvCartNum = (TextView) findViewById(R.id.tvCartNum);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);

        // Three states: loading, empty with a retry button, and failure. Retry clears every filter
        // and the page, resets the sort tabs, then reruns the full merchant-then-goods chain.
        statusView = new StatusView(this, new StatusView.State(R.drawable.icon_search_empty, "正在加载")
                , new StatusView.State(R.drawable.icon_search_empty, "没有搜索到相关内容", "刷新", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                priceId = 0;
                indexId = 0;
                styleId = 0;
                pageNum = 1;
                adapter.titleType.resetTab();
                refreshLayout.setRefreshing(true);
                requestSearchMerchant();
            }
        }), new StatusView.State(R.drawable.icon_search_empty, "加载失败"));
        statusView.merge(refreshLayout);
        statusView.showLoading();

        btnBack.setOnClickListener(this);
        btnGoodsCart.setOnClickListener(this);
        adapter = new MallSearchResultAdapter();
        adapter.productType.setListener(new ProductType.OnProductListener() {
            @Override
            public void onProduct(SingleProduct product) {
                ProductDetailActivity.start(MallSearchResultActivity.this, product.getGoods_id());
            }
        });
        adapter.merchantType.setItemClickListener(new SearchResultMerchantType.ItemClickListener() {
            @Override
            public void onItemClick(Supplier supplier) {
                SupplierDetailActivity.start(MallSearchResultActivity.this, String.valueOf(supplier.getId()));
            }
        });
        adapter.titleType.setActivity(this);
        // Moves the row at the given position to the top edge (offset 0) when the sort popup is
        // opened.
        adapter.titleType.setSortPopListener(new SearchResultTitleType.SortPopListener() {
            @Override
            public void onPop(int position) {
                LogUtil.d("scrollToPosition", position + "");
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
            }
        });
        // Each filter change resets to page 1 and reloads only goods. The merchants already held
        // in supplierResult are redrawn with the new goods.
        adapter.titleType.setSortCheckedListener(new SearchResultTitleType.SortCheckedListener() {
            @Override
            public void onStyle(GoodsStyle style) {
                if (style != null)
                    styleId = style.getId();
                else
                    styleId = 0;
                refreshLayout.setRefreshing(true);
                pageNum = 1;
                requestSearchGoods();
            }

            @Override
            public void onPrice(int orderPrice) {
                priceId = orderPrice;
                refreshLayout.setRefreshing(true);
                pageNum = 1;
                requestSearchGoods();
            }

            @Override
            public void onSort(int orderIndex) {
                indexId = orderIndex;
                refreshLayout.setRefreshing(true);
                pageNum = 1;
                requestSearchGoods();
            }
        });
        // Pull-to-refresh keeps the current filters but reruns both requests from page 1.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                requestSearchMerchant();
            }
        });
        refreshLayout.setColorSchemeResources(R.color.swipe_color);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Last visible adapter position, updated on every scroll so the idle check below can
            // read it.
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only once scrolling stops on the last row with no page in flight.
                // With 21 items and lastVisibleItem 20, 20 + 1 >= 21 fires. loadingMore is cleared
                // only in the goods completion handler, so repeated idle events cannot advance
                // pageNum twice.
                if (!loadingMore && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 >= adapter.getItemCount()) {
                    if (hasNextPage) {
                        pageNum++;
                        loadingMore = true;
                        requestSearchGoods();
                    } else {
                        ToastUtil.show("已显示全部商品了");
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }
        });
        recyclerView.setAdapter(adapter);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted. A pure deletion gives 0, so
                // erasing text does not start a search; only typing or setting text does.
                canSearch = count != 0;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtil.isEmpty(s.toString()) && canSearch) {
                    keyWord = s.toString();
                    // Cancels outstanding requests on the shared client before starting the chain
                    // for the new keyword.
                    HomebarApplication.aiiRequest.cancelHttpRequest();
                    pageNum = 1;
                    requestSearchMerchant();
                }
            }
        });
        // Setting the text fires the watcher, which issues the first search when the keyword is
        // non-empty. With an empty keyword no request runs and the loading state stays.
        editText.setText(keyWord);
    }

    @Override
    public void onResume() {
        super.onResume();
        CartHelper.getInstance().refreshCartTextView(tvCartNum,false);
    }

    private void requestSearchGoods() {
        String merchant = "0";
        // is_merchants is "1" in the merchant app type and "0" otherwise.
        if (HomebarApplication.getInstance().appType == HomebarApplication.AppType.MERCHANT)
            merchant = "1";
        Map<String, String> map = new PramsMap.Builder("goods_list")
                .put("keyword", keyWord)
                .put("is_merchants", merchant)
                .put("page", pageNum + "").getMap();
        // suppliers_id is sent in either app type whenever a merchant id is configured.
        if (!TextUtils.isEmpty(ConfigHelper.getMerchantId())) {
            //商户id可空
            map.put("suppliers_id", ConfigHelper.getMerchantId());
        }
        // A value of 0 means the filter is unset, and the key is left out of the query. The same
        // applies to price and index below.
        if (styleId != 0) {
            map.put("type_id", styleId + "");
        } else {
            map.remove("type_id");
        }
        if (priceId != 0) {
            map.put("order_price", priceId + "");
        } else {
            map.remove("order_price");
        }
        if (indexId != 0) {
            map.put("order_index", indexId + "");
        } else {
            map.remove("order_index");
        }
        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
            @Override
            public void onSuccess(String result, int flag) {
                try {
                    SingleProductsResponse response = JSON.parseObject(result, SingleProductsResponse.class);
                    // Error code 0 is success. Any other code clears the page result and toasts
                    // the server message when one is present.
                    if (response.getError() == 0) {
                        hasNextPage = response.getResult().hasNext();
                        singleProductsList = response.getResult();
                    } else {
                        singleProductsList = null;
                        if (response.getMessage() != null && response.getMessage().length() > 0)
                            com.gartenix.openapi.utils.ToastUtil.show(MallSearchResultActivity.this, response.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b, int flag) {
                singleProductsList = null;
            }

            // Completion handler: stops the refresh spinner, frees load-more, and applies whatever
            // page result the success or error branch left.
            @Override
            public void onFinished(int flag) {
                refreshLayout.setRefreshing(false);
                loadingMore = false;
                // If page 3 comes back null, pageNum drops to 2, so the next load-more asks for
                // page 3 again.
                if (pageNum == 1)
                    adapter.refreshView(supplierResult, singleProductsList);
                else {
                    adapter.addProducts(singleProductsList);
                    if (singleProductsList == null)
                        pageNum--;
                }
                statusView.showBy(true, adapter);
            }
        }, 0);
    }

    /**
     * Merchant search sends only the keyword and ignores the filters. Its completion handler
     * always chains the goods request, so merchants and page-1 goods appear together.
     */
    private void requestSearchMerchant() {
        Map<String, String> map = new PramsMap.Builder("suppliers_list")
                .put("keyword", keyWord)
                .getMap();
        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
            @Override
            public void onSuccess(String result, int flag) {
                try {
                    SupplierListResp response = JSON.parseObject(result, SupplierListResp.class);
                    if (response.getError() == 0) {
                        supplierResult = response.getResult();
                    } else {
                        supplierResult = null;
                        if (response.getMessage() != null && response.getMessage().length() > 0)
                            com.gartenix.openapi.utils.ToastUtil.show(MallSearchResultActivity.this, response.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b, int flag) {
                supplierResult = null;
            }

            @Override
            public void onFinished(int flag) {
                requestSearchGoods();
            }
        }, 0);
    }

    /**
     * Created in onCreate; shows the loading, empty and failure states over the refresh layout.
     */
    private StatusView statusView;
    /**
     * Starts true; the text watcher updates it on every edit.
     */
    private boolean canSearch = true;
    private boolean loadingMore;
    /**
     * Sort order, price order and goods style sent as order_index, order_price and type_id; 0
     * means unset.
     */
    private int indexId;
    private int priceId;
    private long styleId;

    @Override
    public void onClick(View view) {
        if (view.getId() == btnBack.getId()) {
            finish();
        } else if (view.getId() == btnGoodsCart.getId()) {
            ShoppingCartActivity.start(this, null);
        }
    }

}
