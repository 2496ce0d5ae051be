/*
 * Lays out mall products in a recycler grid, with several products per row. split cuts a flat
 * product list into SingleProducts groups of row entries each, and each group becomes one recycler
 * item. onViewHolderCreated builds a horizontal LinearLayout that holds row item views separated
 * by spacers. bindViewData then fills those slots in order from the group and hides the empty
 * ones. A click on a filled slot goes to the OnProductListener set through setListener.
 */
package com.gartenix.homebar.adapter.mall;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.SingleProduct;
import com.gartenix.homebar.utils.ConfigHelper;
import com.gartenix.homebar.utils.ImageUtil;
import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleRecyclerType;
import core.mate.adapter.SimpleRecyclerViewHolder;
import core.mate.adapter.SimpleViewHolder;
import core.mate.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class ProductType extends SimpleRecyclerType<ProductType.SingleProducts> {

    /**
     * Number of slots per row, read once from an integer resource when the class loads. split,
     * SingleProducts and the row layout all size themselves by this value, so they always agree.
     */
    private static int row = HomebarApplication.getInstance().getResources().getInteger(R.integer.product_row_num);

    /**
     * A null list gives an empty result. Otherwise, with row 2 and five products, the groups are
     * [0,1], [2,3] and [4,null], so only the last group can have null tail slots.
     */
    public static List<SingleProducts> split(List<SingleProduct> datas) {
        List<SingleProducts> arrays;
        if (datas == null) {
            arrays = new ArrayList<>(0);
        } else {
            int size = datas.size();
            arrays = new ArrayList<>();
            for (int i = 0; i < size; i += row) {
                SingleProducts pair = new SingleProducts();
                SingleProduct[] ts = new SingleProduct[row];
                for (int j = 0; j < row; j++) {
                    // Guards the final short group, whose slots past the end of the list stay
                    // null.
                    if ((i + j) < size) ts[j] = datas.get(i + j);
                }
                pair.setProducts(ts);
                arrays.add(pair);
            }
        }

        return arrays;
    }

    public static class SingleProducts {
        /**
         * Always row entries long, with null entries marking empty slots.
         */
        final SingleProduct[] products;

        public SingleProducts() {
            products = new SingleProduct[row];
        }

        /**
         * Copies entry by entry, so the argument must not hold more than row entries or the copy
         * runs past the array.
         */
        public SingleProducts setProducts(SingleProduct... products) {
            for (int i = 0; i < products.length; i++) {
                this.products[i] = products[i];
            }
            return this;
        }
    }

    public ProductType() {
        super(LinearLayout.class);
    }

    @Override
    public void onViewHolderCreated(SimpleRecyclerViewHolder vh) {
        super.onViewHolderCreated(vh);

        LinearLayout group = (LinearLayout)vh.getCastView();
        group.setBackgroundColor(Color.TRANSPARENT);
        // The same 6dp is used both as the top padding and as the spacer width.
        int dp = ViewUtil.dpToPx(6);
        group.setPadding(0, dp, 0, 0);
        group.setOrientation(LinearLayout.HORIZONTAL);
        // The weight sum equals row and each item view has weight 1 with zero width, so the items
        // share the width equally once the fixed-width spacers are taken out.
        group.setWeightSum(row);
        for (int i = 0; i < row; i++) {
            View view = getInflater().inflate(R.layout.fragment_mall_product_item, group, false);
            // The ProductHolder rides in the view tag so bindViewData can get it back without
            // looking it up again.
            view.setTag(new ProductHolder(view));
            group.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            // A spacer goes only between items and not after the last one, so the children run
            // item, spacer, item, and so on.
            if (i + 1 != row) group.addView(new View(getContext()), new LinearLayout.LayoutParams(dp, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        vh.setHolderSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void bindViewData(SimpleRecyclerViewHolder vh, int position, SingleProducts data) {
        LinearLayout group = (LinearLayout)vh.getCastView();
        // item views sit at even indexes, spacer views between them
        for (int i = 0; i < row; i++) {
            // With row 3 the items sit at children 0, 2 and 4.
            bindItemView((ProductHolder)group.getChildAt(i * 2).getTag(), data.products[i]);
        }
    }

    /**
     * Each bind resets holder.product and replaces the click listener, so a recycled view reports
     * the product that is bound now.
     */
    private void bindItemView(ProductHolder holder, SingleProduct data) {
        if (holder != null) {
            holder.setProduct(data);

            if (data != null) {
                holder.getView().setVisibility(View.VISIBLE);
                holder.setText(R.id.textView_fragment_mall_product_item_title, data.getGoods_name());
                holder.setText(R.id.tv_real_price, "￥" + data.getRealPrice());
                ImageView imgView = (ImageView) holder.getViewById(R.id.imageView_fragment_mall_product_item_img);

                if (!TextUtils.isEmpty(data.getGoods_thumb())) {
                    ImageUtil.loadImage(holder.getView().getContext(), imgView, data.getGoods_thumb());
                } else {
                    imgView.setImageResource(R.drawable.image_empty);
                }
                // The deal tag shows only to logged-in designer users. INVISIBLE for non-direct
                // deals keeps its space, while GONE for other users removes it from the layout.
                if (ConfigHelper.isUserLogin() && ConfigHelper.getUserLogin().isDesignerType()) {
                    holder.getViewById(R.id.tv_deal).setVisibility(data.isDirectDeal() ? View.VISIBLE : View.INVISIBLE);
                } else {
                    holder.getViewById(R.id.tv_deal).setVisibility(View.GONE);
                }
                holder.getCastView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onProduct(data);
                    }
                });
            } else {
                // INVISIBLE rather than GONE keeps the empty slot's weighted width, so the filled
                // slots in a short last row line up with those in full rows.
                holder.getView().setVisibility(View.INVISIBLE);
            }
        }
    }

    private ProductType.OnProductListener listener;

    public void setListener(ProductType.OnProductListener listener) {
        this.listener = listener;
    }

    public interface OnProductListener {
        void onProduct(SingleProduct product);
    }

    private static class ProductHolder extends SimpleViewHolder {
        SingleProduct product;

        public void setProduct(SingleProduct product) {
            this.product = product;
        }

        public SingleProduct getProduct() {
            return product;
        }

        public ProductHolder(View view) {
            super(view);
        }
    }
}
