/*
 * Hosts the Unity player screen. It forwards launch params to Unity through the native bridge,
 * keeps the screen awake while in front, and attaches or removes the goods and DIY overlay
 * fragments on request. Params arrive in the KEY_PARAMS extra both at creation and on later
 * intents.
 */
package com.brirara.tbhomebarnative;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.gartenix.homebar.utils.WechatHelper;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class MyUnityActivity extends BaseZenraliaActivity {
    public static final String KEY_PARAMS = "KEY_PARAMS";
    public static final int RESULT_RESTART_UNITY = 65534;

    /**
     * Finishes the Unity activity currently shown before starting a new one with the given params.
     */
    public static void start(Activity context, String params) {
        if (UnityPlayer.currentActivity != null) {
            UnityPlayer.currentActivity.finish();
        }
        Intent intent = new Intent(context, MyUnityActivity.class);
        intent.putExtra(KEY_PARAMS, params);
        context.startActivity(intent);
    }

    PowerManager powerManager = null;
    PowerManager.WakeLock wakeLock = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIgnoredStatusPadding();
        // Sends the launch intent through onNewIntent so creation and later deliveries share one
        // params path.
        onNewIntent(getIntent());
        setFullScreen(true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The lock is acquired in onResume and released in onPause, so it is held only while the
        // activity is in the foreground.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
        removeAllPanel();
    }

    @Override
    public void onResume() {
        super.onResume();
        wakeLock.acquire();
        dismissProgress();
        dismissProgressDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        wakeLock.release();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.hasExtra(KEY_PARAMS)) {
            String params = intent.getStringExtra(KEY_PARAMS);
            // The raw params reach Unity before any parsing, so a JSON failure below does not
            // block them. A non-empty param.id prepares a share for that id, and parse errors are
            // ignored.
            TbHomeBarNativeBridge.TbHomeBarNativeSendToUnity(params);
            try {
                JSONObject json = new JSONObject(params);
                JSONObject obj = json.getJSONObject("param");
                String workId = obj.getString("id");
                if (!TextUtils.isEmpty(workId)) {
                    WechatHelper.getInstance().prepareWorkShare(workId);
                }
            }catch (Exception e){
                //ignored
            }
        }
    }

    private GoodsPanelFrag frag;
    /**
     * Reuses one GoodsPanelFrag; setGoods reloads only when the id changes.
     */
    public void setupGoodsPanel(String goods_id) {
        if (frag == null) {
            frag = new GoodsPanelFrag();
            frag.attach(this);
        }
        frag.setGoods(goods_id);
    }

    public void removeGoodsPanel() {
        if (frag != null) {
            frag.detach();
            frag = null;
        }
    }

    private DecorateMyHouseFragment fragDiy;
    /**
     * theme_id is used only when the fragment is first created; calls made while it is attached
     * ignore it.
     */
    public void setupDIYPanel(String theme_id) {
        if (fragDiy == null) {
            fragDiy = DecorateMyHouseFragment.newInstance(theme_id);
            fragDiy.attach(this);
        }
    }

    public void removeDIYPanel() {
        if (fragDiy != null) {
            fragDiy.detach();
            fragDiy = null;
        }
    }

    public void removeAllPanel() {
        removeGoodsPanel();
        removeDIYPanel();
    }

    @Override
    public View getContentView() {
        // Returns the first child of the android.R.id.content container of the decor view.
        return getContentViewContainer().getChildAt(0);
    }

    @Override
    public ViewGroup getContentViewContainer() {
        ViewGroup vg = getDecorViewContainer();
        return (ViewGroup) vg.findViewById(android.R.id.content);
    }

    @Override
    public ViewGroup getDecorViewContainer() {
        return (ViewGroup) getWindow().getDecorView();
    }

}
