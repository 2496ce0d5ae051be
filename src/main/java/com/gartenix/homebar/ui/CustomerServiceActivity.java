/*
 * Customer service screen with three tap actions: the back icon finishes the activity, the phone
 * row opens a dialer prefilled with the number from the customer_service_num string resource, and
 * the questions row starts CommonWebViewActivity.
 */
package com.gartenix.homebar.ui;

import com.gartenix.homebar.ui.base.BaseActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalvenex.homebar.R;

/**
 * 客服界面
 */
public class CustomerServiceActivity extends BaseActivity {

    private ImageView backIV;
    private LinearLayout phone_ask,normal_question;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);

        backIV = (ImageView) findViewById(R.id.service_back);
        phone_ask = (LinearLayout) findViewById(R.id.phone_ask);
        normal_question = (LinearLayout)findViewById(R.id.normal_question);

        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        phone_ask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNum = getString(R.string.customer_service_num);
                // ACTION_DIAL only fills in the number in a dialer; the call is not placed until
                // the user confirms, and a chooser lets the user pick which dialer app to use.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(intent, "拨打电话"));
            }
        });

        normal_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CustomerServiceActivity.this,CommonWebViewActivity.class);
                startActivity(intent);
            }
        });
    }
}
