/*
 * Binds the name and price of a DecorateDetail into the header row that sits below the thumbnail.
 */
package com.gartenix.homebar.adapter.confrimdecorate;

import android.text.TextUtils;

import com.gartenix.homebar.model.DecorateDetail;
import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleRecyclerType;
import core.mate.adapter.SimpleRecyclerViewHolder;

public class TipType extends SimpleRecyclerType<DecorateDetail> {
    public TipType() {
        super(R.layout.frag_confirmdecorate_tip);
    }

    @Override
    public void bindViewData(SimpleRecyclerViewHolder holder, int type, DecorateDetail data) {
        holder.setText(R.id.textView_frag_confirmDecorate_tip_name, data.getName());
        // TextUtils.isEmpty covers both null and empty. A price of "120" shows as "120/㎡", while a
        // missing price shows the fixed placeholder text.
        holder.setText(R.id.textView_frag_confirmDecorate_tip_price, !TextUtils.isEmpty(data.getPrice()) ? data.getPrice() + "/㎡" : "暂无");
    }
}
