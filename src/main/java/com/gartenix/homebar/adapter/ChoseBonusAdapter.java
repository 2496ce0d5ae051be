package com.gartenix.homebar.adapter;

import android.view.View;

import com.gartenix.homebar.model.Bonus;
import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleAdapter;
import core.mate.adapter.SimpleViewHolder;

import java.util.List;

/**
 * 选择优惠券的适配器
 * <p>
 * The user's coupons with a check on the one in use. Tapping a coupon asks the listener to use
 * it; the check moves only when the screen calls setItemChecked.
 */
public class ChoseBonusAdapter extends SimpleAdapter<Bonus> implements View.OnClickListener {

    public interface OnChoseBonusListener {
        void onSetBonus(int position, Bonus bonus);
    }

    private OnChoseBonusListener listener;
    /**
     * The checked row; -1 for none.
     */
    private int checkedPosition = -1;

    public ChoseBonusAdapter() {
        super(R.layout.item_bonus);
    }

    public ChoseBonusAdapter setOnChoseBonusListener(OnChoseBonusListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Shows the coupons with the one at checkedPosition checked.
     */
    public void display(int checkedPosition, List<Bonus> bonuses) {
        // The check is set before the data so that the first bind already shows it.
        this.checkedPosition = checkedPosition;
        display(bonuses);
    }

    public void setItemChecked(int position) {
        this.checkedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected void onViewHolderCreated(SimpleViewHolder<Bonus> holder, int viewType) {
        super.onViewHolderCreated(holder, viewType);
        // The whole row picks the coupon, so the row's own use button is hidden.
        holder.getView().setOnClickListener(this);
        holder.setVisible(R.id.button_bonus_item_use, false);
    }

    @Override
    protected void bindViewData(SimpleViewHolder<Bonus> holder, int position, Bonus data, int viewType) {
        MyBonusAdapter.bindBonus(holder, data);
        // The state label is not shown in this list.
        holder.setVisible(R.id.textView_bonus_item_state, false);
        holder.setVisible(R.id.imageView_bonus_item_check, position == checkedPosition);
    }

    @Override
    public void onClick(View v) {
        // The row's tag is taken to be its holder.
        SimpleViewHolder holder = (SimpleViewHolder) v.getTag();
        int position = holder.getPosition();
        // A tap on the checked coupon, or on a row with no position, does nothing. Otherwise the
        // listener decides, and it must call setItemChecked to move the check.
        if (listener != null && position >= 0 && position != checkedPosition) {
            listener.onSetBonus(position, getItem(position));
        }
    }
}
