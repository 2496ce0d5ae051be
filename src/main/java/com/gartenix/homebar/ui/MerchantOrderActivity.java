/*
 * Hosts the order list screen: a back button that closes the activity, and an OrderFrag placed
 * into the frame container at creation.
 */
package com.gartenix.homebar.ui;

import android.os.Bundle;
import android.view.View;

import com.gartenix.homebar.ui.base.BaseActivity;
import com.jalvenex.homebar.R;

@SuppressWarnings("ALL")
public class MerchantOrderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchat_order);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The order fragment is created with a null argument and fills the whole content frame.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, OrderFrag.newInstance(null)).commit();
    }
}
