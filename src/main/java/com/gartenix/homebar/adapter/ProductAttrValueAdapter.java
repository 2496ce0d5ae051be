/*
 * Supplies one inflated tag view per goods attribute value to a FlowLayout, optionally adding a
 * fixed text after each label. The adapter keeps the same list instance it hands to TagAdapter, so
 * display() swaps that list's contents in place and then calls notifyDataChanged so the layout
 * redraws from it.
 */
package com.gartenix.homebar.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.gartenix.homebar.model.GoodsAttrValue;
import com.gartenix.homebar.widget.FlowLayout;
import com.gartenix.homebar.widget.TagAdapter;
import com.jalvenex.homebar.R;

import java.util.ArrayList;
import java.util.List;

public class ProductAttrValueAdapter extends TagAdapter<GoodsAttrValue> {

    private LayoutInflater inflater;
    private final List<GoodsAttrValue> list;
    private String titleTag;

    public ProductAttrValueAdapter() {
        this(new ArrayList<GoodsAttrValue>());
    }

    public ProductAttrValueAdapter(List<GoodsAttrValue> datas) {
        super(datas);
        this.list = datas;
    }

    public void display(List<GoodsAttrValue> data) {
        this.list.clear();
        // A null argument leaves the list empty rather than failing.
        if (data != null) {
            this.list.addAll(data);
        }
        notifyDataChanged();
    }

    public ProductAttrValueAdapter setTitleTag(String tag) {
        this.titleTag = tag;
        return this;
    }

    @Override
    public View getView(FlowLayout parent, int position, GoodsAttrValue t) {
        if (inflater == null)
            inflater = LayoutInflater.from(parent.getContext());
        // A new view is inflated on every call; none is reused.
        View view = inflater.inflate(R.layout.item_product_size, parent, false);
        TextView textView = (TextView) view.findViewById(R.id.tv_good_attr_color);
        // With titleTag "cm", a value "42" is shown as "42cm"; a null or empty tag shows the value
        // alone.
        if (TextUtils.isEmpty(titleTag)) {
            textView.setText(t.getAttr_value());
        } else {
            textView.setText(t.getAttr_value() + titleTag);
        }
        return view;
    }
}
