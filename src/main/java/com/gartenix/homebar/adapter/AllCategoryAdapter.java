/*
 * Builds each category-group row in code rather than from a layout. Child 0 of the row is a title
 * TextView and child 1 is a four-column nested RecyclerView with its own SonCategoryAdater.
 * createViewHolder makes these views once per holder, and bindViewData finds them by that child
 * order. It then hands the grid's adapter the current listener and the group's sub-categories.
 * setListener rebinds every row, so grids already on screen pick up the new listener.
 */
package com.gartenix.homebar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartenix.homebar.model.CategoryAttr;
import com.gartenix.homebar.model.MallCategory;
import com.gartenix.homebar.utils.ImageUtil;
import com.jalvenex.homebar.R;

import core.mate.adapter.CoreRecyclerAdapter;
import core.mate.adapter.SimpleRecyclerAdapter;
import core.mate.adapter.SimpleRecyclerViewHolder;
import core.mate.util.ViewUtil;

/**
 * 全部分类的适配器
 * <p>
 * One row per category group: its name above a grid of its sub-categories. Taps on a
 * sub-category go to the listener with that grid as the parent.
 */
public class AllCategoryAdapter extends CoreRecyclerAdapter<CategoryAttr, SimpleRecyclerViewHolder> {

    private static final int SPAN_COUNT = 4;

    /**
     * One listener shared by every row's grid adapter. It is applied at bind time and stays null
     * until setListener is called.
     */
    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
        // Grid adapters of rows already bound still hold the old listener, so every row is bound
        // again to hand them the new one.
        notifyDataSetChanged();
    }

    @Override
    protected SimpleRecyclerViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        int dp12 = ViewUtil.dpToPx(12);
        TextView titleView = new TextView(context);
        titleView.setPadding(dp12, dp12, dp12, dp12);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setTextColor(Color.rgb(51, 51, 51));
        row.addView(titleView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The grid is created once per view holder and reused when the row is recycled for another
        // group.
        RecyclerView sonView = new RecyclerView(context);
        sonView.setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
        // Turned off so the inner grid does not take part in nested scrolling with the outer list.
        sonView.setNestedScrollingEnabled(false);
        sonView.setAdapter(new SonCategoryAdater());
        row.addView(sonView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return new SimpleRecyclerViewHolder(row);
    }

    @Override
    protected void bindViewData(SimpleRecyclerViewHolder holder, int position, CategoryAttr data, int viewType) {
        LinearLayout row = holder.getCastView();
        ((TextView) row.getChildAt(0)).setText(data.getName());
        // Relies on the child order from createViewHolder, with 0 the title and 1 the grid;
        // changing that order there breaks these casts.
        RecyclerView sonView = (RecyclerView) row.getChildAt(1);
        SonCategoryAdater adapter = (SonCategoryAdater) sonView.getAdapter();
        // Set again on every bind, so a recycled row's grid adapter takes the current listener
        // rather than one set earlier.
        adapter.setOnItemClickListener(listener);
        adapter.display(data.getCat_list());
    }

    /**
     * The sub-categories of one group.
     */
    public static class SonCategoryAdater extends SimpleRecyclerAdapter<MallCategory> {

        public SonCategoryAdater() {
            super(R.layout.fragment_mall_category_item);
        }

        @Override
        protected void bindViewData(SimpleRecyclerViewHolder holder, int position, MallCategory data, int viewType) {
            ImageView imgView = holder.getViewById(R.id.imageView_fragment_mall_category_item_img);
            ImageUtil.loadImage(holder.itemView.getContext(), imgView, data.getThumb());
            holder.setText(R.id.textView_fragment_mall_category_item_title, data.getCat_name());
        }
    }
}
