/*
 * Keeps one shared count of items in the shopping cart and shows it on badge views or hands it to
 * callbacks. Every request path ends in requestCartCount(callback, needNew). That method answers
 * at once from the cached lastCount. When the user is logged in and the cache is empty or a
 * refresh is asked for, it also fetches the order list over the network and answers the callback a
 * second time. goCart separately opens the cart screen, or the no-login screen when nobody is
 * logged in.
 */
package com.gartenix.homebar.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.ShoppingCartData;
import com.gartenix.homebar.packet.ShoppingCartOderListResponse;
import com.gartenix.homebar.ui.NoLoginActivity;
import com.gartenix.homebar.ui.ShoppingCartActivity;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;

import core.mate.util.SimpleCallback;

import java.util.HashMap;

/**
 * 购物车统一帮助类，处理购物车次数等信息
 */
public class CartHelper {
    /**
     * Created eagerly; every caller shares lastCount through this one instance.
     */
    private static final CartHelper instance = new CartHelper();
    /**
     * Last known cart count. Null means unknown (logged out, never fetched, or the last fetch
     * failed), which makes the next request go to the network.
     */
    private Integer                 lastCount;

    private CartHelper() {

    }

    public static CartHelper getInstance() {
        return instance;
    }

    public void refreshCartTextView(final TextView textView) {
        refreshCartTextView(textView, false);
    }

    /**
     * The callback can run twice, first with the cached count and then with the fetched one, so
     * the badge is set at once and corrected when the response arrives.
     */
    public void refreshCartTextView(final TextView textView, boolean needNew) {
        requestCartCount(new SimpleCallback<Integer>() {
            @Override
            public void onCall(Integer count) {
                if (count != null && count > 0) {
                    textView.setVisibility(View.VISIBLE);
                    // Caps the badge at two digits, e.g. a count of 150 is shown as "99".
                    if (count > 99) {
                        count = 99;
                    }
                    textView.setText(count.toString());
                } else {
                    // Zero hides the badge; an unknown count also arrives here as 0.
                    textView.setVisibility(View.GONE);
                }
            }
        }, needNew);
    }

    /**
     * 刷新购物车
     */
    public void requestCartCount() {
        requestCartCount(null);
    }

    public void requestCartCount(final SimpleCallback<Integer> callback) {
        requestCartCount(callback, false);
    }

    public void requestCartCount(boolean needNew) {
        requestCartCount(null, needNew);
    }

    public void requestCartCount(final SimpleCallback<Integer> callback, boolean needNew) {
        // When logged out, the cache is cleared so that the count is fetched again after a later
        // login, and the callback gets 0.
        if (!ConfigHelper.isUserLogin()) {
            lastCount = null;
            invokeCallback(callback);
            return;
        } else {
            // Answers from the cache before any network work, so callers get 0 or the last count
            // without waiting.
            invokeCallback(callback);
            // Fetches only when nothing is cached or the caller asks for fresh data; otherwise the
            // answer above is the only one.
            if (lastCount == null || needNew) {
                HashMap<String, String> params = new HashMap<>();
                params.put("act", "order_list");
                params.put("order_status", "1");
                HomebarApplication.aiiRequest.get(params, new AIIResponseCallback<String>() {
                    @Override
                    public void onError(Throwable t, boolean isOnCallback, int tag) {
                        super.onError(t, isOnCallback, tag);
                        // A failed request resets the cache to unknown, so the callback receives 0
                        // and the next call retries.
                        lastCount = null;
                        invokeCallback(callback);
                    }

                    @Override
                    public void onSuccess(String s, int tag) {
                        super.onSuccess(s, tag);
                        try {
                            ShoppingCartOderListResponse response = JSON.parseObject(s, ShoppingCartOderListResponse.class);
                            ShoppingCartData re = response.getResult();
                            if (re != null) {
                                lastCount = re.getCount();
                                invokeCallback(callback);
                            } else {
                                // A response without a result counts as an empty cart and is
                                // cached as 0, so later calls skip the network.
                                lastCount = 0;
                                invokeCallback(callback);
                            }
                        } catch (Exception e) {
                            // If parsing throws, the exception is only printed: lastCount keeps
                            // its old value and the callback is not called a second time.
                            e.printStackTrace();
                        }
                    }
                }, 0);
            }
        }
    }

    /**
     * 调用回调接口
     *
     * @param callback
     */
    private void invokeCallback(SimpleCallback<Integer> callback) {
        // Callbacks never receive null; an unknown count is passed as 0.
        if (callback != null) {
            callback.onCall(lastCount != null ? lastCount : 0);
        }
    }

    /**
     * 进入购物车页面
     */
    public void goCart(Object contextOrFrag) {
        // The target screen depends only on the login state at the moment of the call.
        Class<?> toAct;
        if (ConfigHelper.isUserLogin()) {
            toAct = ShoppingCartActivity.class;
        } else {
            toAct = NoLoginActivity.class;
        }

        // Accepts an Activity or a support Fragment; any other object, including null, starts
        // nothing.
        if (contextOrFrag instanceof Activity) {
            Activity activity = (Activity) contextOrFrag;
            activity.startActivity(new Intent(activity, toAct));
        } else if (contextOrFrag instanceof Fragment) {
            Fragment frag = (Fragment) contextOrFrag;
            frag.startActivity(new Intent(frag.getContext(), toAct));
        }
    }
}
