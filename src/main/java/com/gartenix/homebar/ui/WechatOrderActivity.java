/*
 * Shows a single image whose source comes in an intent extra: start stores the given string under
 * KEY_AD_URL, and onCreate reads it back and passes it to ImageUtil.loadImage for iv_image.
 */
package com.gartenix.homebar.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.ImageView;

import com.gartenix.homebar.utils.ImageUtil;
import com.jalvenex.homebar.R;

public class WechatOrderActivity extends AppCompatActivity {


    public static final String KEY_AD_URL = "KEY_AD_URL";

    /**
     * The orderID argument is the value that onCreate later loads as the image source.
     */
    public static void start(Context context,String orderID) {
        Intent starter = new Intent(context, WechatOrderActivity.class);
        starter.putExtra(KEY_AD_URL, orderID);
        context.startActivity(starter);
    }

    ImageView iv_image ;
    public WebView webView ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_order);

        iv_image = (ImageView)findViewById(R.id.iv_image);
       String url = getIntent().getStringExtra(KEY_AD_URL);
        ImageUtil.loadImage(this,iv_image,url);

    }


}
