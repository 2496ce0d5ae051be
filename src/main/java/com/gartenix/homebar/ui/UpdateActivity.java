/*
 * Shows a dialog-style screen announcing a new version, built from an UpdateResult passed through
 * start(). When is_must is "1" the update is mandatory: the back key, touching outside, close and
 * ignore all stay on screen, leaving only the update button. Update builds a download URL and
 * hands it to UpdateService. Ignore stores the new version number through ConfigHelper before
 * closing.
 */
package com.gartenix.homebar.ui;

import com.gartenix.homebar.constant.Constant;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.UpdateResult;
import com.gartenix.homebar.service.UpdateService;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.homebar.utils.ConfigHelper;
import com.gartenix.homebar.utils.UpdateHelper;
import com.gartenix.openapi.utils.AiiUtil;
import com.gartenix.openapi.utils.ToastUtil;
import com.jalvenex.homebar.R;

/**
 * 版本更新提示界面
 *
 */
public class UpdateActivity extends BaseActivity implements View.OnClickListener {

    private static final String KEY_UPDATE = "KEY_UPDATE";
    private static final String KEY_TESTER_LOGIN = "KEY_TESTER_LOGIN";
    private UpdateResult result;
    private TextView updateLogTxt;
    private TextView titleTxt;
    private TextView verTxt;
    private boolean testerLogin;

    /**
     * result must be non-null, because onCreate and every handler dereference it.
     */
    public static void start(Context context, UpdateResult result, boolean testerLogin) {
        Intent intent = new Intent(context, UpdateActivity.class);
        intent.putExtra(KEY_UPDATE, result);
        intent.putExtra(KEY_TESTER_LOGIN, testerLogin);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取新版本信息
        result = (UpdateResult) getIntent().getSerializableExtra(KEY_UPDATE);
        testerLogin = getIntent().getBooleanExtra(KEY_TESTER_LOGIN, false);
        setContentView(R.layout.activity_update);
        titleTxt = (TextView) findViewById(R.id.textView_update_title);
        // Tester accounts see a red title for test builds.
        if (testerLogin) {
            titleTxt.setText("发现新的测试版本");
            titleTxt.setTextColor(0xFFFF0000);
        }
        verTxt = (TextView) findViewById(R.id.textView_update_verChange);
        int curVer = AiiUtil.getAppVersionCode(this);
        String newVer = result.getVersion();
        // Mixes the local integer version code with the server's version string. Example: code 12
        // and version "13" show "(当前版本12->新版本13)".
        verTxt.setText("(当前版本" + curVer + "->新版本" + newVer + ")");
        findViewById(R.id.imageButton_update_close).setOnClickListener(this);
        findViewById(R.id.button_update_doUpdate).setOnClickListener(this);
        findViewById(R.id.button_update_ignore).setOnClickListener(this);
        updateLogTxt = (TextView) findViewById(R.id.textView_update_log);
        updateLogTxt.setText(result.getContent());
        // Touching outside closes the screen only when the update is not mandatory.
        setFinishOnTouchOutside(!"1".equals(result.getIs_must()));
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back, so a mandatory update cannot be dismissed.
        if (keyCode == KeyEvent.KEYCODE_BACK && "1".equals(result.getIs_must())) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageButton_update_close:
                if (!"1".equals(result.getIs_must())) {
                    finish();
                } else {
                    ToastUtil.show(this, "该版本十分重要，请更新");
                }
                break;
            case R.id.button_update_ignore:
                if (!"1".equals(result.getIs_must())) {
                    // The version must be numeric; otherwise parseInt throws NumberFormatException
                    // before finish runs.
                    ConfigHelper.setUpdateIgnoreVersion(Integer.parseInt(result.getVersion()));
                    finish();
                } else {
                    ToastUtil.show(this, "该版本十分重要，请更新");
                }
                break;
            case R.id.button_update_doUpdate:
                // Example: id 7 in a merchant build gives
                // ".../api/?act=app_down&version_id=7&is_merchants=1&code=" followed by the
                // UMENG_CHANNEL meta-data value.
                String url = "http://" + Constant.SERVER_IP + "/api/?act=app_down&version_id=" + result.getId();
                if (HomebarApplication.getInstance().appType == HomebarApplication.AppType.MERCHANT) {
                    url = url + "&is_merchants=1";
                }
                String code = UpdateHelper.getAppMetaData("UMENG_CHANNEL");
                url = url + "&code=" + code;
                UpdateService.start(this, url, result);
                finish();
                break;
            default:
                break;
        }
    }

}
