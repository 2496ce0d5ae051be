/*
 * Order state whose action button opens the phone dialer with the customer service number from
 * string resources; both the after-sale button flag and the delete flag are on.
 */
package com.gartenix.homebar.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.gartenix.homebar.model.Order;
import com.jalvenex.homebar.R;

import core.mate.util.Callback;

public class AfterSaledState extends OrderState{

    public AfterSaledState() {
        super("已完成","售后",true,true);
    }

    @Override
    public void doAction(Activity context, Order order, Callback<Void> successCallback) {
        String tel = context.getString(R.string.customer_service_num);
        // ACTION_DIAL only fills in the number, so the user still places the call.
        Intent telIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ tel));
        telIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(telIntent, "拨打电话"));
    }
}
