/*
 * Settings screen that shows the image cache size and app version and sends every tap through one
 * click handler. Taps on the actions listed in LOGIN_ACTS go to the login screen while no user is
 * logged in. A long press on the version row reveals a channel label looked up in channelMap,
 * which onCreate fills first. Checking for updates hands off to UpdateHelper and reacts to its
 * result code. Logging out sends a request, and only its success callback clears the cache and the
 * login, closes every tracked activity and opens a start screen chosen by app type.
 */
package com.gartenix.homebar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.UpdateResult;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.homebar.utils.Config;
import com.gartenix.homebar.utils.ConfigHelper;
import com.gartenix.homebar.utils.ShowImageTools;
import com.gartenix.homebar.utils.UpdateHelper;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.CacheHelper;
import com.gartenix.openapi.utils.PacketUtil;
import com.gartenix.openapi.utils.TextUtil;
import com.gartenix.openapi.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.jalvenex.homebar.R;
import com.umeng.analytics.AnalyticsConfig;

import core.mate.app.ActivityTracer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * View ids of actions that need a logged-in user; onClick checks every tap's id against this
     * list before doing anything else.
     */
    private static final List<Integer> LOGIN_ACTS = Arrays.asList(R.id.suggest_feed_back, R.id.change_password, R.id.log_out);
    private LinearLayout suggestFeedBackLL;
    private LinearLayout clearCacheLL;
    private TextView imageChaheSizeTV;
    private TextView tv_setting_version;
    private LinearLayout ll_setting_version;

    /**
     * Maps the raw channel name reported by the analytics config to a display label; a name with
     * no entry falls back to the internal-build label.
     */
    private Map<String, String> channelMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // Must run before the long-press listener can fire, because that listener only reads the
        // map.
        initChannelMap();

        suggestFeedBackLL = (LinearLayout) findViewById(R.id.suggest_feed_back);
        imageChaheSizeTV = (TextView) findViewById(R.id.image_cache_size);
        tv_setting_version = (TextView) findViewById(R.id.tv_setting_version);
        clearCacheLL = (LinearLayout) findViewById(R.id.clear_cache);
        ll_setting_version = (LinearLayout) findViewById(R.id.ll_setting_version);
        llChannel = (LinearLayout) findViewById(R.id.ll_channel);
        tvChannel = (TextView) findViewById(R.id.tv_channel);

        //设置缓存大小
        imageChaheSizeTV.setText(ShowImageTools.getAutoFileOrFilesSize(Config.CacheImagePath));

        // Version name and code are joined with a dot, so name "2.1" and code 15 show as "2.1.15"
        // after the prefix.
        tv_setting_version.setText("当前版本：" + PacketUtil.getVersionName(this) + "." + PacketUtil.getVersionCode(this));
        suggestFeedBackLL.setOnClickListener(this);
        findViewById(R.id.setting_back).setOnClickListener(this);
        View logOutBtn = findViewById(R.id.log_out);
        logOutBtn.setOnClickListener(this);
        clearCacheLL.setOnClickListener(this);
        ll_setting_version.setOnClickListener(this);
        // Returning true marks the long press as handled; the channel row stays visible until the
        // screen is recreated.
        findViewById(R.id.ll_version).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                llChannel.setVisibility(View.VISIBLE);
                String channel = channelMap.get(AnalyticsConfig.getChannel(SettingActivity.this));
                // A channel missing from channelMap gives null here, so it takes the
                // internal-build branch, the same as an empty label.
                if (!TextUtil.isEmpty(channel)) {
                    tvChannel.setText("渠道版本  :  " + channel + "v" + PacketUtil.getVersionCode(SettingActivity.this));
                } else {
                    tvChannel.setText("渠道版本  :  内部版v" + PacketUtil.getVersionCode(SettingActivity.this));
                }
                return true;
            }
        });
        View changePasswordBtn = findViewById(R.id.change_password);
        changePasswordBtn.setOnClickListener(this);
        // Login state is read only once, at creation; onClick checks it again on every tap, so a
        // button left visible still redirects once the user is logged out.
        int visibility = ConfigHelper.isUserLogin() ? View.VISIBLE : View.GONE;

        logOutBtn.setVisibility(visibility);
        changePasswordBtn.setVisibility(visibility);
    }

    private LinearLayout llChannel;
    private TextView tvChannel;

    private void initChannelMap() {
        channelMap.put("XiaoMi", "小米应用市场");
        channelMap.put("QiHoo", "360应用市场");
        channelMap.put("YingYongBao", "腾讯应用市场");
        channelMap.put("Baidu", "百度应用市场");
        channelMap.put("WanDouJia", "豌豆荚市场");
        channelMap.put("EHouseShow", "官方市场");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        //没有登陆时，禁用相关功能
        if (!ConfigHelper.isUserLogin() && LOGIN_ACTS.contains(id)) {
            Intent intent = new Intent(this, NoLoginActivity.class);
            intent.putExtra(NoLoginActivity.KEY_NEED_GO_MAIN, true);
            startActivity(intent);
            return;
        }
        if (id == R.id.change_password) {
            // With no user object an empty phone number is passed, so the password screen opens
            // with nothing filled in.
            Intent intent = RegisterActivity.newForgetIntent(ConfigHelper.getUser() != null ? ConfigHelper.getUser().getMobile_phone() : "");
            startActivityForResult(intent, 0);
        } else if (id == R.id.suggest_feed_back) {
            Intent intent = new Intent(SettingActivity.this, SuggestFeedBackActivity.class);
            startActivity(intent);
        } else if (id == R.id.setting_back) {
            finish();
        } else if (id == R.id.log_out) {
            // Checked again even though the gate above already sends logged-out users away.
            if (ConfigHelper.isUserLogin()) {
                requestLogOut();
            }
        } else if (id == R.id.clear_cache) {
            // Glide's disk cache must be cleared off the main thread, so it runs on a throwaway
            // thread while the rest of this branch continues at once.
            new Thread() {
                @Override
                public void run() {
                    Glide.get(SettingActivity.this).clearDiskCache();
                }
            }.start();

            // The third argument is the Glide cache folder under the same path, which the
            // background thread clears separately.
            ShowImageTools.deleteFolderFile(
                    Config.CacheImagePath, false, Config.CacheImagePath + "GlideCache");
            ToastUtil.show(this, "缓存删除成功");
            // The label is set straight to zero rather than measured again, so it does not wait
            // for the background clear to finish.
            imageChaheSizeTV.setText("0M");
        } else if (id == R.id.ll_setting_version) {
            //检查更新
            checkUpdate();
        }
    }

    private void checkUpdate() {
        UpdateHelper updateHelper = new UpdateHelper(new UpdateHelper.OnUpdateListener() {
            @Override
            public void onResult(int code, UpdateResult result, boolean ignore, boolean isTestVersion) {
                // Only these three codes are handled; any other code, or an update with a null
                // result, does nothing.
                switch (code) {
                    case UpdateHelper.OnUpdateListener.NO_UPDATE:
                        ToastUtil.show(SettingActivity.this, "暂无更新");
                        break;
                    case UpdateHelper.OnUpdateListener.HAS_UPDATE:
                        if (result != null) {
                            UpdateActivity.start(SettingActivity.this, result, isTestVersion);
                        }
                        break;
                    case UpdateHelper.OnUpdateListener.NET_ERROR:
                        ToastUtil.show(SettingActivity.this, "网络异常");
                        break;
                }
            }
        });
        updateHelper.checkUpdate();
    }

    /**
     * Only the success callback does anything, so when the request fails the user stays logged in
     * and the screen stays open.
     */
    private void requestLogOut() {
        HashMap<String, String> commMap = new HashMap<>();
        commMap.put("act", "logout");
        HomebarApplication.aiiRequest.get(commMap, new AIIResponseCallback<String>() {
            @Override
            public void onSuccess(String s, int id) {
                super.onSuccess(s, id);
                try {
                    // The cache is cleared before the login state, and both before any activity is
                    // closed, so the screen that opens next finds no session.
                    CacheHelper.clear();
                    ConfigHelper.clearLogin();
                    // This closes every tracked activity, this one included; startActivity below
                    // still works from a finishing activity, and an app type other than the two
                    // listed opens nothing.
                    ActivityTracer.getInstance().finishAllActivity();
                    finish();
                    if (HomebarApplication.getInstance().appType == HomebarApplication.AppType.HOMEBAR) {
                        Intent intent = new Intent(SettingActivity.this, MainActivity.class);
                        startActivity(intent);
                    } else if (HomebarApplication.getInstance().appType == HomebarApplication.AppType.MERCHANT) {
                        Intent intent = new Intent(SettingActivity.this, NoLoginActivity.class);
                        intent.putExtra(NoLoginActivity.KEY_NEED_GO_MAIN, true);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0);
    }

}
