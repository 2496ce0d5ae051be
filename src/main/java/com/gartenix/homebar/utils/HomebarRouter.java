/*
 * Turns an incoming URI into navigation from MainActivity. go reads the pageId and objId query
 * parameters. It then opens the theme detail, the mall tab, a product detail, or a Unity scene
 * through the native bridge. When the entry check fails, the no-login screen is started and
 * MainActivity is finished. A null URI does nothing.
 */
package com.gartenix.homebar.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.db.CacheDb;
import com.gartenix.homebar.ui.MainActivity;
import com.gartenix.homebar.ui.NoLoginActivity;
import com.gartenix.homebar.ui.ProductDetailActivity;
import com.gartenix.homebar.ui.ThemeDetailActivity;
import com.gartenix.openapi.utils.LogUtil;
import com.brirara.tbhomebarnative.TbHomeBarNativeBridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理应用内部消息（例如：推送和外部链接注册器协议链接）类
 */
public class HomebarRouter {
    private Uri          uri;
    private MainActivity activity;
    private static String TAG                    = "HomebarRouter";
    /**
     * Page ids expected in the pageId parameter. page_id_theme_home is also the fallback when
     * parsing fails, and no case below handles it.
     */
    private static final int    page_id_theme_home     = 1000;
    private static final int    page_id_theme_detail   = 1001;
    private static final int    page_id_mall_home      = 2000;
    private static final int    page_id_mall_goods_detail = 2001;
    private static final int    page_id_3d_empty       = 3000;
    private static final int    page_id_3d_theme       = 3001;

    public HomebarRouter(MainActivity context,Uri uri) {
        this.activity = context;
        this.uri = uri;
    }

    public void go() {
        if (uri != null) {
            LogUtil.d(TAG, uri.toString());

            String paramPageId = uri.getQueryParameter("pageId");

            // && binds before ||, so routing runs when a pageId is present and the user is logged
            // in, or whenever the app type is HOMEBAR, even without a pageId.
            if (!TextUtils.isEmpty(paramPageId) && ConfigHelper.isUserLogin() || HomebarApplication.getInstance().appType == HomebarApplication.AppType.HOMEBAR){
                int pageId;
                try {
                    // A missing or non-numeric pageId becomes page_id_theme_home, which matches no
                    // case, so nothing opens.
                    pageId = Integer.parseInt(paramPageId);
                } catch (Exception e) {
                    pageId = page_id_theme_home;
                    e.printStackTrace();
                }
                int objId;
                try {
                    // A missing or non-numeric objId becomes 0.
                    objId = Integer.parseInt(uri.getQueryParameter("objId"));
                } catch (Exception e) {
                    objId = 0;
                    e.printStackTrace();
                }
                // Only these five ids navigate; any other id falls through without action.
                switch (pageId) {
                    case page_id_theme_detail:
                        ThemeDetailActivity.start(activity, objId + "");
                        break;
                    case page_id_mall_home:
                        activity.checkMall();
                        break;
                    case page_id_mall_goods_detail:
                        ProductDetailActivity.start(activity, objId);
                        break;
                    case page_id_3d_empty:
                        enterUnity();
                        break;
                    case page_id_3d_theme:
                        enterUnity(objId);
                        break;
                }
            }else
                callLogin();
        }
    }

    private void callLogin(){
        Intent intent = new Intent(activity, NoLoginActivity.class);

        activity.startActivity(intent);

        // MainActivity is finished after starting the login screen, so it leaves the back stack.
        activity.finish();
    }

    /**
     * 使Unity进入主题详情
     *
     * @param workId
     */
    private void enterUnity(long workId) {
        // An id of 0, which is what a missing objId becomes, opens the empty DIY scene instead of
        // a theme.
        if (workId == 0) {
            enterUnity();
            return;
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("c_edit", "0");
            obj.put("cmd", 0);
            obj.put("id", workId);// 主题编号
            obj.put("sceneOption", 0);
            obj.put("isHall", "0");
            obj.put("needGuide", false);
            // Tells the Unity side whether this theme is already in the local cache database.
            obj.put("localData", CacheDb.getInstance().isCached(workId));
            TbHomeBarNativeBridge.GetInstance()
                    .A2U_AskToLoad_DesignSet(activity, activity.getClass(), obj);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 使Unity进入DIY界面
     */
    private void enterUnity() {
        JSONObject obj = new JSONObject();
        try {
            // If adding the command fails, the bridge is still called with the object as built so
            // far.
            obj.put("cmd", 5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TbHomeBarNativeBridge.GetInstance().A2U_NativeWant_QuickStartWithRandomEmptyScene(activity, activity.getClass(), obj);
    }
}
