/*
 * Binds each Supplier into an activity_supplierlist_item row of a RecyclerView: the logo through
 * one shared LoadImageTools, then the name, description and goods count as text.
 */
package com.gartenix.homebar.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.gartenix.homebar.model.Supplier;
import com.gartenix.homebar.utils.LoadImageTools;
import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleRecyclerAdapter;
import core.mate.adapter.SimpleRecyclerViewHolder;

/**
 * 商户列表的适配器
 * <p>
 * One row per merchant: logo, name, introduction and goods count.
 */
public class SupplierAdapter extends SimpleRecyclerAdapter<Supplier> {

    /**
     * One loader serves all rows, with image_empty as its placeholder image.
     */
    private final LoadImageTools tools = new LoadImageTools(R.drawable.image_empty);

    public SupplierAdapter() {
        super(R.layout.activity_supplierlist_item);
    }

    @Override
    protected void bindViewData(SimpleRecyclerViewHolder holder, int position, Supplier data, int viewType) {
        ImageView imageView = holder.getViewById(R.id.imageView_supplierList_item_logo);
        tools.setLoadImage(data.getSupplier_thumb(), imageView);
        holder.setText(R.id.textView_supplierList_item_name, data.getName());
        // A null or empty description shows the fixed text 暂无简介 instead of a blank line.
        holder.setText(R.id.textView_supplierList_item_desc, TextUtils.isEmpty(data.getDescription()) ? "暂无简介" : data.getDescription());
        holder.setText(R.id.textView_supplierList_item_goodsCount, data.getGoods_count());
    }
}
