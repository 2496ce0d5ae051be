/*
 * Shows a launch image chosen by app type and merchant, then after 1200 ms routes to the guide,
 * main or login screen and closes. The first-start flag in ConfigHelper decides whether the guide
 * appears. A logged-in user is needed for merchant builds to reach MainActivity.
 */
package com.gartenix.homebar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.homebar.utils.ConfigHelper;
import com.gartenix.homebar.utils.LoadImageTools;
import com.jalvenex.homebar.R;

public class SplashActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置启动图片
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Home bar builds and the DAXI merchant use bundled images. Other merchants load the
        // configured welcome image only when a user is logged in and the URL is not empty;
        // otherwise, and as the loading placeholder, they show the bundled merchant splash.
        if (HomebarApplication.getInstance().appType == HomebarApplication.AppType.HOMEBAR) {
            imageView.setImageResource(R.drawable.img_splash_homebar);
        } else if (HomebarApplication.getInstance().appType == HomebarApplication.AppType.MERCHANT) {
            if (HomebarApplication.getInstance().merchant == HomebarApplication.MERCHANT.DAXI) {
                imageView.setImageResource(R.drawable.img_splash_daxi);
            } else {
                String welcome = ConfigHelper.getWelcomePage();
                if (ConfigHelper.getUserLogin() == null || TextUtils.isEmpty(welcome)) {
                    imageView.setImageResource(R.drawable.img_splash_merchant);
                } else {
                    LoadImageTools tools = new LoadImageTools(R.drawable.img_splash_merchant);
                    tools.setLoadImage(welcome, imageView);
                }
            }
        }
        setContentView(imageView);
        //该商户跳过引导页
        if (HomebarApplication.getInstance().appType == HomebarApplication.AppType.MERCHANT
                && HomebarApplication.getInstance().merchant == HomebarApplication.MERCHANT.DAXI) {
            ConfigHelper.setFirstStart(false);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ConfigHelper.isFirstStart()) {
                    // The flag is cleared before the guide opens, so the guide is shown only on
                    // the first launch.
                    ConfigHelper.setFirstStart(false);
                    startActivity(new Intent(SplashActivity.this, GuideActivity.class));
                } else {
                    // A merchant build without a logged-in user is sent to login; home bar builds
                    // go straight to MainActivity.
                    if (HomebarApplication.getInstance().appType == HomebarApplication.AppType.MERCHANT) {
                        if (ConfigHelper.getUserLogin() != null) {
                            startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        } else {
                            NoLoginActivity.backToLogin(false);
                        }
                    } else if (HomebarApplication.getInstance().appType == HomebarApplication.AppType.HOMEBAR) {
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    }
                }
                // Runs after every branch, so the splash does not stay in the back stack.
                finish();
            }
        }, 1200);
    }
}
