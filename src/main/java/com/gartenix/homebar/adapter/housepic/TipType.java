/*
 * Builds a recycler row type whose view is a plain TextView styled entirely in code and showing
 * one fixed hint text. Nothing depends on bound data, so all setup happens once when the holder is
 * created, and binding does nothing.
 */
package com.gartenix.homebar.adapter.housepic;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import core.mate.adapter.SimpleRecyclerType;
import core.mate.adapter.SimpleRecyclerViewHolder;
import core.mate.util.ViewUtil;

public class TipType extends SimpleRecyclerType<TipType> {
    public TipType(){
        super(TextView.class);
    }
    @Override
    public void onViewHolderCreated(SimpleRecyclerViewHolder viewHolder) {
        super.onViewHolderCreated(viewHolder);
        TextView tip  = (TextView)viewHolder.getCastView();
        // The text is set at holder creation rather than in bindViewData because it never changes,
        // so every row of this type shows the same hint.
        tip.setText("建议每一个空间都配置一张图（门、阳台等等位置的照片）以上，让我们的设计师更准确输出户型效果图。");

        tip.setTextColor(0xFF5A7392);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tip.setBackgroundColor(Color.WHITE);
        int padding = ViewUtil.dpToPx(12);
        tip.setPadding(padding, padding, padding, padding);
        viewHolder.setHolderSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void bindViewData(SimpleRecyclerViewHolder viewHolder, int position, TipType data) {

    }
}
