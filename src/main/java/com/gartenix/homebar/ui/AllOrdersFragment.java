/*
 * Lists orders fetched from the server in a swipe-menu list, where each row can be swiped to
 * reveal a delete icon, with an empty-state view when nothing comes back. The list is refetched
 * from initData, on every onResume, whenever the fragment is shown again and through
 * UpdateAllOrdersFragment. Each fetch clears and refills the shared oders list behind the adapter.
 * A delete sends the row's goods id to the server and, on success, refetches the list. Tapping a
 * row opens the product detail page, and the empty-view link switches MainActivity to its mall
 * tab.
 */
package com.gartenix.homebar.ui;

import com.gartenix.homebar.ui.base.BaseFrag;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartenix.homebar.adapter.ShoppingCartListViewAdapter;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.ShoppingCartOder;
import com.gartenix.homebar.model.Default2Response;
import com.gartenix.homebar.packet.ShoppingCartOderListResponse;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.ToastUtil;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.jalvenex.homebar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @desc 全部订单
 */
public class AllOrdersFragment extends BaseFrag {

    private SwipeMenuListView allOdersLV;
    private ShoppingCartListViewAdapter adapter;
    /**
     * Backing list owned by the adapter and indexed by swipe-menu position, so it must stay in
     * step with what the list shows.
     */
    private List<ShoppingCartOder> oders;
    private TextView toSingleProduct;
    private View emptyView;

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_allorders, container, false);
        emptyView = view.findViewById(R.id.emptyView);
        allOdersLV = (SwipeMenuListView) view.findViewById(R.id.lv_all_oders);
        oders = new ArrayList<>();
        // 创建订单Adapter
        adapter = new ShoppingCartListViewAdapter(oders);
        adapter.setOnShoppingOrderClickListener(new ShoppingCartListViewAdapter.OnShoppingOrderClickListener() {
            @Override
            public void onOrderClick(ShoppingCartOder oder) {
                ProductDetailActivity.start(getContext(), oder.getGoods_id());
            }
        });
        // 设置订单ListView的Adapter
        allOdersLV.setAdapter(adapter);

        allOdersLV.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                deleteItem.setBackground(new ColorDrawable(Color.WHITE));
                // The bitmap is decoded only to read its pixel width, so the swipe button is
                // exactly as wide as the delete icon.
                Bitmap bTmap = BitmapFactory.decodeResource(getResources(), R.drawable.collection_delete);
                int width = bTmap.getWidth();
                deleteItem.setWidth(width);
                deleteItem.setIcon(R.drawable.collection_delete);
                // Each row gets this one item, so the index passed to the click listener is always
                // 0 and is not checked.
                menu.addMenuItem(deleteItem);
            }
        });

        allOdersLV.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Reads the id from oders at the clicked position, which relies on the adapter
                // showing oders in the same order.
                long deleteGoodId = oders.get(position).getGoods_id();
                requestDeteleShoppingCartGood(deleteGoodId);
                // Returning false lets the swipe list close the opened menu after the click.
                return false;
            }
        });
        // 禁止父容器拦截触摸事件
        allOdersLV.getParent().requestDisallowInterceptTouchEvent(true);

        toSingleProduct = (TextView) view.findViewById(R.id.to_shouye_single_products);
        toSingleProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.start(getContext(), MainActivity.INDEX_MALL);
            }
        });
        return view;
    }

    @Override
    protected void initData() {
        requestOderList();
    }

    @Override
    public void onResume() {
        // Refetches on every resume, in addition to initData, so orders changed elsewhere show up
        // when the user returns to this screen.
        super.onResume();
        requestOderList();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to visible triggers a fetch; hiding the fragment sends nothing.
        if (!hidden) {
            requestOderList();
        }
    }

    private void requestOderList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("act", "order_list");
        map.put("order_status", "");
        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
            @Override
            public void onSuccess(String content, int index) {
                super.onSuccess(content, index);
                // Clearing first means a reply that fails to parse, or reports an error, leaves
                // the list empty instead of stale.
                oders.clear();
                try {
                    ShoppingCartOderListResponse shoppingCartOderListResponse = JSON.parseObject(content, ShoppingCartOderListResponse.class);
                    if (shoppingCartOderListResponse.getError() == 0) {
                        oders.addAll(shoppingCartOderListResponse.getResult().getGoods_list());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Notified even when parsing failed, since the list was already cleared above.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinished(int index) {
                super.onFinished(index);
                // An empty adapter shows the empty view and hides the list, otherwise the reverse;
                // both stay in the layout as INVISIBLE.
                emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.INVISIBLE);
                allOdersLV.setVisibility(!adapter.isEmpty() ? View.VISIBLE : View.INVISIBLE);
            }
        }, 0);
    }

    /**
     * Sends a batch_car request for one goods id, and refreshes the order list only when the reply
     * has error 0 and a result of 1.
     */
    private void requestDeteleShoppingCartGood(long id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("act", "batch_car");
        // The long id goes out as its decimal text, for example 42 becomes "42".
        map.put("goods_id", id + "");
        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
            @Override
            public void onSuccess(String content, int index) {
                super.onSuccess(content, index);
                try {
                    Default2Response result = JSON.parseObject(content, Default2Response.class);
                    if (result.getError() == 0) {
                        if (result.getResult() == 1) {
                            // The refetch is asynchronous, so the notify two lines down redraws
                            // the old list; the new rows appear when requestOderList's own
                            // callback notifies.
                            requestOderList();
                            ToastUtil.show(getActivity(), "删除商品成功！");
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.show(getActivity(), "删除商品失败！");
                        }
                    } else {
                        // A blank message shows no toast; otherwise a non-zero error shows the
                        // server's message as it is.
                        if (result.getMessage().trim() != null && result.getMessage().trim().length() > 0) {
                            ToastUtil.show(getActivity(), result.getMessage());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0);

    }

    /**
     * Public hook that lets other screens trigger the same refetch.
     */
    public void UpdateAllOrdersFragment() {
        requestOderList();
    }

}
