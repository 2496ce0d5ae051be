package com.gartenix.homebar.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.gartenix.homebar.model.Bonus;
import com.jalvenex.homebar.R;

import core.mate.adapter.CoreAdapter;
import core.mate.adapter.SimpleViewHolder;
import core.mate.util.TimeUtil;
import core.mate.util.ViewUtil;

/**
 * 我的优惠券的适配器
 * <p>
 * The user's coupons. A coupon without an id is the heading placed above the coupons that cannot
 * be used. In select mode a coupon is usable only when the goods cost at least its minimum;
 * outside select mode a usable coupon has a button to go and use it.
 */
public class MyBonusAdapter extends CoreAdapter<Bonus> implements View.OnClickListener {

    private static final int TYPE_BONUS = 0;
    private static final int TYPE_TITLE = 1;

    public interface OnUseBonusListener {
        void onUserBonusListener();
    }

    private final boolean isSelect;
    private final double goodsPrice;
    private OnUseBonusListener onUseBonusListener;

    /**
     * Browse mode: nothing is being selected, so the price of 0 never decides usability.
     */
    public MyBonusAdapter() {
        this(false, 0);
    }

    /**
     * @param isSelect   true when the user picks a coupon for an order
     * @param goodsPrice the price of the order's goods
     */
    public MyBonusAdapter(boolean isSelect, double goodsPrice) {
        this.isSelect = isSelect;
        this.goodsPrice = goodsPrice;
    }

    public void setOnUseBonusListener(OnUseBonusListener onUseBonusListener) {
        this.onUseBonusListener = onUseBonusListener;
    }

    /**
     * Only the heading row lacks an id, so every other row is treated as a real coupon.
     */
    private static boolean isTitle(Bonus bonus) {
        return bonus.getBonus_id() == null;
    }

    private static boolean isTimeout(Bonus bonus) {
        // use_end_date is in seconds; 1000L makes the product milliseconds in long arithmetic
        // before the comparison with the clock.
        return bonus.getUse_end_date() * 1000L < System.currentTimeMillis();
    }

    private boolean isTooCheap(Bonus bonus) {
        // The minimum counts only in select mode; outside it no coupon is too cheap. Goods at 99
        // against a minimum of 100 are too cheap.
        return isSelect && goodsPrice < bonus.getMin_goods_amount();
    }

    /**
     * True for a coupon, not the heading, that has not expired and whose minimum the goods reach.
     */
    public boolean isBonusOk(Bonus bonus) {
        return !isTitle(bonus) && !isTimeout(bonus) && !isTooCheap(bonus);
    }

    @Override
    public int getViewTypeCount() {
        // Coupon and heading rows, matching TYPE_BONUS and TYPE_TITLE, so a recycled view never
        // crosses types.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isTitle(getItem(position)) ? TYPE_TITLE : TYPE_BONUS;
    }

    @Override
    protected SimpleViewHolder<Bonus> createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE) {
            // The heading is built in code with fixed text. AbsListView params suit the list it is
            // placed in.
            TextView titleView = new TextView(parent.getContext());
            int dp12 = ViewUtil.dpToPx(12);
            titleView.setPadding(dp12, dp12, dp12, dp12);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            titleView.setTextColor(Color.GRAY);
            titleView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            titleView.setText("以下优惠券不可用");
            return new SimpleViewHolder<>(titleView);
        }
        SimpleViewHolder<Bonus> holder = new SimpleViewHolder<>(inflater.inflate(R.layout.item_bonus, parent, false));
        holder.setOnClickListener(R.id.button_bonus_item_use, this);
        // A focusable button would keep the list from getting taps on the row.
        holder.getViewById(R.id.button_bonus_item_use).setFocusable(false);
        return holder;
    }

    @Override
    protected void bindViewData(SimpleViewHolder<Bonus> holder, int position, Bonus data, int viewType) {
        // The heading's text was set when it was created, so binding has nothing to change.
        if (viewType == TYPE_TITLE) {
            return;
        }
        bindBonus(holder, data);
        boolean ok = isBonusOk(data);
        // A coupon that cannot be used is drawn at half opacity, and its reason is shown.
        holder.getView().setAlpha(ok ? 1f : 0.5f);
        holder.setVisible(R.id.textView_bonus_item_state, !ok);
        if (!ok) {
            // When a coupon has expired and also misses its minimum, expiry is the reason shown.
            holder.setText(R.id.textView_bonus_item_state, isTimeout(data) ? "已过期" : "未满足使用条件");
        }
        // The use button appears only outside select mode, and only for usable coupons.
        holder.setVisible(R.id.button_bonus_item_use, !isSelect && ok);
        // In select mode the list's single choice marks the row through its activated state.
        holder.setVisible(R.id.imageView_bonus_item_check, false);
    }

    /**
     * Shows what a coupon is worth, its minimum and its dates.
     */
    static void bindBonus(SimpleViewHolder<Bonus> holder, Bonus data) {
        String value;
        // A positive discount takes precedence over money. Otherwise money is shown, and empty
        // money reads "¥0".
        if (data.getDiscount() > 0) {
            // A whole discount such as 8.0 reads "8折".
            double discount = data.getDiscount();
            // A fractional discount keeps its decimals: 8.5 reads "8.5折".
            value = (discount == Math.floor(discount) ? String.valueOf((int) discount) : String.valueOf(discount)) + "折";
        } else {
            value = "¥" + (TextUtils.isEmpty(data.getMoney()) ? "0" : data.getMoney());
        }
        holder.setText(R.id.textView_bonus_item_value, value);
        // A minimum of zero or less reads "无门槛".
        holder.setText(R.id.textView_bonus_item_condition, data.getMin_goods_amount() > 0
                ? "满" + data.getMin_goods_amount() + "元可用" : "无门槛");
        holder.setText(R.id.textView_bonus_item_date, "有效期：" + TimeUtil.format(data.getUse_start_date() * 1000L, "yyyy.MM.dd")
                + " - " + TimeUtil.format(data.getUse_end_date() * 1000L, "yyyy.MM.dd"));
    }

    @Override
    public void onClick(View v) {
        // Every use button reaches the same callback without saying which coupon was tapped. With
        // no listener set, taps do nothing.
        if (onUseBonusListener != null) {
            onUseBonusListener.onUserBonusListener();
        }
    }
}
