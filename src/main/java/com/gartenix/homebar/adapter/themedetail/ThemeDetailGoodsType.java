/*
 * Shows a list of goods as a horizontal strip, 200dp tall, nested inside one row of an outer
 * RecyclerView. Each row's item view is itself a RecyclerView. When its holder is created, it gets
 * a horizontal layout manager and its own GoodsAdapter. Each bind then only hands the wrapped
 * goods list to that inner adapter. The click listener and image loader are set on the type from
 * outside: the listener is read when a holder is built, the loader each time a goods cell binds.
 */
package com.gartenix.homebar.adapter.themedetail;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.gartenix.homebar.model.ThemeDetialGood;
import com.gartenix.homebar.utils.LoadImageTools;
import com.gartenix.openapi.utils.AiiUtil;
import com.jalvenex.homebar.R;

import core.mate.adapter.CoreRecyclerAdapter;
import core.mate.adapter.SimpleRecyclerAdapter;
import core.mate.adapter.SimpleRecyclerType;
import core.mate.adapter.SimpleRecyclerViewHolder;

import java.util.List;

public class ThemeDetailGoodsType extends SimpleRecyclerType<ThemeDetailGoodsType.GoodsListWrapper> {

    /**
     * Passed to each inner adapter when its holder is created, so it must be set before rows are
     * built; a later change does not reach rows that already exist.
     */
    private CoreRecyclerAdapter.OnItemClickListener onItemClickListener;
    /**
     * Read by every GoodsAdapter at bind time, so it must be set before any goods cell binds.
     */
    private LoadImageTools imageTools;

    public void setOnItemClickListener(CoreRecyclerAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setImageTools(LoadImageTools imageTools) {
        this.imageTools = imageTools;
    }

    public ThemeDetailGoodsType() {
        super(R.layout.activity_theme_detail_goods);
    }

    @Override
    protected void onViewHolderCreated(SimpleRecyclerViewHolder viewHolder) {
        super.onViewHolderCreated(viewHolder);
        // The layout's root view is cast to RecyclerView, so the goods layout must have one as its
        // root.
        RecyclerView recyclerView = (RecyclerView) viewHolder.itemView;
        LinearLayoutManager layoutMgr = new LinearLayoutManager(recyclerView.getContext());
        layoutMgr.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutMgr);
        recyclerView.setAdapter(new GoodsAdapter().setOnItemClickListener(onItemClickListener));
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) recyclerView.getLayoutParams();
        // A fixed 200dp is converted to pixels and applied through the layout params the outer
        // RecyclerView gave this child.
        params.height = AiiUtil.dip2px(recyclerView.getContext(), 200);
        recyclerView.setLayoutParams(params);
    }

    @Override
    public void bindViewData(SimpleRecyclerViewHolder holder, int position, GoodsListWrapper data) {
        RecyclerView recyclerView = (RecyclerView) holder.itemView;
        // Reuses the adapter attached in onViewHolderCreated, so rebinding a recycled row only
        // swaps the goods data.
        GoodsAdapter adapter = (GoodsAdapter) recyclerView.getAdapter();
        adapter.display(data.goods);
    }

    private class GoodsAdapter extends SimpleRecyclerAdapter<ThemeDetialGood> {

        public GoodsAdapter() {
            super(R.layout.activity_theme_detail_goods_item);
        }

        @Override
        protected void bindViewData(SimpleRecyclerViewHolder viewHolder, int position, ThemeDetialGood data, int viewType) {
            viewHolder.setText(R.id.textView_theme_detail_goods_item_title, data.getGoods_name());
            imageTools.setLoadImage(data.getGoods_thumb(), (ImageView) viewHolder.getViewById(R.id.imageView_theme_detail_goods_item_img));
        }

    }

    /**
     * Gives the goods list its own class to serve as this row type's data.
     */
    public static class GoodsListWrapper {
        List<ThemeDetialGood> goods;

        public GoodsListWrapper(List<ThemeDetialGood> goods) {
            this.goods = goods;
        }
    }

}
