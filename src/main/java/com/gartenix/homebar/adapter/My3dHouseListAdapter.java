package com.gartenix.homebar.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.gartenix.homebar.model.My3dHouse;
import com.gartenix.homebar.ui.My3dHouseActivity;
import com.gartenix.homebar.utils.ImageUtil;
import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleAdapter;
import core.mate.adapter.SimpleViewHolder;

import java.util.Collection;

/**
 * 我的3D户型的适配器
 * <p>
 * One row per house with its plan, name, size and state. On the my-houses screen a house not paid
 * for yet has a button that starts paying for it.
 */
public class My3dHouseListAdapter extends SimpleAdapter<My3dHouse> implements View.OnClickListener {

    public My3dHouseListAdapter() {
        super(R.layout.item_house);
    }

    public My3dHouseListAdapter(Collection<My3dHouse> houses) {
        super(R.layout.item_house, houses);
    }

    @Override
    protected void onViewHolderCreated(SimpleViewHolder<My3dHouse> holder, int viewType) {
        super.onViewHolderCreated(holder, viewType);
        holder.setOnClickListener(R.id.button_house_item_pay, this);
        // A focusable button would keep the list from getting taps on the row.
        holder.getViewById(R.id.button_house_item_pay).setFocusable(false);
    }

    @Override
    protected void bindViewData(SimpleViewHolder<My3dHouse> holder, int position, My3dHouse data, int viewType) {
        ImageView imgView = holder.getViewById(R.id.imageView_house_item_img);
        ImageUtil.loadImage(imgView.getContext(), imgView, data.getHouse_img(), R.drawable.image_empty);
        holder.setText(R.id.textView_house_item_name, data.getCommunity_name());
        // Reads like "region  type  90㎡", with two spaces between the parts.
        holder.setText(R.id.textView_house_item_info, data.getRegion_name() + "  " + data.getHouse_type() + "  " + data.getHouse_area() + "㎡");
        // Status "1" is a scene still being made, "0" one ready to enter.
        holder.setText(R.id.textView_house_item_state, "1".equals(data.getStatus()) ? "制作中" : "已完成");
        Context context = holder.getView().getContext();
        // The pay button shows only when is_paid is not "1" and the list sits in
        // My3dHouseActivity. Any other screen hides it for every house.
        holder.setVisible(R.id.button_house_item_pay, !"1".equals(data.getIs_paid()) && context instanceof My3dHouseActivity);
    }

    @Override
    public void onClick(View v) {
        SimpleViewHolder holder = (SimpleViewHolder) v.getTag();
        // Position is read at tap time, so a recycled row pays for the house it shows now. A
        // negative position drops the tap.
        int position = holder.getPosition();
        if (position >= 0 && v.getContext() instanceof My3dHouseActivity) {
            ((My3dHouseActivity) v.getContext()).prepareHousePay(getItem(position).getId(), true);
        }
    }
}
