/*
 * Order state for cancelled orders: no after-sale button and no delete, and its action opens the
 * dialer with the customer service number.
 */
package com.gartenix.homebar.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.gartenix.homebar.model.Order;
import com.jalvenex.homebar.R;

import core.mate.util.Callback;

public class CanceledState extends OrderState {

    public CanceledState() {
        super("已取消","联系客服",false,false);
    }

    @Override
    public void doAction(Activity context, Order order, Callback<Void> successCallback) {
        String tel = context.getString(R.string.customer_service_num);
        Intent telIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ tel));
        // The chooser lets the user pick a dialer app, and ACTION_DIAL only prefills the number
        // rather than calling.
        telIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(telIntent, "拨打电话"));
    }
}
