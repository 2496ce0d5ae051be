/*
 * Lists the goods of an order. SimpleAdapter inflates order_goods_item and calls bindViewData for
 * each position, which fills the texts and hands the cover image to one LoadImageTools shared by
 * all rows.
 */
package com.gartenix.homebar.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.gartenix.homebar.model.OrderGoods;
import com.gartenix.homebar.utils.LoadImageTools;
import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleAdapter;
import core.mate.adapter.SimpleViewHolder;

/**
 * 订单商品的适配器
 * <p>
 * The goods of an order being paid or looked at: cover, name, size, price and count.
 */
public class PayGoodsAdapter extends SimpleAdapter<OrderGoods> {

    /**
     * A single loader serves every row, with image_empty as its placeholder.
     */
    private final LoadImageTools imageTools = new LoadImageTools(R.drawable.image_empty);

    public PayGoodsAdapter() {
        super(R.layout.order_goods_item);
    }

    @Override
    protected void bindViewData(SimpleViewHolder<OrderGoods> holder, int position, OrderGoods goods, int viewType) {
        holder.setText(R.id.textView_order_goods_title, goods.getGoods_name());
        // The size line is hidden when the goods has no size; otherwise it reads "规格：" followed by
        // the size.
        holder.setVisible(R.id.textView_order_goods_sub, !TextUtils.isEmpty(goods.getGood_size()));
        holder.setText(R.id.textView_order_goods_sub, "规格：" + goods.getGood_size());
        holder.setText(R.id.textView_order_goods_price, "￥" + goods.getGoods_price());
        // The count reads like "x2".
        holder.setText(R.id.textView_order_goods_count, "x" + goods.getGoods_number());
        ImageView coverImg = holder.getViewById(R.id.imageView_order_goods_cover);
        imageTools.setLoadImage(goods.getGoods_thumb(), coverImg);
    }
}
