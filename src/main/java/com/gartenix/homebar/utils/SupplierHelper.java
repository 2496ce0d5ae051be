/*
 * Keeps one supplier record for the merchant, loaded at start-up from a private preference file
 * and refreshed from the server on demand. getInfo either hands the cached record to the caller at
 * once or queues the caller and starts a request, and all callers that arrive while a request is
 * running share that one request. When the request ends, every queued callback gets whatever the
 * info field then holds, and the queue and task are reset under the same INSTANCE lock.
 * callCustomService builds on getInfo to open the dialer with the supplier's service number.
 */
package com.gartenix.homebar.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.SupplierInfo;
import com.gartenix.homebar.packet.SupplierInfoResp;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;

import core.mate.util.PrefHelper;
import core.mate.util.SimpleCallback;
import core.mate.util.ToastUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;

public class SupplierHelper {

    /**
     * Backed by the "supplier" preference file in private mode; only KEY_SUPPLIER_INFO is written
     * here.
     */
    private static final PrefHelper PREF = new PrefHelper(HomebarApplication
            .getInstance().getSharedPreferences("supplier", Context.MODE_PRIVATE));

    // Must be initialized before INSTANCE, whose constructor reads the cached info with this key
    public static final String KEY_SUPPLIER_INFO = SupplierInfo.class.getCanonicalName();

    private static final SupplierHelper INSTANCE = new SupplierHelper();

    public static SupplierHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Null until a cached or fetched record parses, and set back to null when a forced refresh
     * starts.
     */
    private SupplierInfo info;

    /**
     * Callers waiting on the running request; read and changed only while holding the INSTANCE
     * lock.
     */
    private List<core.mate.util.Callback<SupplierInfo>> callbacks = new LinkedList<>();

    /**
     * Non-null exactly while a request is running, so a second caller is queued instead of
     * starting another request.
     */
    private Callback.Cancelable task;

    private SupplierHelper() {
        String json = PREF.getString(KEY_SUPPLIER_INFO, null);
        try {
            // An empty or unparsable cached string leaves info null, so the first getInfo goes to
            // the network.
            info = TextUtils.isEmpty(json) ? null : JSON.parseObject(json, SupplierInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the preference file only; the in-memory info field keeps its value.
     */
    public void clear() {
        PREF.clear();
    }

    public void getInfo(core.mate.util.Callback<SupplierInfo> callback) {
        getInfo(callback, false);
    }

    public void getInfo(core.mate.util.Callback<SupplierInfo> callback, boolean force) {
        synchronized (INSTANCE) {
            // A forced call while a request is already running only joins the queue and does not
            // reset info or start another request.
            if (info == null || force) {
                callbacks.add(callback);
                if (task == null) {
                    // Drops the old record so that, if the request fails or its reply cannot be
                    // parsed, the waiting callers get null rather than stale data.
                    info = null;
                    Map<String, String> map = new HashMap<>();
                    map.put("act", "suppliers_info");
                    map.put("suppliers_id", ConfigHelper.getMerchantId());
                    map.put("is_merchant", "1");
                    task = HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {

                        @Override
                        public void onSuccess(String result, int i) {
                            super.onSuccess(result, i);
                            // A parse failure leaves info null and the cached JSON unchanged.
                            try {
                                SupplierInfoResp resp = JSON.parseObject(result, SupplierInfoResp.class);
                                info = resp.getResult();
                                String json = JSON.toJsonString(info);
                                PREF.putString(KEY_SUPPLIER_INFO, json);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFinished(int i) {
                            super.onFinished(i);

                            synchronized (INSTANCE) {
                                // Locks the same object as getInfo, so no caller can be added
                                // between delivering to the queue and clearing task.
                                SimpleCallback.call(info, callbacks);
                                callbacks.clear();
                                task = null;
                            }

                        }
                    },0);
                }
            } else {
                // Cached path: no request, the callback gets the held record directly.
                SimpleCallback.call(info, callback);
            }
        }
    }

    /*******************
     * 拨打供应商客服电话
     *******************/
    public void callCustomService(final Context context) {
        getInfo(new SimpleCallback<SupplierInfo>() {
            @Override
            public void onNotNull(SupplierInfo result) {
                super.onNotNull(result);
                String tel = result.getService_phone();
                if (!TextUtils.isEmpty(tel)) {
                    // ACTION_DIAL fills in the number in the dialer without placing the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(Intent.createChooser(intent, "拨打电话"));
                } else {
                    ToastUtil.show("暂无客服信息");
                }
            }
        });
    }

}
