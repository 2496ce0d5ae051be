package com.gartenix.homebar.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.gartenix.homebar.model.Order;
import com.jalvenex.homebar.R;

import core.mate.util.Callback;

/**
 * State for status 3: received and waiting for a rating; after-sale and delete are enabled, and
 * the action dials customer service.
 */
public class UnevaluatedState extends OrderState {

    public UnevaluatedState() {
        super("待评价", "联系客服", true, true);
    }

    @Override
    public void doAction(Activity context, Order order, Callback<Void> successCallback) {
        String tel = context.getString(R.string.customer_service_num);
        // ACTION_DIAL opens the dialer with the number filled in, and the user places the call.
        Intent telIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        telIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The chooser asks the user which app dials.
        context.startActivity(Intent.createChooser(telIntent, "拨打电话"));
    }
}
