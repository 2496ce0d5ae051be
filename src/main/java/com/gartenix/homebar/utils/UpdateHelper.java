/*
 * Asks the server whether a newer app version exists, sending the installed version code, a
 * merchant flag and the channel read from manifest meta-data. A newer build marked as a test build
 * is checked again with a second request that asks whether the current user is a tester. Each
 * outcome reaches the listener passed to the constructor as NO_UPDATE, HAS_UPDATE or NET_ERROR,
 * together with whether the user ignored that version and whether it is a test build.
 */
package com.gartenix.homebar.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.Default2Response;
import com.gartenix.homebar.model.UpdateResult;
import com.gartenix.homebar.packet.UpdateResponse;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.AiiUtil;

import java.util.HashMap;
import java.util.Map;

public class UpdateHelper {


    public void checkUpdate() {
        Map<String, String> map = new HashMap<>();
        map.put("act", "check_version");
        // Captured here and compared inside the callback with the server's version.
        int curVersion = AiiUtil.getAppVersionCode(HomebarApplication.getInstance());
        map.put("version", String.valueOf(curVersion));
        if(HomebarApplication.AppType.MERCHANT == HomebarApplication.getInstance().appType)
        {
            map.put("is_merchants", "1");
        }
        // Null when the key is absent from the manifest meta-data.
        String code=getAppMetaData("UMENG_CHANNEL");
        map.put("code", code);
        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback, int i) {
                super.onError(ex, isOnCallback, i);
                onUpdateListener.onResult(OnUpdateListener.NET_ERROR, null, false,false);
            }
            @Override
            public void onSuccess(String result, int i) {
                super.onSuccess(result, i);
                try {
                    UpdateResponse response = JSON.parseObject(result, UpdateResponse.class);
                    // A non-zero error skips the check and falls through to NO_UPDATE.
                    if (response.getError() == 0) {
                        UpdateResult update = response.getResult();
                        // A non-numeric version throws here and is caught, which also ends in
                        // NO_UPDATE.
                        int latestVersion = Integer.parseInt(update.getVersion());
                        // For example, installed 12, server 13 and ignored 13 give HAS_UPDATE with
                        // ignore set to true.
                        boolean ignore = latestVersion == ConfigHelper.getUpdateIgnoreVersion();

                        if (latestVersion > curVersion) {
                            // A test build is offered only to logged-in users; everyone else is
                            // told there is no update.
                            if("1".equals(update.getIs_test()))
                            {//有测试包
                                if(ConfigHelper.isUserLogin())
                                {
                                    checkTestApk(update,ignore);
                                } else {
                                    onUpdateListener.onResult(OnUpdateListener.NO_UPDATE, null, false,false);
                                }
                            }else {
                                onUpdateListener.onResult(OnUpdateListener.HAS_UPDATE, update, ignore,false);
                            }
                            // Stops the NO_UPDATE report below, since a result has already been
                            // sent or will come from checkTestApk.
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached on a non-zero error, on a version that is not newer, or after a caught
                // exception.
                onUpdateListener.onResult(OnUpdateListener.NO_UPDATE, null, false,false);
            }
        },0);
    }

    private void checkTestApk(final UpdateResult update, final boolean ignore)
    {
        Map<String, String> map = new HashMap<>();
        map.put("act", "is_tester");
        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback, int i) {
                super.onError(ex, isOnCallback, i);
                onUpdateListener.onResult(OnUpdateListener.NET_ERROR, null, false, false);
            }
            @Override
            public void onSuccess(String result, int i) {
                super.onSuccess(result, i);
                try {
                    Default2Response response = JSON.parseObject(result, Default2Response.class);
                    // A result of 1 marks the user as a tester, and the update is reported with
                    // isTestVersion set to true.
                    if(response.getResult() == 1)
                    {
                        onUpdateListener.onResult(OnUpdateListener.HAS_UPDATE, update, ignore,true);
                    } else {
                        onUpdateListener.onResult(OnUpdateListener.NO_UPDATE, null, false,false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },0);
    }

    /***
     * 读取META-DATA数据
     */
    public static String getAppMetaData(String metaKey) {
        // Returns null if the package lookup fails or the key is missing.
        String str=null;
        Context context=HomebarApplication.getInstance();
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            str = applicationInfo.metaData.getString(metaKey);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return str;
    }

    /**********************************
     * update listener
     **********************************/
    private final OnUpdateListener onUpdateListener;

    public interface OnUpdateListener {

        /**
         * Result codes passed as the first argument of onResult.
         */
        int NO_UPDATE = 0;
        int HAS_UPDATE = 1;
        int NET_ERROR = 2;

        void onResult(int result, UpdateResult update, boolean ignore,boolean isTestVersion);

    }

    public UpdateHelper(OnUpdateListener onUpdateListener) {
        this.onUpdateListener = onUpdateListener;
        // A null listener makes the constructor throw, so every callback above can call the
        // listener without a null check.
        if (onUpdateListener == null) throw new IllegalArgumentException();
    }

}
