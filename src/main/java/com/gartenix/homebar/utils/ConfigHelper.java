/*
 * Stores app settings and the logged-in user in the default SharedPreferences through one
 * PrefHelper, serializing User, UserLogin and Invoice objects as JSON strings. The login record is
 * also held in memory: getUserLogin loads it from preferences when the field is null, and
 * setUserLogin updates both copies. isUserLogin and the per-user invoice keys depend on it. Other
 * members read the app's manifest meta-data, icon and label.
 */
package com.gartenix.homebar.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.Invoice;
import com.gartenix.homebar.model.UserLogin;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.model.User;

import core.mate.util.PrefHelper;

/**
 * 对配置信息进行进行访问的类
 */
public class ConfigHelper {
    private static final String   KEY_USER                         = "KEY_USER";
    private static final String   KEY_USER_LOGIN                   = "KEY_USER_LOGIN";
    private static final String   KEY_MERCHANT_ID                  = "KEY_MERCHANT_ID";
    private static final String   KEY_WELCOME_PAGE                 = "KEY_WELCOME_PAGE";
    private static final String   KEY_DIY_CHARGING_DIALOG          = "KEY_DIY_CHARGING_DIALOG";
    private static final String   KEY_DIY_CHARGING_CHECK_DETAIL    = "KEY_DIY_CHARGING_CHECK_DETAIL";
    private static final String   KEY_FIRST_START                  = "KEY_FIRST_START";
    private static final String   KEY_UPDATE_IGNORE_VERSION        = "KEY_UPDATE_IGNORE_VERSION";
    private static final String   KEY_INVOICE_PERSON               = "_PERSON";
    private static final String   KEY_INVOICE_COMPANY              = "_COMPANY";
    /**
     * Built when the class is first loaded, so the application instance must already exist by
     * then.
     */
    private static final PrefHelper PREF                            = new PrefHelper(PreferenceManager.getDefaultSharedPreferences(HomebarApplication.getInstance()));
    /**
     * In-memory copy of the login record. Null means not loaded or logged out, and getUserLogin
     * reads the preferences again each time it is null.
     */
    private static       UserLogin  userLogin;

    /**
     * 禁止构造
     */
    private ConfigHelper() {
    }

    /**
     * 保存用户信息
     *
     * @param user
     */
    public static synchronized void setUser(User user) {
        String userJson = null;
        try {
            // A null user, or one that fails to serialize, stores null under KEY_USER.
            userJson = user != null ? JSON.toJsonString(user) : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        PREF.putString(KEY_USER, userJson);
    }

    /**
     * 获取用户信息
     */
    public static synchronized User getUser() {
        String userJson = PREF.getString(KEY_USER, null);
        User user = null;
        try {
            // A stored value that fails to parse is printed and treated as no user.
            user = userJson != null ? JSON.parseObject(userJson, User.class) : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * 判断用户是否已经登录
     *
     * @return boolean
     */
    public static boolean isUserLogin() {
        // Counts as logged in when a login record is found, either in memory or in preferences.
        return getUserLogin() != null;
    }

    /**
     * 保存用户登录信息
     *
     * @param userlogin
     */
    public static synchronized void setUserLogin(UserLogin userlogin) {
        // Memory is set first, so it holds the new record even if serialization fails and null is
        // written to preferences.
        userLogin = userlogin;
        String userJson = null;
        try {
            userJson = userlogin != null ? JSON.toJsonString(userlogin) : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        PREF.putString(KEY_USER_LOGIN, userJson);
    }

    /**
     * 获取用户登录信息
     */
    public static synchronized UserLogin getUserLogin() {
        if (userLogin == null) {
            String userJson = PREF.getString(KEY_USER_LOGIN, null);
            // An empty or missing stored value leaves the field null; a parse failure is printed
            // and also leaves it null.
            if (!TextUtils.isEmpty(userJson)) {
                try {
                    userLogin = JSON.parseObject(userJson, UserLogin.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return userLogin;
    }

    public static void clearLogin() {
        // Clears the login record first, then the profile; both keys end up holding null.
        setUserLogin(null);
        setUser(null);
    }

    /**
     * 保存商户ID
     *
     * @param merchantId
     */
    public static synchronized void setMerchantId(String merchantId) {
        PREF.putString(KEY_MERCHANT_ID, merchantId);
    }

    /**
     * 获取商户ID
     */
    public static synchronized String getMerchantId() {
        String merchantId = PREF.getString(KEY_MERCHANT_ID, null);
        return merchantId;
    }

    /**
     * 保存欢迎页面链接
     *
     * @param welcomePage
     */
    public static synchronized void setWelcomePage(String welcomePage) {
        PREF.putString(KEY_WELCOME_PAGE, welcomePage);
    }

    /**
     * 获取欢迎页面链接
     */
    public static synchronized String getWelcomePage() {
        String welcomePage = PREF.getString(KEY_WELCOME_PAGE, null);
        return welcomePage;
    }

    /**
     * 保存上次收费提示时间
     *
     * @param timeStamp
     */
    public static void setDiyLastShowChargingTime(long timeStamp) {
        PREF.putLong(KEY_DIY_CHARGING_DIALOG, timeStamp);
    }

    /**
     * 获取上次收费提示时间
     *
     * @return 提示时间戳
     */
    public static long getDiyLastShowChargingTime() {
        // 0 means no time for the charging prompt has been saved.
        return PREF.getLong(KEY_DIY_CHARGING_DIALOG, 0);
    }

    /**
     * 用户是否查看过计费详情
     *
     * @param isShowed
     */
    public static void setDiyShownChargingDetail(boolean isShowed) {
        PREF.putBoolean(KEY_DIY_CHARGING_CHECK_DETAIL, isShowed);
    }

    /**
     * 用户是否查看过计费详情
     *
     * @return
     */
    public static boolean isDiyShownChargingDetail() {
        return PREF.getBoolean(KEY_DIY_CHARGING_CHECK_DETAIL, false);
    }

    public static boolean isFirstStart() {
        // Defaults to true until setFirstStart stores otherwise.
        return PREF.getBoolean(KEY_FIRST_START, true);
    }

    public static void setFirstStart(boolean firstStart) {
        PREF.putBoolean(KEY_FIRST_START, firstStart);
    }

    public static void setUpdateIgnoreVersion(int verCode) {
        PREF.putInt(KEY_UPDATE_IGNORE_VERSION, verCode);
    }

    public static int getUpdateIgnoreVersion() {
        // -1 means no version has been marked to ignore.
        return PREF.getInt(KEY_UPDATE_IGNORE_VERSION, -1);
    }

    private static String getInvoiceKey() {
        // Example: a login with user id 42 gives "42KEY_INVOICE". Without a login the bare
        // "KEY_INVOICE" is used, so invoices saved while logged out are kept apart from each
        // user's.
        return getUserLogin() == null ? "KEY_INVOICE" : getUserLogin().getUser_id() + "KEY_INVOICE";
    }

    /**
     * @param type    3个人，2公司
     * @param content
     */
    public static void setInvoice(int type, @NonNull String content) {

        Invoice invoice = new Invoice(type, content);
        String invoiceJson = null;
        String key = getInvoiceKey();

        // Type 3 goes to the key ending "_PERSON" and type 2 to the key ending "_COMPANY". Any
        // other type is stored under the base key alone, which neither getter reads.
        if (type == 3) {
            key = getInvoiceKey() + KEY_INVOICE_PERSON;
        } else if (type == 2) {
            key = getInvoiceKey() + KEY_INVOICE_COMPANY;
        }

        try {
            invoiceJson = JSON.toJsonString(invoice);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Nothing is written if serialization failed, so an earlier invoice of that type stays
        // stored.
        if (!TextUtils.isEmpty(invoiceJson)) {
            PREF.putString(key, invoiceJson);
        }
    }


    public static Invoice getInvoicePerson() {

        // A missing key defaults to "", which is returned as null; a parse failure also gives
        // null.
        String invoiceJson = PREF.getString(getInvoiceKey() + KEY_INVOICE_PERSON, "");

        Invoice invoice = null;
        try {
            invoice = TextUtils.isEmpty(invoiceJson) ? null : JSON.parseObject(invoiceJson, Invoice.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return invoice;
    }

    public static Invoice getInvoiceCom() {

        // Same lookup as getInvoicePerson, but under the company suffix.
        String invoiceJson = PREF.getString(getInvoiceKey() + KEY_INVOICE_COMPANY, "");

        Invoice invoice = null;
        try {
            invoice = TextUtils.isEmpty(invoiceJson) ? null : JSON.parseObject(invoiceJson, Invoice.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return invoice;
    }

    public static String getAppMetaData(String key) {
        Context context = HomebarApplication.getInstance();
        PackageManager packageManager = context.getPackageManager();
        String value = null;
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // Reads the named string from the manifest meta-data; a package-not-found error is
            // printed and gives null.
            value = applicationInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static int getAppIconRes() {

        Context context = HomebarApplication.getInstance();

        int iconId = 0;

        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            // The icon stays 0 if reading it throws.
            iconId = applicationInfo.icon;
        } catch (Exception e) {
            e.printStackTrace();
        }


        return iconId;

    }

    public static String getAppName() {
        Context context = HomebarApplication.getInstance();
        String name = null;
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            // Uses only the non-localized label; if it is absent the call throws, the exception is
            // printed and null is returned.
            name = applicationInfo.nonLocalizedLabel.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    public static boolean isVipUser() {
        User user = getUser();
        // Checks the stored profile rather than the login record, so the result is false when no
        // profile has been saved.
        return user != null && user.isVIPDesigner();
    }

}
