/*
 * Shows one mall category: its subcategories and a paged list of its products, together in a
 * single RecyclerView driven by MallCategoryAdapter. The CategoryAttr comes in through the
 * arguments set by newInstance. It is read only once the fragment is visible to the user, which
 * fills the subcategories and starts the first product request. requestProducts sends attrId and
 * page; its callback passes page 1 to addProducts and later pages to loadMoreProduct and updates
 * hasNext. Pull to refresh resets page to 1, and reaching the end of the list while hasNext holds
 * asks for the next page. The scroll listener also drives a back-to-top button and pauses Glide
 * image loads during flings.
 */
package com.gartenix.homebar.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartenix.homebar.adapter.MallCategoryAdapter;
import com.gartenix.homebar.adapter.mall.CategoryType;
import com.gartenix.homebar.adapter.mall.ProductType;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.CategoryAttr;
import com.gartenix.homebar.model.MallCategory;
import com.gartenix.homebar.model.SingleProduct;
import com.gartenix.homebar.model.SingleProductsList;
import com.gartenix.homebar.packet.SingleProductsResponse;
import com.gartenix.homebar.ui.base.BaseFrag;
import com.gartenix.homebar.utils.ConfigHelper;
import com.gartenix.homebar.widget.NoRecyclerAnim;
import com.gartenix.homebar.widget.StatusView;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.bumptech.glide.Glide;
import com.jalvenex.homebar.R;

import core.mate.util.ViewUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MallCateFragment extends BaseFrag {

    private static final String KEY_MALL_CATEGORY = "KEY_MALL_CATEGORY";
    private MallCategoryAdapter adapter;
    private List<MallCategory> categories;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Whether the server reports another page. It is false until the first response and is cleared
     * as soon as a load-more starts, so repeated idle events don't send a second request.
     */
    private boolean hasNext = false;
    /**
     * 1-based page number sent with each request; the callback also uses it to choose which
     * adapter method gets the results.
     */
    private int page = 1;
    /**
     * Set from the CategoryAttr in setUserVisibleHint before the first request.
     */
    private String attrId;
    private StatusView statusView;
    private LinearLayoutManager layoutMgr;
    /**
     * Field shared with the scroll listener, which shows and hides the button.
     */
    View btnTop;

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mall_category, container, false);
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        layoutMgr = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutMgr);
        recyclerView.setItemAnimator(new NoRecyclerAnim());
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        final View btnTop = this.btnTop = view.findViewById(R.id.btn_scrollTop);
        btnTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.scrollToPosition(0);  // 滚回到顶部
                MallCateFragment.this.btnTop.setVisibility(View.GONE); // 隐藏回到顶部按钮
            }
        });
        refreshLayout.setColorSchemeResources(R.color.swipe_color);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh starts again from page 1.
                page = 1;
                requestProducts();
            }
        });
        // The StatusView wraps the refresh layout and shows loading until setUserVisibleHint or a
        // finished request shows content.
        statusView = new StatusView(getContext());
        statusView.merge(refreshLayout);
        statusView.showLoading();
        adapter = new MallCategoryAdapter();
        adapter.productType.setListener(new ProductType.OnProductListener() {
            @Override
            public void onProduct(SingleProduct product) {
                ProductDetailActivity.start(getContext(), product.getGoods_id());
            }
        });
        adapter.categoryType.setListener(new CategoryType.OnCategoryListener() {
            @Override
            public void onCategoryClick(MallCategory category) {
                ProductActivity.startByCategory(getContext(), category.getCat_name(), category.getCat_id());
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isScrolled = false;
            int lastVisibleItem;
            // Scroll distance after which the back-to-top button may appear: 1.5 screen heights,
            // e.g. 2880 px on a 1920 px screen.
            private int visiblePos = (int) (ViewUtil.getScreenHeight() * 1.5);
            // Running sum of vertical scroll since the listener was added.
            private int curY;

            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isScrolled && lastVisibleItem + 1 >= adapter.getItemCount() && hasNext) {// 当最后item可见时
                    // Load more only when scrolling stops after a downward move, the last item is
                    // visible and hasNext holds: with 20 items, last visible position 19 gives 19
                    // + 1 >= 20. hasNext is cleared first so that later idle events can't start a
                    // second request.
                    hasNext = false;
                    // The page is advanced before the request, which runs after a one-second delay
                    // with the spinner shown.
                    page++;
                    refreshLayout.setRefreshing(true);
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestProducts();
                            isScrolled = false;
                        }
                    }, 1000);
                }
                // Glide requests pause while the list flings and resume when it is dragged or
                // stops.
                switch (newState) {
                    //当不滚动的时候
                    case RecyclerView.SCROLL_STATE_IDLE:
                        Glide.with(getContext()).resumeRequests();
                        break;
                    //拖动
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        Glide.with(getContext()).resumeRequests();
                        break;
                    //惯性滚动的时候
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        Glide.with(getContext()).pauseRequests();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Records whether the last move was downward, which the load-more check needs.
                isScrolled = dy > 0;
                lastVisibleItem = layoutMgr.findLastVisibleItemPosition();
                curY += dy;
                if (curY >= visiblePos) {  // 滚动距离超过1.5倍屏幕高度时才可能出现回到顶部按钮
                    if (dy > 0) {// 向下滑动，隐藏回到顶部按钮
                        if (MallCateFragment.this.btnTop.getVisibility() != View.GONE) {
                            MallCateFragment.this.btnTop.setVisibility(View.GONE);
                        }
                    } else if (dy < 0) { // 显示
                        if (MallCateFragment.this.btnTop.getVisibility() != View.VISIBLE) {
                            MallCateFragment.this.btnTop.setVisibility(View.VISIBLE);
                        }
                    }
                } else {// 未超过时隐藏回到顶部按钮
                    if (MallCateFragment.this.btnTop.getVisibility() != View.GONE) {
                        MallCateFragment.this.btnTop.setVisibility(View.GONE);
                    }
                }
            }
        });
        // setUserVisibleHint can arrive before the view exists, while statusView is still null and
        // nothing loads; calling it again here starts the load for a fragment that is already
        // visible.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only when the fragment is visible and content isn't shown yet. showContent is
        // called before the request, so later visibility changes don't reload.
        if (isVisibleToUser && statusView != null && !statusView.isShowContent()) {
            CategoryAttr categoryAttr = (CategoryAttr) getArguments().getSerializable(KEY_MALL_CATEGORY);
            // Without a CategoryAttr the loading view stays up and nothing is requested.
            if (categoryAttr == null) return;
            this.categories = categoryAttr.getCat_list();
            adapter.refresh(categories);
            statusView.showContent();
            attrId = categoryAttr.getId();
            requestProducts();
        }
    }

    /**
     * The CategoryAttr is stored as a Serializable argument and read back in setUserVisibleHint.
     */
    public static MallCateFragment newInstance(CategoryAttr categoryAttr) {
        MallCateFragment categoryFragment = new MallCateFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_MALL_CATEGORY, categoryAttr);
        categoryFragment.setArguments(args);
        return categoryFragment;
    }

    private void requestProducts() {
        Map<String, String> params = new HashMap<>();
        params.put("act", "goods_list");
        params.put("attr_id", attrId);
        // The page goes as a decimal string, e.g. "2".
        params.put("page", page + "");
        // In the merchant app the request is flagged with is_merchants=1 and carries suppliers_id
        // only when a merchant id is stored.
        if (HomebarApplication.getInstance().appType == HomebarApplication.AppType.MERCHANT) {
            String merchantId = ConfigHelper.getMerchantId();
            if (!TextUtils.isEmpty(merchantId)) {
                params.put("suppliers_id", merchantId);
            }
            params.put("is_merchants", "1");
        }
        HomebarApplication.aiiRequest.get(params, new AIIResponseCallback<String>() {
            @Override
            public void onSuccess(String response, int resultCount) {
                super.onSuccess(response, resultCount);
                try {
                    SingleProductsResponse productsResponse = JSON.parseObject(response, SingleProductsResponse.class);
                    SingleProductsList result = null;
                    if (productsResponse != null) {
                        result = productsResponse.getResult();
                    }
                    // A missing result leaves hasNext as it was, so after a load-more returns no
                    // result it stays false and paging stops.
                    if (result != null) {
                        hasNext = result.hasNext();
                        // Page 1, from the first load or a refresh, goes to addProducts; later
                        // pages go to loadMoreProduct.
                        if (page == 1) {
                            adapter.addProducts(result);
                        } else {
                            adapter.loadMoreProduct(result);
                        }
                    }
                } catch (Exception e) {
                    // Parse errors are printed and swallowed, and the list keeps the items it
                    // already had.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished(int timestamp) {
                // Stops the spinner and shows content once the request finishes.
                refreshLayout.setRefreshing(false);
                statusView.showContent();
            }
        }, 0);

    }
}
