package com.gartenix.homebar.utils;

import android.view.View;
import android.widget.TextView;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.WorkCase;
import com.gartenix.homebar.packet.WorkCaseResponse;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;

import core.mate.util.SimpleCallback;

import java.util.HashMap;
import java.util.List;

/**
 * 收到的作品统一帮助类：作品分享给用户后还没打开的数量（share_work_list 中未查看的），用作角标
 */
public class WorkHelper {

    private static final WorkHelper instance = new WorkHelper();
    /**
     * Cached count of unopened received works; null means unknown and fetched on the next
     * refresh.
     */
    private Integer lastCount;

    private WorkHelper() {
    }

    public static WorkHelper getInstance() {
        return instance;
    }

    public void refreshCount(TextView textView) {
        refreshCount(textView, false);
    }

    /**
     * Shows the count as a badge, capped at 99, and hides the view when it is 0. The cached count
     * shows at once; the server is asked when none is cached or needNew is true.
     */
    public void refreshCount(final TextView textView, boolean needNew) {
        requestCount(new SimpleCallback<Integer>() {
            @Override
            public void onCall(Integer count) {
                // null or 0 hides the badge; e.g. 150 shows as 99.
                if (count != null && count > 0) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(String.valueOf(Math.min(count, 99)));
                } else {
                    textView.setVisibility(View.GONE);
                }
            }
        }, needNew);
    }

    /**
     * The user has seen the received works, so nothing is pending until the count is fetched
     * anew.
     */
    public void clearCount() {
        // 0, not null: the badge stays hidden without asking the server until a refresh with
        // needNew.
        lastCount = 0;
    }

    private void requestCount(final SimpleCallback<Integer> callback, boolean needNew) {
        if (!ConfigHelper.isUserLogin()) {
            // A later login fetches the new user's count.
            lastCount = null;
            callback.onCall(0);
            return;
        }
        // The cached value answers at once, so the callback can run twice: now and again after the
        // server replies.
        callback.onCall(lastCount != null ? lastCount : 0);
        if (lastCount == null || needNew) {
            HashMap<String, String> map = new HashMap<>();
            map.put("act", "share_work_list");
            HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
                @Override
                public void onSuccess(String content, int index) {
                    super.onSuccess(content, index);
                    try {
                        WorkCaseResponse resp = JSON.parseObject(content, WorkCaseResponse.class);
                        // 2004 is an empty list; other errors leave the cache unknown.
                        if (resp.getError() == 0 || resp.getError() == 2004) {
                            // Only unopened works count; a null list counts 0.
                            lastCount = countUnchecked(resp.getResult());
                            callback.onCall(lastCount);
                        }
                    } catch (Exception e) {
                        // A reply that cannot be parsed leaves the cache and the badge as they
                        // were.
                        e.printStackTrace();
                    }
                }
            }, 0);
        }
    }

    private static int countUnchecked(List<WorkCase> works) {
        int count = 0;
        if (works != null) {
            for (WorkCase work : works) {
                if (!work.isChecked()) {
                    count++;
                }
            }
        }
        return count;
    }
}
