/*
 * Connects native Android screens to an embedded Unity player through one lazily created shared
 * instance. The U2A_ methods act on UnityPlayer.currentActivity: they start native activities,
 * toggle panels on MyUnityActivity, or share to WeChat. The A2U_ launch methods build one JSON
 * string, made of the session header from buildJson plus a nested "param" object adjusted by
 * setParamsDifferentByAppType, and start MyUnityActivity with it. The remaining A2U_ methods send
 * strings to a fixed Unity game object through UnitySendMessage. SetContext must be called before
 * PackageName or AppInstallPath return anything beyond their initial empty values.
 */
package com.brirara.tbhomebarnative;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.constant.Constant;
import com.gartenix.homebar.model.GoodsToShoppingcartList;
import com.gartenix.homebar.ui.MainActivity;
import com.gartenix.homebar.ui.NoLoginActivity;
import com.gartenix.homebar.ui.ProductDetailActivity;
import com.gartenix.homebar.ui.ShoppingCartActivity;
import com.gartenix.homebar.utils.ConfigHelper;
import com.gartenix.homebar.utils.WechatHelper;
import com.gartenix.openapi.constant.AIIConstant;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.utils.LogUtil;
import com.unity3d.player.UnityPlayer;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class TbHomeBarNativeBridge {
    private static final String Tag = "TbHomeBarNativeBridge";

    /**
     * Package-visible and assigned both by the constructor and by GetInstance, so both always
     * refer to the same object.
     */
    static TbHomeBarNativeBridge INSTANCE = null;

    private Context context;

    /**
     * Overwritten by every launch method that takes a whichActToGoBackTo argument. The two
     * BackToUnity_From_DetailPage/SelectEmptyHouseId methods leave the previous value in place.
     */
    private Class<?> _whichActToGoBackTo;//当前要返回的Activity

    private String _packName = "";

    private String _appInstallPath = "";

    /**
     * UnitySendMessage finds the receiver by game object name and method name, so these strings
     * must match the Unity side exactly. Every message from this class goes to this one object.
     */
    private static final String uCallBackObjName = "TbHomeBarNativeObj";

    private static final String _OnTbNativeObjCallBack = "OnTbNativeObjCallBack";

    private static final String METHOD_ON_SHOW_OR_HIDE_DETAIL = "OnShowOrHideDetail";

    private static final String FUNC_ON_CHANGE_SELECT_SUB_GOODS =
            "OnChangeSelectSubGoods";

    /**
     * Intent extra set to true when the login screen is opened from U2A_UnityNeedLogInView.
     */
    public static final String KEY_FROM_UNITY = "isFromUnit3d";

    /**
     * Platform codes for U2A_Share360. Any other value matches no case, so no share starts.
     */
    public static final int PLATFORM_WECHAT_COMMENT = 0;

    public static final int PLATFORM_WECHAT_FRIEND = 1;

    private TbHomeBarNativeBridge() {
        INSTANCE = this;
    }

    public String PackageName() {
        return _packName;
    }

    public String AppInstallPath() {
        return _appInstallPath;
    }

    public void U2A_OnUnityLoaded() {
        LogUtil.w("U2A", "U2A_OnUnityLoaded");
    }

    /**
     * Forwards an arbitrary string unchanged to OnTbNativeObjCallBack on the callback object.
     */
    public static void TbHomeBarNativeSendToUnity(String str) {
        UnityPlayer.UnitySendMessage(uCallBackObjName, _OnTbNativeObjCallBack,
                str);
    }

    public static TbHomeBarNativeBridge GetInstance() {
        // Creates the instance on the first call; later calls return the same object.
        if (INSTANCE == null) {
            INSTANCE = new TbHomeBarNativeBridge();
        }
        return INSTANCE;
    }

    //全局要context用
    public void SetContext(Context context, String packName, String
            appInstPath) {
        // Stores the values as given; nothing here checks them for null.
        this.context = context;
        this._packName = packName;
        this._appInstallPath = appInstPath;
    }

    public void TbHomeBarNative_Toast_Short(String str) {
        // Copied into a final local so the anonymous Runnable can capture it.
        final String message = str;
        //这里这样就行了，调用Unity的activity里面的runOnUiThread方法进行Toast展示
        //如何不用这个会报 Only thread that created a view hierarchy can
        // touch its views
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UnityPlayer
                        .currentActivity, message, Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    public void U2A_AskToShow_MainUI() {
        LogUtil.w(Tag, "U2A_AskToShow_MainUI");
        // Ends the app's own process outright, Unity included; no activity is started and nothing
        // after this line runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void U2A_AskToShow_DetailPage_Product(String message) {
        LogUtil.w(Tag, "U2A_AskToShow_DetailPage_Product");
        // layout's default of 1 survives only when parsing throws (the message is not JSON or has
        // no "param" object). optInt returns 0 for a missing key. For example, {"param":{"id":42}}
        // gives goodsId 42 and layout 0.
        int goodsId = 0;
        int layout = 1;
        try {
            JSONObject jo = new JSONObject(message).getJSONObject("param");
            goodsId = jo.optInt("id");
            layout = jo.optInt("layout");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ProductDetailActivity.start(UnityPlayer.currentActivity, goodsId,
                layout, true);
    }

    public void U2A_AskToShow_SelectEmptyHouseIdPageSequence() {
        LogUtil.w(Tag, "U2A_AskToShow_SelectEmptyHouseIdPageSequence");
    }

    //要求安卓吧Unity的截屏放到【系统的】相册空间
    public String U2A_AskToPut_UnityScreenShotTo_PhotoAlbum(String str) {
        // Returns the external storage root ending in a separator, the same value as
        // TbGetGalleryPath. The argument is not read here.
        LogUtil.w(Tag, "U2A_AskToPut_UnityScreenShotTo_PhotoAlbum");
        return Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator;
    }

    public String TbGetGalleryPath() {
        return Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator;
    }

    public void U2A_UnityReturnToPreviousUI() {
        LogUtil.w(Tag, "U2A_UnityReturnToPreviousUI");

        // Starts MainActivity on top of the current activity with no intent flags.
        Intent intent = new Intent(UnityPlayer.currentActivity,
                MainActivity.class);
        UnityPlayer.currentActivity.startActivity(intent);
    }

    public void U2A_UnityNeedLogInView(String message) {
        LogUtil.w(Tag, "U2A_UnityNeedLogInView");

        Intent intent = new Intent(UnityPlayer.currentActivity,
                NoLoginActivity.class);
        intent.putExtra(KEY_FROM_UNITY, true);
        // Uses request code 9, so the result is delivered to onActivityResult of whichever
        // activity was current at call time.
        UnityPlayer.currentActivity.startActivityForResult(intent, 9);
    }

    public void U2A_UnityToShoppingCart(String goodList) {
        // A null or empty string opens the plain cart. Otherwise the string is parsed into a
        // GoodsToShoppingcartList and passed under "extra_goods_to_shoppingcartList". Any
        // exception while parsing or starting falls back to the plain cart.
        if (TextUtils.isEmpty(goodList)) {
            U2A_UnityToShoppingCart();
        } else {
            Log.w(Tag, "U2A_UnityToShoppingCart:" +
                    goodList);

            try {
                GoodsToShoppingcartList list = JSON.parseObject
                        (goodList, GoodsToShoppingcartList.class);
                Intent intent = new Intent(UnityPlayer.currentActivity,
                        ShoppingCartActivity.class);
                intent.putExtra("extra_goods_to_shoppingcartList", list);
                UnityPlayer.currentActivity.startActivity(intent);
            } catch (Exception e) {
                U2A_UnityToShoppingCart();
                e.printStackTrace();
            }

        }
    }

    public void U2A_UnityToShoppingCart() {
        Log.w(Tag, "U2A_UnityToShoppingCart_without_parameters");
        // Opens the cart with no extras.
        UnityPlayer.currentActivity.startActivity(new Intent(UnityPlayer
                .currentActivity, ShoppingCartActivity.class));
    }

    public void A2U_OnShowOrHideDetail(boolean isShowDetail) {
        LogUtil.w(Tag, "A2U_OnShowOrHideDetail");
        Log.d(Tag, "向 OnShowOrHideDetail发送参数：" + isShowDetail);
        // Sends the text "true" or "false".
        UnityPlayer.UnitySendMessage(uCallBackObjName,
                METHOD_ON_SHOW_OR_HIDE_DETAIL,
                String.valueOf(isShowDetail));
    }

    public void A2U_AskToLoad_DesignSet(Activity ctx,
                                        Class<?> whichActToGoBackTo,
                                        JSONObject param) {
        LogUtil.w(Tag, "A2U_AskToLoad_DesignSet");
        try {
            // The caller's param is changed in place: app-type fields are added, needGuide is
            // forced to false over any value the caller set, and then the object is nested under
            // "param". A JSONException skips the launch and leaves _whichActToGoBackTo unchanged.
            JSONObject json = buildJson();
            setParamsDifferentByAppType(param);
            param.put("needGuide", false);
            json.put("param", param);
            _whichActToGoBackTo = whichActToGoBackTo;
            TbSwitchToUnity(ctx, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void A2U_AskToLoad_ThemeSet(Activity ctx,
                                       Class<?> whichActToGoBackTo,
                                       String theme,
                                       String workId) {
        LogUtil.w(Tag, "A2U_AskToLoad_ThemeSet");

        try {
            // Builds param from scratch with fixed values plus the theme and workId, the latter
            // stored under "id", so the caller passes no JSON.
            JSONObject param = new JSONObject();
            param.put("c_edit", "0");
            param.put("cmd", 8);
            param.put("theme", theme);
            param.put("id", workId);
            param.put("sceneOption", 3);
            param.put("isHall", "0");
            param.put("needGuide", false);
            JSONObject json = buildJson();
            setParamsDifferentByAppType(param);
            json.put("param", param);

            _whichActToGoBackTo = whichActToGoBackTo;
            TbSwitchToUnity(ctx, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void A2U_AskToLoad_EmptyScene(Activity ctx,
                                         Class<?> whichActToGoBackTo,
                                         JSONObject param) {
        LogUtil.w(Tag, "A2U_AskToLoad_EmptyScene");
        try {
            JSONObject json = buildJson();
            // needGuide goes in before the app-type fields here; order does not matter because
            // setParamsDifferentByAppType writes only vipId.
            param.put("needGuide", false);
            setParamsDifferentByAppType(param);
            json.put("param", param);
            _whichActToGoBackTo = whichActToGoBackTo;
            TbSwitchToUnity(ctx, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void A2U_AskTo_IndieShow_Product(Activity ctx,
                                            Class<?> whichActToGoBackTo,
                                            JSONObject param) {
        LogUtil.w(Tag, "A2U_AskTo_IndieShow_Product");
        try {
            // Unlike the DesignSet and EmptyScene launches, no needGuide key is added.
            JSONObject json = buildJson();
            setParamsDifferentByAppType(param);
            json.put("param", param);
            _whichActToGoBackTo = whichActToGoBackTo;
            TbSwitchToUnity(ctx, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void A2U_BackToUnity_From_DetailPage_Product(Activity ctx,
                                                        JSONObject param) {
        LogUtil.w(Tag, "A2U_BackToUnity_From_DetailPage_Product");
        try {
            // Launches without recording an activity to return to.
            JSONObject json = buildJson();
            setParamsDifferentByAppType(param);
            json.put("param", param);
            TbSwitchToUnity(ctx, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void A2U_BackToUnity_From_SelectEmptyHouseIdPageSequence(Activity
                                                                            ctx, JSONObject param) {
        LogUtil.w(Tag, "A2U_BackToUnity_From_SelectEmptyHouseIdPageSequence");
        try {
            JSONObject json = buildJson();
            setParamsDifferentByAppType(param);
            json.put("param", param);
            TbSwitchToUnity(ctx, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void A2U_NativeWant_QuickStartWithRandomEmptyScene(Activity ctx,
                                                              Class<?>
                                                                      whichActToGoBackTo, JSONObject param) {
        LogUtil.w(Tag, "A2U_NativeWant_QuickStartWithRandomEmptyScene");
        try {
            // Same shape as IndieShow: caller's param plus app-type fields under "param".
            JSONObject json = buildJson();
            setParamsDifferentByAppType(param);
            json.put("param", param);
            _whichActToGoBackTo = whichActToGoBackTo;
            TbSwitchToUnity(ctx, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private JSONObject buildJson() throws JSONException {
        // Header values are read at call time, so each launch carries the current session
        // constants and login state. is_login is 1 or 0, and user_type is always 1. The result
        // looks like
        // {"server_ip":…,"msg_id":…,"sess_id":…,"auth_cod":…,"is_login":0,"user_type":1}, and
        // callers add "param".
        JSONObject json = new JSONObject();
        json.put("server_ip", Constant.SERVER_IP);
        json.put("msg_id", AIIConstant.msgId);
        json.put("sess_id", AIIConstant.sessionId);
        json.put("auth_cod", AIIConstant.authCode);
        json.put("is_login", ConfigHelper.isUserLogin() ? 1 : 0);
        json.put("user_type", 1);
        return json;
    }

    private void setParamsDifferentByAppType(JSONObject param) throws
            JSONException {
        // A null param is skipped. HOMEBAR adds nothing, MERCHANT adds vipId only when a merchant
        // id is set, and any other app type adds nothing.
        if (param != null) {
            if (HomebarApplication.getInstance().appType == HomebarApplication
                    .AppType.HOMEBAR) {
            } else if (HomebarApplication.getInstance().appType ==
                    HomebarApplication.AppType.MERCHANT) {
                String merchantId = ConfigHelper.getMerchantId();
                if (!TextUtils.isEmpty(merchantId)) {
                    param.put("vipId", merchantId);
                }
            }
        }
    }

    public static void TbSwitchToUnity(Activity ctx, String str) {
        LogUtil.d("android To Unity==");

        // Static, so it can be called without the instance; every A2U_ launch ends here.
        MyUnityActivity.start(ctx, str);
    }

    public void A2U_NativeWant_QuitApp(Activity ctx, Class<?>
            whichActToGoBackTo) {
        LogUtil.w(Tag, "A2U_NativeWant_QuitApp");
        // json starts as an empty object, so the launch below runs even if building fails. Unlike
        // the other launches, a failure in buildJson sends "{}", and a later failure sends the
        // header without "param".
        JSONObject json = new JSONObject();
        try {
            json = buildJson();
            JSONObject param = new JSONObject();
            param.put("cmd", "6");
            setParamsDifferentByAppType(param);
            json.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        _whichActToGoBackTo = whichActToGoBackTo;
        TbSwitchToUnity(ctx, json.toString());
    }

    public void A2U_BackToUnity_From_LoginView(Activity ctx,
                                               Class<?> whichActToGoBackTo,
                                               JSONObject param) {
        LogUtil.w(Tag, "A2U_BackToUnity_From_LoginView");
        // Catches any Exception, not only JSONException, and then skips the launch.
        try {
            JSONObject json = buildJson();
            setParamsDifferentByAppType(param);
            json.put("param", param);
            _whichActToGoBackTo = whichActToGoBackTo;
            TbSwitchToUnity(ctx, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //改变goods视图时告诉Unity哪个id的sub被选择了
    public void A2U_OnChangeSelectSubGoods(String goodsId) {
        // Sends goodsId to OnChangeSelectSubGoods exactly as given, null included.
        LogUtil.w(Tag, "A2U_OnChangeSelectSubGoods:" + goodsId);
        UnityPlayer.UnitySendMessage(uCallBackObjName,
                FUNC_ON_CHANGE_SELECT_SUB_GOODS, goodsId);
    }

    //Unity调用显示详情视图
    public void U2A_OpenGoodsDetail(final String goodsId, final boolean show) {
        LogUtil.w(Tag, "U2A_OpenGoodsDetail");
        // Does nothing unless the current activity is a MyUnityActivity. runOnUiThread keeps panel
        // changes on the UI thread whichever thread calls this; show picks setup over removal.
        if (UnityPlayer.currentActivity instanceof MyUnityActivity) {
            final MyUnityActivity activity = (MyUnityActivity) UnityPlayer
                    .currentActivity;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (show) {
                        activity.setupGoodsPanel(goodsId);
                    } else {
                        activity.removeGoodsPanel();
                    }
                }
            });
        }
    }

    public void U2A_OpenToMyHome(final String themeId, final boolean show) {
        LogUtil.w(Tag, "U2A_OpenToMyHome");
        // Same guard and threading as U2A_OpenGoodsDetail, applied to the DIY panel keyed by
        // themeId.
        if (UnityPlayer.currentActivity instanceof MyUnityActivity) {
            final MyUnityActivity activity = (MyUnityActivity) UnityPlayer
                    .currentActivity;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (show) {
                        activity.setupDIYPanel(themeId);
                    } else {
                        activity.removeDIYPanel();
                    }
                }
            });
        }
    }

    public void U2A_Share360(String sharedUrl, int platform) {
        // The progress dialog appears before the share starts, and only when the current activity
        // is a MyUnityActivity. share360ToWechat gets false for PLATFORM_WECHAT_COMMENT and true
        // for PLATFORM_WECHAT_FRIEND.
        if (UnityPlayer.currentActivity instanceof MyUnityActivity) {
            MyUnityActivity activity = (MyUnityActivity) UnityPlayer
                    .currentActivity;
            activity.showProgress("微信分享中...");
        }

        LogUtil.w(Tag, "U2A_Share360");
        LogUtil.w(Tag, sharedUrl);
        switch (platform) {
            case PLATFORM_WECHAT_COMMENT:
                WechatHelper.getInstance().share360ToWechat
                        (sharedUrl, false);
                break;
            case PLATFORM_WECHAT_FRIEND:
                WechatHelper.getInstance().share360ToWechat
                        (sharedUrl, true);
                break;
        }

    }

    public void U2A_Share360_To_WeChat(String workId, String
            sharedUrl) {

        // Dismisses the progress dialog and then always shares with false, the same as
        // PLATFORM_WECHAT_COMMENT; workId is not read.
        if (UnityPlayer.currentActivity instanceof MyUnityActivity) {
            MyUnityActivity activity = (MyUnityActivity) UnityPlayer
                    .currentActivity;
            activity.dismissProgress();
        }

        LogUtil.w(Tag, "U2A_Share360_To_WeChat");

        WechatHelper.getInstance().share360ToWechat(sharedUrl, false);
    }


}
