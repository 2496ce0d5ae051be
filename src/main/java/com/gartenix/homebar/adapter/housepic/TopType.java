/*
 * Row type that inflates a fixed header layout and binds no data, so every row of this type shows
 * the layout exactly as inflated.
 */
package com.gartenix.homebar.adapter.housepic;

import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleRecyclerType;
import core.mate.adapter.SimpleRecyclerViewHolder;

public class TopType extends SimpleRecyclerType<TopType> {

    public TopType(){
        super(R.layout.fragment_housepic_top);
    }
    @Override
    public void bindViewData(SimpleRecyclerViewHolder viewHolder, int position, TopType data) {

    }
}
