/*
 * Wraps the Retrofit service in one singleton that builds request parameters, runs each call off
 * the main thread and returns results on the main thread. Session data (authCode, sessionId,
 * msgId) lives in static AIIConstant fields: registDevice and reLogin store it through
 * saveLoginInfo, and getParamsMap adds it to later requests. Most methods only build a map or JSON
 * body and pass the Observable to toSubscribe. registDevice and reLogin instead handle the result
 * here and report success or failure through an OnRegisterDeviceListener.
 */
package com.gartenix.homebar.http;

import android.content.Context;
import android.os.Build;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.interf.OnRegisterDeviceListener;
import com.gartenix.homebar.model.Address;
import com.gartenix.homebar.model.GoodsStandard;
import com.gartenix.homebar.model.HttpResult;
import com.gartenix.homebar.model.IntegerResult;
import com.gartenix.homebar.model.PromoteBonus;
import com.gartenix.homebar.model.Relogin;
import com.gartenix.homebar.model.SupplierResult;
import com.gartenix.homebar.model.UserLogin;
import com.gartenix.homebar.model.WeChatCheck;
import com.gartenix.homebar.model.WorkShareItem;
import com.gartenix.homebar.ui.NoLoginActivity;
import com.gartenix.homebar.utils.ConfigHelper;
import com.gartenix.openapi.constant.AIIConstant;
import com.gartenix.openapi.packet.AppLoginResult;
import com.gartenix.openapi.utils.AiiUtil;
import com.gartenix.openapi.utils.LogUtil;
import com.gartenix.openapi.utils.TextUtil;
import com.gartenix.openapi.utils.ToastUtil;
import com.jalvenex.homebar.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import core.mate.util.ContextUtil;
import core.mate.util.DeviceUtil;
import core.mate.util.ViewUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HttpMethods {

    /**
     * Static and shared by all instances; the constructor and setHomeBarService both overwrite it,
     * and the instance methods below read it directly.
     */
    private static HomeBarService homeBarService;

    /**
     * Creates the service lazily on first use without locking, so two threads racing here may each
     * create one; the last assignment wins.
     */
    public static HomeBarService getHomeBarService() {
        if (homeBarService == null) {
            homeBarService = RetrofitManager.getInstance().create(HomeBarService.class);
        }
        return homeBarService;
    }

    public static void setHomeBarService(HomeBarService service) {
        homeBarService = service;
    }

    /**
     * Each construction replaces the shared service with a new one, including the one created when
     * the singleton holder initialises.
     */
    public HttpMethods() {
        homeBarService = RetrofitManager.getInstance().create(HomeBarService.class);
    }

    public static HttpMethods getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * runs that constructor once.
     */
    private static class SingletonHolder {
        private static final HttpMethods INSTANCE = new HttpMethods();
    }

    private static Gson gson;

    public static Gson getGson() {
        if (gson == null) {
            // Lenient parsing lets Gson accept JSON that strict mode would reject.
            gson = new GsonBuilder().setLenient().create();
        }
        return gson;
    }

    /**
     * Starts a fresh map holding the current session fields. Each is added only when set, so msgid
     * is left out while it is 0 and authCode and session_id while they are empty. Merchant builds
     * also get is_merchants as the Integer 1. The values change after saveLoginInfo runs, so call
     * this after registration or login to send the new session.
     */
    public Map getParamsMap() {
        Map<String, Object> params = new HashMap<>();
        if (AIIConstant.msgId != 0)
            params.put("msgid", AIIConstant.msgId + "");
        if (!TextUtil.isEmpty(AIIConstant.authCode)) {
            params.put("authCode", AIIConstant.authCode);
        }
        if (!TextUtil.isEmpty(AIIConstant.sessionId)) {
            params.put("session_id", AIIConstant.sessionId);
        }
        if (HomebarApplication.getInstance().appType == HomebarApplication.AppType.MERCHANT) {
            params.put("is_merchants", 1);
        }
        return params;
    }

    private <T> void toSubscribe(Observable<T> o, Subscriber<T> s) {

        // Subscription and unsubscription run on the IO scheduler and callbacks are delivered on
        // the Android main thread, so subscribers can touch views.
        o.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }

    /**
     * Static, so the three-second toast window is shared by every caller of showNetError.
     */
    static long lastTime;

    /**
     * Logs every error but shows the toast only when more than 3000 ms have passed since the
     * previous call. lastTime is updated even when the toast is suppressed. Example: calls at
     * 10000, 12000 and 14000 ms show one toast, because each gap is 2000 ms.
     */
    public static void showNetError(Throwable e) {
        LogUtil.d(e.getMessage());
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastTime > 3000)
            ToastUtil.show(R.string.state_network_error);
        lastTime = currentTime;
    }

    /**
     * 注册设备
     */
    public void registDevice(OnRegisterDeviceListener onRegisterDeviceListener) {
        // Device description sent as a flat JSON object of strings.
        Map<String, String> map = new HashMap<>();
        map.put("APP_VERSION", ContextUtil.getAppVerCode() + "");
        map.put("OS", "Android");
        // OS_VERSION is filled with Build.MODEL, the device model name.
        map.put("OS_VERSION", Build.MODEL);
        // Sent as width*height, for example "1080*1920".
        map.put("OS_DPI", ViewUtil.getScreenWidth() + "*" + ViewUtil.getScreenHeight());
        map.put("SERIAL_NO", DeviceUtil.getDeviceId());
        String requestJson = getGson().toJson(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestJson);
        Observable<HttpResult<AppLoginResult>> o = homeBarService.deviceRegister(body);
        // Request runs on IO and callbacks arrive on the main thread. This call bypasses
        // toSubscribe, so unsubscription is not moved to IO.
        o.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<HttpResult<AppLoginResult>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The listener must be non-null. It receives false here, and in onNext it receives
                // false when the server reports an error.
                onRegisterDeviceListener.onRegisterComplete(false);
                ToastUtil.show("设备注册失败~");
            }

            @Override
            public void onNext(HttpResult<AppLoginResult> content) {
                // A non-zero error code saves nothing, and the listener receives false.
                setDeviceResult(content);
                onRegisterDeviceListener.onRegisterComplete(content.getError() == 0);
            }
        });
    }

    /**
     * On error code 0, the new authCode is the MD5 of msgId followed by authKey as one string, so
     * msgId 12 and authKey "k" hash "12k". Any exception, such as a null result, is printed and
     * swallowed, and nothing is saved. onNext still reports success from the error code alone.
     */
    private void setDeviceResult(HttpResult<AppLoginResult> content) {
        try {
            if (content.getError() == 0) {
                AppLoginResult result = content.getResult();
                final String authCode = AiiUtil.md5(result.getMsgId() + result.getAuthKey());
                final String sessionId = result.getSession_id();
                final int msgId = result.getMsgId();
                saveLoginInfo(authCode, sessionId, msgId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the in-memory fields first so the next getParamsMap call sees them. It then persists
     * them under the keys authcode, sessionId and msgId, so they can be restored later.
     */
    public void saveLoginInfo(String authCode, String sessionId, int msgId) {
        AIIConstant.authCode = authCode;
        AIIConstant.sessionId = sessionId;
        AIIConstant.msgId = msgId;
        final Context context = HomebarApplication.getInstance();
        AiiUtil.putString(context, "authcode", authCode);
        AiiUtil.putString(context, "sessionId", sessionId);
        AiiUtil.putInt(context, "msgId", msgId);
    }

    /**
     * Renews the session. When a user login is stored, its user_id and login_code are sent and a
     * refreshed login_code is kept. Without one, only a new session is requested.
     */
    public void reLogin(OnRegisterDeviceListener onRegisterDeviceListener) {
        Map map = getParamsMap();
        final UserLogin userLogin = ConfigHelper.getUserLogin();
        map.put("act", "relogin");
        if (userLogin != null) {
            map.put("user_id", userLogin.getUser_id());
            map.put("login_code", userLogin.getLogin_code());
        }
        if (HomebarApplication.getInstance().appType == HomebarApplication.AppType.MERCHANT) {
            // Overwrites the Integer 1 that getParamsMap already put under is_merchants with the
            // String "1".
            map.put("is_merchants", "1");
        }

        // The response is mapped through HttpResultFunc, so the subscriber receives a Relogin
        // object rather than an HttpResult.
        Observable<Relogin> o = homeBarService.reLogin(map).map(new HttpResultFunc<Relogin>());
        Subscriber subscriber = new Subscriber<Relogin>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                onRegisterDeviceListener.onRegisterComplete(false);
            }

            @Override
            public void onNext(Relogin relogin) {
                if (userLogin != null) {
                    // The stored UserLogin is updated with the new login_code and saved before the
                    // session fields, so both are in place when the listener is told true.
                    if (relogin.isLoginSuccess()) {
                        String loginCode = relogin.getLogin_code();       //重新获取登录用户的身份凭证
                        userLogin.setLogin_code(loginCode);
                        ConfigHelper.setUserLogin(userLogin);
                        final String sessionId = relogin.getSession_id();
                        final String authCode = relogin.getAuthCode();
                        final int msgId = relogin.getMsgId();
                        saveLoginInfo(authCode, sessionId, msgId);   //保存sessionid等信息
                        onRegisterDeviceListener.onRegisterComplete(true);
                    } else {
                        // A rejected login sends the user back to the login screen. The listener
                        // is still told true, so callers cannot tell this case from a successful
                        // relogin by the flag.
                        NoLoginActivity.backToLogin(true);
                        onRegisterDeviceListener.onRegisterComplete(true);
                    }
                } else {
                    // Without a stored user, success is read from isSuccess instead of
                    // isLoginSuccess.
                    if (relogin.isSuccess()) {
                        final String sessionId = relogin.getSession_id();
                        final String authCode = relogin.getAuthCode();
                        final int msgId = relogin.getMsgId();
                        saveLoginInfo(authCode, sessionId, msgId);
                        onRegisterDeviceListener.onRegisterComplete(true);
                    } else onRegisterDeviceListener.onRegisterComplete(false);
                }
            }
        };
        toSubscribe(o, subscriber);
    }

    /**
     * 手机号码快捷登录
     */
    public void login(String mobile, String passwrod, Subscriber subscriber) {
        // The session fields are sent along with the credentials as a JSON body. Appending ""
        // turns a null mobile or password into the text "null".
        Map map = getParamsMap();
        map.put("mobile", mobile + "");
        map.put("password", passwrod + "");
        String requestJson = getGson().toJson(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestJson);
        Observable<AppLoginResult> o = homeBarService.login(body).map(new HttpResultFunc<AppLoginResult>());
        toSubscribe(o, subscriber);
    }

    /**
     * 微信登陆,如果没保存手机号码需要先输入手机号
     */
    public void weChatLogin(WeChatCheck weChatCheck, String inputPhone, String code, Subscriber subscriber) {
        // Builds a plain map without session fields. A user id above 0 sends only user_id.
        // Otherwise the WeChat identity is sent, plus phone and msgcode when they are non-empty,
        // so a first-time user can bind a number.
        Map<String, String> map = new HashMap<>();
        if (Integer.valueOf(weChatCheck.getUser_id()) > 0) {
            map.put("user_id", weChatCheck.getUser_id() + "");
        } else {
            if (!TextUtil.isEmpty(inputPhone)) {
                map.put("phone", inputPhone + "");
            }
            if (!TextUtil.isEmpty(code))
                map.put("msgcode", code + "");
            map.put("openid", weChatCheck.getOpenid() + "");
            map.put("access_token", weChatCheck.getAccess_token() + "");
            map.put("unionid", weChatCheck.getUnionid() + "");
        }
        if (HomebarApplication.getInstance().appType == HomebarApplication.AppType.MERCHANT) {
            map.put("is_merchants", "1");
            if (HomebarApplication.getInstance().merchant == HomebarApplication.MERCHANT.DAXI) {
                map.put("app_code", "YOUR_APP_CODE");
            }
        }

        // The second argument names the action, and the result is not mapped, so the subscriber
        // receives the whole HttpResult<UserLogin>.
        Observable<HttpResult<UserLogin>> o = homeBarService.weChatLogin(map, "wx_login");
        toSubscribe(o, subscriber);

    }

    /**
     * Requires a stored UserLogin. If ConfigHelper returns null, getUser_id throws before any
     * request is made.
     */
    public void changeArea(String info, Subscriber subscriber) {
        Map<String, String> map = new HashMap<>();
        UserLogin userLogin = ConfigHelper.getUserLogin();
        map.put("designer_id", userLogin.getUser_id());
        map.put("server_content", info);
        Observable<Integer> o = homeBarService.changeArea(map, "edit_server_content").map(new HttpResultFunc<Integer>());
        toSubscribe(o, subscriber);
    }

    /**
     * 第一次获取微信信息
     */
    public void checkWechatFirst(String code, Subscriber subscriber) {
        Map<String, String> map = new HashMap<>();
        map.put("code", code + "");
        if (HomebarApplication.getInstance().appType == HomebarApplication.AppType.MERCHANT) {
            map.put("is_merchants", "1");
            if (HomebarApplication.getInstance().merchant == HomebarApplication.MERCHANT.DAXI) {
                map.put("app_code", "YOUR_APP_CODE");
            }
        }
        Observable<HttpResult<WeChatCheck>> o = homeBarService.checkWechatFirst(map, "wx_login_check");
        toSubscribe(o, subscriber);
    }

    /**
     * 获取设计师的分享列表
     */
    public void share360List(Subscriber<HttpResult<List<WorkShareItem>>> subscriber) {
        Observable<HttpResult<List<WorkShareItem>>> o = homeBarService.share360List();
        toSubscribe(o, subscriber);
    }

    /**
     * 获取供应商列表
     */
    public void getSupplier(String page, Subscriber<HttpResult<SupplierResult>> subscriber) {
        Observable<HttpResult<SupplierResult>> o = homeBarService.getSupplierList(page);
        toSubscribe(o, subscriber);
    }

    /**
     * 验证手机号是否已注册
     */
    public void checkPhone(String phone, Subscriber<HttpResult<IntegerResult>> subscriber) {
        // The raw map from getParamsMap is assigned to a String-valued map type, but in merchant
        // builds it still holds the Integer is_merchants, which Gson writes as a number.
        Map<String, String> map = getParamsMap();
        map.put("act", "is_register");
        map.put("mobile", phone);
        String requestJson = getGson().toJson(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestJson);
        Observable<HttpResult<IntegerResult>> observable = homeBarService.checkPhone(body);
        toSubscribe(observable, subscriber);
    }

    /**
     * 获取收货地址
     */
    public void getReceiverAddress(Subscriber<HttpResult<List<Address>>> subscriber) {
        Observable<HttpResult<List<Address>>> observable = homeBarService.getReceiverAddress();
        toSubscribe(observable, subscriber);
    }

    /**
     * 新增收货地址
     */
    public void addReceiverAddress(String user_name, String mobile, String region_id, String address, Subscriber<HttpResult<IntegerResult>> subscriber) {

        // New address fields are added to the session parameters and sent as one JSON body.
        Map map = getParamsMap();
        map.put("user_name", user_name);
        map.put("mobile", mobile);
        map.put("address", address);
        map.put("region_id", region_id);

        String requestJson = getGson().toJson(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestJson);

        Observable<HttpResult<IntegerResult>> observable = homeBarService.addReceiverAddress(body);
        toSubscribe(observable, subscriber);
    }

    /**
     * 修改收货地址,收货人姓名为空时只修改默认状态
     */
    public void editReceiverAddress(String user_name, String mobile, String region_id, String address, String address_id, int is_default, Subscriber<HttpResult<IntegerResult>> subscriber) {
        // An empty user_name sends only address_id and the optional is_default, which changes just
        // the default flag. An is_default of -1 leaves that field out. Example: ("", ..., "7", 1)
        // sends the session fields, address_id "7" and is_default 1.
        Map map = getParamsMap();
        if (!TextUtil.isEmpty(user_name)) {
            map.put("user_name", user_name);
            map.put("mobile", mobile);
            map.put("address", address);
            map.put("region_id", region_id);
        }
        map.put("address_id", address_id);
        if (is_default != -1)
            map.put("is_default", is_default);
        String requestJson = getGson().toJson(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestJson);
        Observable<HttpResult<IntegerResult>> observable = homeBarService.editReceiverAddress(body);
        toSubscribe(observable, subscriber);
    }

    /**
     * 删除地址
     */
    public void deleteReceiverAddress(String address_id, Subscriber<HttpResult<IntegerResult>> subscriber) {
        // Only the id is passed. No session map is built here.
        Observable<HttpResult<IntegerResult>> observable = homeBarService.deleteReceiverAddress(address_id);
        toSubscribe(observable, subscriber);
    }

    /**
     * 删除设计稿
     */
    public void deleteWorkShare(String designer_photo_id, Subscriber<HttpResult<Integer>> subscriber) {
        Observable<HttpResult<Integer>> observable = homeBarService.deleteWorkShare(designer_photo_id);
        toSubscribe(observable, subscriber);
    }

    /**
     * 删除优惠券
     */
    public void deleteDiscountCoupon(String discoupon_id, Subscriber<HttpResult<Integer>> subscriber) {
        Observable<HttpResult<Integer>> observable = homeBarService.deleteDiscountCoupon(discoupon_id);
        toSubscribe(observable, subscriber);
    }

    /**
     * 请求给定地址获取登录用户
     */
    public void wechat(String url, Subscriber<UserLogin> subscriber) {
        // Fetches the given URL through the service and maps the response, so the subscriber
        // receives a UserLogin directly.
        Observable<UserLogin> o = homeBarService.wechat(url).map(new HttpResultFunc<UserLogin>());
        toSubscribe(o, subscriber);
    }

    /**
     * 获取商品规格
     */
    public void getGoodsStandard(String goods_id, Subscriber<HttpResult<GoodsStandard>> subscriber) {
        Observable<HttpResult<GoodsStandard>> o = homeBarService.getGoodsStandar(goods_id);
        toSubscribe(o, subscriber);
    }

    /**
     * 按折扣生成推广奖励
     */
    public void makePromote(String discount, Subscriber<HttpResult<PromoteBonus>> subscriber) {
        // The discount string is passed as given, and the subscriber receives the whole
        // HttpResult<PromoteBonus>.
        Observable<HttpResult<PromoteBonus>> o = homeBarService.makePromote(discount);
        toSubscribe(o, subscriber);
    }

}
