/*
 * Fills a grid with goods style names and marks as selected the cell whose name equals the chosen
 * one.
 */
package com.gartenix.homebar.adapter;

import android.widget.TextView;

import com.gartenix.homebar.model.GoodsStyle;
import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleAdapter;
import core.mate.adapter.SimpleViewHolder;

import java.util.Collection;

/**
 * Grid of goods styles for the product style filter; the selected style is highlighted by name.
 */
public class GoodsStyleGridAdapter extends SimpleAdapter<GoodsStyle> {

    /**
     * While null, no cell is marked, since equals against null is false for every name.
     */
    private String selected;

    public GoodsStyleGridAdapter(Collection<GoodsStyle> items) {
        super(R.layout.style_grid_item, items);
    }

    public void setSelected(String selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    @Override
    protected void bindViewData(SimpleViewHolder<GoodsStyle> holder, int position, GoodsStyle data, int viewType) {
        TextView textView = (TextView) holder.getViewById(R.id.work_style_text);
        textView.setText(data.getName());
        // The match is by name, so styles that share a name are all marked selected together.
        textView.setSelected(data.getName().equals(selected));
    }
}
