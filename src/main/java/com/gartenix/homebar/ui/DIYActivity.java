/*
 * Hosts the DIY flow in one container and picks its first fragment from intent extras. Launched
 * from Unity, it adds a DIYChooseTypeFragment flagged isFromUnity. Otherwise it adds a
 * DIYEnterFragment, which jumps straight to type selection when the caller asks for a house ID.
 * One second after creation it may show a promotional charging dialog, gated by an instance flag
 * and a process-wide static flag. Back presses from Unity go to the native bridge as JSON, and
 * setRequestIdResult hands a chosen ID back to the caller.
 */
package com.gartenix.homebar.ui;

import com.gartenix.homebar.constant.Constant;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.jalvenex.homebar.R;
import com.brirara.tbhomebarnative.TbHomeBarNativeBridge;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class DIYActivity extends FragmentActivity{

    /**
     * 是否从unity过来
     */
    public boolean isFromUnity = false;
    /**
     * 设置ID的回调
     */
    public boolean isRequestId = false;
	private DIYEnterFragment diyEnterFragment;

	public static final String KEY_CHOSE_HOUSE_ID = "KEY_CHOSE_HOUSE_ID";
    private TbHomeBarNativeBridge tbHomeBarNativeBridge;

	private FragmentManager fragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diy);
        // The extra read here is "isFromUnit3d", while the fragment below receives it under
        // "isFromUnity".
        isFromUnity = getIntent().getBooleanExtra("isFromUnit3d", false);
        tbHomeBarNativeBridge = TbHomeBarNativeBridge.GetInstance();
        // onSaveInstanceState writes nothing, and any restored back stack is popped here, so the
        // fragment added below is the only one in the container.
        if (savedInstanceState != null) {
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
		fragmentManager = getSupportFragmentManager();
        if (isFromUnity) {
            DIYChooseTypeFragment fragment = new DIYChooseTypeFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromUnity", isFromUnity);
            fragment.setArguments(bundle);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.diy_content, fragment);
            transaction.commit();
        }
		else {
            diyEnterFragment = new DIYEnterFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.diy_content, diyEnterFragment);
            transaction.commit();
        }
        // The same key is read here as a boolean request flag but written back as a long ID in
        // setRequestIdResult.
        isRequestId = getIntent().getBooleanExtra(KEY_CHOSE_HOUSE_ID, false);
        if (isRequestId) {
        	// A caller that is picking a house ID never sees the charging dialog.
        	tmpNeedChargingDlg = false;
            // diyEnterFragment is only assigned on the non-Unity path, so the jump to type
            // selection happens only there.
            if (diyEnterFragment != null) {
                diyEnterFragment.goChoseTypeFrag(fragmentManager.beginTransaction());
            }

        }
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The isFinishing check skips the dialog if the activity closed during the 1000 ms wait.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					showChargingDlg();
				}
			}
		}, 1000);
	}

    @Override
    public void onBackPressed() {
        // From Unity the activity is not finished here; the bridge receives cmd 4, result 2 and an
        // empty id instead.
        if (isFromUnity) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("cmd", 4);
                jsonObject.put("result", 2);
                jsonObject.put("id", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            tbHomeBarNativeBridge.A2U_BackToUnity_From_SelectEmptyHouseIdPageSequence(this, jsonObject);
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存状态
    }


    /**
     * This flag suppresses the dialog for this instance only. needChargingDlg is static, so once
     * the dialog body is tapped, the dialog stays off for every later DIYActivity in the process.
     * The close button only dismisses it, so the dialog returns next time.
     */
    private boolean tmpNeedChargingDlg = true;
    private static boolean needChargingDlg = true;
	private void showChargingDlg() {
		if (tmpNeedChargingDlg && needChargingDlg) {
            final Dialog dialog = new Dialog(this, R.style.ActCustomDialog);
            dialog.getWindow().setWindowAnimations(R.style.WindowAnimFadeInStyle);
            dialog.setContentView(R.layout.dlg_charging);
            dialog.findViewById(R.id.frameLayout_dlg_charging).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    needChargingDlg = false;
                    WebActivity.start(DIYActivity.this, "活动详情", "http://" + Constant.SERVER_IP + "/action_detail.html");
                }
            });
            dialog.findViewById(R.id.imageButton_dlg_charging_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
	}

    /**
     * Floors time to a UTC midnight, shifts it by the zone's raw offset, and adds a day if that is
     * still a full day behind. Example at UTC+8 (offset 28,800,000) with time 158,400,000: the
     * floor is 86,400,000 and sec becomes 57,600,000. The difference is 100,800,000, which is at
     * least a day, so sec becomes 144,000,000, the local midnight.
     */
    public static long getDayStart(long time) {
        long l = 24 * 60 * 60 * 1000; //每天的毫秒数
        long sec = ((time / l) * l) - TimeZone.getDefault().getRawOffset();// 按本地时区换算当天零点
        if (time - sec >= l) {
            sec += l;
        }
        return sec;
    }

	/**
	 * Returns the chosen id with RESULT_OK under KEY_CHOSE_HOUSE_ID, then closes.
	 */
	public void setRequestIdResult(long id) {
        Intent intent = new Intent();
        intent.putExtra(KEY_CHOSE_HOUSE_ID, id);
        setResult(RESULT_OK, intent);
        finish();
    }
}
