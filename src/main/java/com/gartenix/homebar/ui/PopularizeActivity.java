/*
 * Promotion screen with contact options. onCreate wires five clickable views to onClick and sets a
 * formatted tip. onClick dispatches on the view id to copy the account name, show a QR share
 * dialog, dial customer service, or confirm and then open the chat app through toWeChat. The phone
 * action depends on the app type read from HomebarApplication.
 */
package com.gartenix.homebar.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.SupplierInfo;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.homebar.ui.base.BaseDialog;
import com.gartenix.homebar.ui.dlg.ShareDlgFrag;
import com.gartenix.homebar.ui.dlg.TipsDialog;
import com.gartenix.homebar.utils.ClipboardHelper;
import com.gartenix.homebar.utils.DeviceUtil;
import com.gartenix.homebar.utils.SupplierHelper;
import com.jalvenex.homebar.R;

import core.mate.util.ToastUtil;

/**
 *  推广
 */

public class PopularizeActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Extra key built from SupplierInfo's canonical class name, which start uses to attach the
     * supplier info.
     */
    private static final String KEY_SUPPLIER_INFO = SupplierInfo.class.getCanonicalName();
    public static void start(Activity activity, SupplierInfo supplierInfo) {
        Intent intent = new Intent(activity, PopularizeActivity.class);
        intent.putExtra(KEY_SUPPLIER_INFO, supplierInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popularize);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.view_popularize_copy).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.tvWeChat).setOnClickListener(this);
        findViewById(R.id.tvPhone).setOnClickListener(this);
        TextView textView = (TextView) findViewById(R.id.textView_popularize_tip);
        // Html.fromHtml applies the font colour to the account name and turns the br tag into a
        // line break.
        textView.setText(Html.fromHtml("关注：<font color=\"#FAC03D\">「晨光小屋XYZ」</font>（点击复制）<br/>“我们将提供在线全屋设计服务”"));
    }

    /**
     * Created on the first copy tap and reused for later taps.
     */
    private ClipboardHelper clipHelper;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.view_popularize_copy:
                if (clipHelper == null){
                    clipHelper = new ClipboardHelper(this);
                }
                clipHelper.setClip("晨光小屋XYZ");
                ToastUtil.show("已复制公众号到剪贴板");
                break;
            case R.id.share:
                ShareDlgFrag.newInstance(R.drawable.img_ehouse_wechat_qr).show(this);
                break;
            case R.id.tvPhone:
                // For HOMEBAR the dial intent uses the customer_service_num string; ACTION_DIAL
                // only opens the dialer with the number filled in. MERCHANT hands the call to
                // SupplierHelper, and any other app type does nothing.
                if(HomebarApplication.getInstance().appType == HomebarApplication.AppType.HOMEBAR){
                    String tel = getString(R.string.customer_service_num);
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(intent, "拨打电话"));
                }else if(HomebarApplication.getInstance().appType == HomebarApplication.AppType.MERCHANT){
                    SupplierHelper.getInstance().callCustomService(this);
                }
                break;
            case R.id.tvWeChat:
                // toWeChat runs only when the dialog reports the OK button; any other button does
                // nothing here.
                new TipsDialog(this,"跳转微信\n\n请先添加我们的微信客服\n即将跳转到微信\n"
                        , new BaseDialog.OnBtnClickListener() {
                    @Override
                    public void onBtnClick(BaseDialog.BtnWitch witch) {
                        if (witch == BaseDialog.BtnWitch.okBtn){
                            toWeChat();
                        }
                    }
                });
                break;
        }
    }

	private void toWeChat() {
		// Checks that the app is installed first; if it is not, only a toast is shown.
		if (DeviceUtil.isWeChatViable(this)) {
			Intent intent = new Intent();
			// Targets the chat app's launcher activity by explicit package and class, with MAIN,
			// LAUNCHER and NEW_TASK, so it opens as a tap on its icon would.
			ComponentName cmp = new ComponentName("com.tencent.mm",
					"com.tencent.mm.ui.LauncherUI");
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(cmp);
			startActivity(intent);
		} else {
			ToastUtil.show("你没有安装微信");
		}
	}
}
