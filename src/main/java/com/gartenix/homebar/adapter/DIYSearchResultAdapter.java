/*
 * Binds each HouseNumber from a house-type search to a house row: the plan image, the community
 * name, a region, type and area line, and a label telling whether a 3D plan exists.
 */
package com.gartenix.homebar.adapter;

import android.widget.ImageView;

import com.gartenix.homebar.model.HouseNumber;
import com.gartenix.homebar.utils.ImageUtil;
import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleAdapter;
import core.mate.adapter.SimpleViewHolder;

/**
 * 户型搜索结果的适配器
 * <p>
 * One row per house type found in a community: its plan, community, size and whether a 3D model
 * of it exists.
 */
public class DIYSearchResultAdapter extends SimpleAdapter<HouseNumber> {

    public DIYSearchResultAdapter() {
        super(R.layout.item_house);
    }

    @Override
    protected void onViewHolderCreated(SimpleViewHolder<HouseNumber> holder, int viewType) {
        super.onViewHolderCreated(holder, viewType);
        // The shared house row's pay button is hidden once, when the holder is made; binding never
        // shows it again.
        holder.setVisible(R.id.button_house_item_pay, false);
    }

    @Override
    protected void bindViewData(SimpleViewHolder<HouseNumber> holder, int position, HouseNumber data, int viewType) {
        ImageView imgView = holder.getViewById(R.id.imageView_house_item_img);
        ImageUtil.loadImage(imgView.getContext(), imgView, data.getHouse_img(), R.drawable.image_empty);
        holder.setText(R.id.textView_house_item_name, data.getCommunity_name());
        holder.setText(R.id.textView_house_item_info, data.getRegion_name() + "  " + data.getHouse_type_name() + "  " + data.getHouse_area() + "㎡");
        // Only has_3d equal to 1 counts as having a 3D plan; any other value reads as none.
        holder.setText(R.id.textView_house_item_state, data.getHas_3d() == 1 ? "有3D户型" : "暂无3D户型");
    }
}
