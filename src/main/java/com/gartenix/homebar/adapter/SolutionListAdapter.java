/*
 * Lists work rooms, each row with a thumbnail, name, description and a strip of product thumbnails
 * built in bindViewData. For each of a room's goods not marked not-sale, one image view is
 * inflated, sized and tagged with its Goods. The adapter itself is the click listener for those
 * views, and onClick reads the tag to open ProductDetailActivity with that goods id.
 */
package com.gartenix.homebar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gartenix.homebar.model.Goods;
import com.gartenix.homebar.model.WorkRoom;
import com.gartenix.homebar.ui.ProductDetailActivity;
import com.gartenix.homebar.utils.LoadImageTools;
import com.gartenix.widget.SquareImageView;
import com.gartenix.openapi.utils.AiiUtil;
import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleAdapter;
import core.mate.adapter.SimpleViewHolder;

public class SolutionListAdapter extends SimpleAdapter<WorkRoom> implements View.OnClickListener {

    /**
     * One 80 dp square LayoutParams object shared by every product thumbnail, so changing it would
     * resize all of them.
     */
    private ViewGroup.LayoutParams layoutParams;
    private final Context context;
    private LoadImageTools imageTools;
    private int dp2;

    public SolutionListAdapter(Context context) {
        super(R.layout.solution_list_item);
        this.context = context;
        imageTools = new LoadImageTools(R.drawable.image_empty, R.drawable.image_empty);
        layoutParams = new ViewGroup.LayoutParams(AiiUtil.dip2px(context, 80), AiiUtil.dip2px(context, 80));
        dp2 = AiiUtil.dip2px(context, 2);
    }

    @Override
    protected void bindViewData(SimpleViewHolder<WorkRoom> holder, int position, WorkRoom item, int viewType) {
        SquareImageView square = holder.getViewById(R.id.solution_list_image);
        imageTools.setLoadImage(item.getRoom_thumb(), square);
        holder.setText(R.id.solution_title, item.getName());
        holder.setText(R.id.solution_detail, item.getDescription());

        // A null goods list hides the strip; an empty list shows it with no thumbnails.
        if (item.getGoodses() == null) {
            holder.setVisibility(R.id.hs_work_good_shows, View.GONE);
        } else {
            holder.setVisibility(R.id.hs_work_good_shows, View.VISIBLE);
            LinearLayout solutionProduct = (LinearLayout) holder.getViewById(R.id.solution_product);
            // Clears thumbnails left from the room this recycled row showed before; without it
            // they would pile up.
            solutionProduct.removeAllViews();
            for (Goods goods : item.getGoodses()) {
                // A not_sale value of 1 skips the product, so a room whose goods all have it shows
                // an empty strip.
                if (goods.getNot_sale() == 1) {
                    continue;
                }
                ImageView imageView = (ImageView) getInflater().inflate(R.layout.horizontal_list_item, solutionProduct, false);
                imageView.setLayoutParams(layoutParams);
                imageView.setPadding(dp2, 0, dp2, 0);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setTag(goods);
                imageTools.setLoadImage(goods.getGoods_thumb(), imageView);
                imageView.setOnClickListener(this);
                solutionProduct.addView(imageView);
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Only product thumbnails register this listener, and each is tagged with its Goods first.
        Goods goods = (Goods) v.getTag();
        ProductDetailActivity.start(context, goods.getGoods_id());
    }
}
