package com.gartenix.homebar.adapter;

import android.widget.TextView;

import com.gartenix.homebar.model.AccountLog;
import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleAdapter;
import core.mate.adapter.SimpleViewHolder;

/**
 * 账户明细的适配器
 * <p>
 * One row per change of the balance, under a month heading shown at the first row of each month.
 */
public class AccountLogAdapter extends SimpleAdapter<AccountLog> {

    public AccountLogAdapter() {
        super(R.layout.activity_my_account_informaiton_list_item);
    }

    @Override
    protected void bindViewData(SimpleViewHolder<AccountLog> holder, int position, AccountLog data, int viewType) {
        String month = data.getMonthTime();
        // The heading shows on row 0 and wherever the month differs from the row above. E.g.
        // months May, May, April show it on rows 0 and 2.
        boolean newMonth = position == 0 || !month.equals(getItem(position - 1).getMonthTime());
        holder.setVisible(R.id.textView_accountLog_item_month, newMonth);
        // The text is set even when hidden, so a reused row that later shows the heading has the
        // right month.
        holder.setText(R.id.textView_accountLog_item_month, month);
        holder.setText(R.id.tv_my_account_infor_charge_time, data.getFormattedTime());
        holder.setText(R.id.tv_my_account_infor_charge_money, "¥ " + data.getUser_money());
        TextView typeView = (TextView) holder.getViewById(R.id.tv_my_account_infor_type);
        // Spending is shown in red, charging in orange.
        if (data.isExpenseType()) {
            typeView.setText("消费");
            typeView.setTextColor(typeView.getResources().getColor(R.color.choose_red));
        } else {
            typeView.setText("充值");
            typeView.setTextColor(typeView.getResources().getColor(R.color.choose_orange));
        }
    }
}
