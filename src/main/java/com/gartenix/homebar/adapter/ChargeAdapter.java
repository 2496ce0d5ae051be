package com.gartenix.homebar.adapter;

import android.widget.ImageView;

import com.gartenix.homebar.pay.AbsPay;
import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleAdapter;
import core.mate.adapter.SimpleViewHolder;

/**
 * 充值方式的适配器
 * <p>
 * One row per payment channel: its icon, name and subtitle. The list's single choice marks the
 * channel used.
 */
public class ChargeAdapter extends SimpleAdapter<AbsPay> {

    /**
     * Rows keep the order of the pays given.
     */
    public ChargeAdapter(AbsPay... pays) {
        super(R.layout.item_charge_pay, pays);
    }

    @Override
    protected void bindViewData(SimpleViewHolder<AbsPay> holder, int position, AbsPay data, int viewType) {
        ImageView iconView = holder.getViewById(R.id.imageView_charge_item_icon);
        // getIcon is a drawable resource id.
        iconView.setImageResource(data.getIcon());
        holder.setText(R.id.textView_charge_item_name, data.getName());
        holder.setText(R.id.textView_charge_item_subTitle, data.getSubTitle());
    }
}
