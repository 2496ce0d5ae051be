package com.gartenix.homebar.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.gartenix.homebar.model.SingleProduct;
import com.gartenix.homebar.utils.ConfigHelper;
import com.gartenix.homebar.utils.ImageUtil;
import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleRecyclerAdapter;
import core.mate.adapter.SimpleRecyclerViewHolder;

/**
 * 单品列表的适配器
 * <p>
 * One card per goods, as on the mall page: cover, name and price, and for designers the direct
 * deal badge.
 */
public class SingleProductsAdapter extends SimpleRecyclerAdapter<SingleProduct> {

    public SingleProductsAdapter() {
        super(R.layout.fragment_mall_product_item);
    }

    @Override
    protected void bindViewData(SimpleRecyclerViewHolder holder, int position, SingleProduct data, int viewType) {
        holder.setText(R.id.textView_fragment_mall_product_item_title, data.getGoods_name());
        holder.setText(R.id.tv_real_price, "￥" + data.getRealPrice());
        ImageView imgView = holder.getViewById(R.id.imageView_fragment_mall_product_item_img);
        // A null or empty thumb address shows the placeholder, so a recycled card never keeps the
        // previous goods' image.
        if (!TextUtils.isEmpty(data.getGoods_thumb())) {
            ImageUtil.loadImage(imgView.getContext(), imgView, data.getGoods_thumb());
        } else {
            imgView.setImageResource(R.drawable.image_empty);
        }
        // The deal badge keeps its space for designers and is gone for everyone else.
        if (ConfigHelper.isUserLogin() && ConfigHelper.getUserLogin().isDesignerType()) {
            // INVISIBLE keeps every designer's card laid out the same, whether or not the goods is
            // a direct deal.
            holder.setVisibility(R.id.tv_deal, data.isDirectDeal() ? View.VISIBLE : View.INVISIBLE);
        } else {
            holder.setVisibility(R.id.tv_deal, View.GONE);
        }
    }
}
