/*
 * Binds account change records to the list item layout through SimpleAdapter. Each row shows the
 * change time and the money, and the type view shows the amount after a yuan sign, coloured by the
 * change type.
 */
package com.gartenix.homebar.adapter;

import android.annotation.SuppressLint;
import android.widget.TextView;

import com.gartenix.homebar.model.MyAccountInforMation;
import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleAdapter;
import core.mate.adapter.SimpleViewHolder;

/**
 *
 *我的帐户列表的适配器
 **/
public class MyAccountInforMationAdapter extends SimpleAdapter<MyAccountInforMation> {

    public MyAccountInforMationAdapter() {
        super(R.layout.activity_my_account_informaiton_list_item);
    }

    @Override
    @SuppressLint("ResourceAsColor")
    protected void bindViewData(SimpleViewHolder<MyAccountInforMation> holder,
                                int position, MyAccountInforMation data, int viewType) {
        holder.setText(R.id.tv_my_account_infor_charge_time, data.getChange_time());
        holder.setText(R.id.tv_my_account_infor_charge_money, data.getUser_money());
        TextView chargeType = (TextView) holder.getViewById(R.id.tv_my_account_infor_type);
        // Type "1" is coloured choose_red and "0" choose_orange; any other value sets no colour,
        // so a reused view keeps the colour it last had.
        if ("1".equals(data.getChange_type())) {
            chargeType.setTextColor(chargeType.getResources().getColor(R.color.choose_red));
        } else if ("0".equals(data.getChange_type())) {
            chargeType.setTextColor(chargeType.getResources().getColor(R.color.choose_orange));
        }
        // A money value of 50 shows as "¥ 50".
        chargeType.setText("¥ " + data.getUser_money());
    }

}
