/*
 * Downloads everything one work needs for offline use and reports to CacheService. start issues a
 * work_ab request. From its reply, regexes pull Dep_Bundle_Id and AB_id numbers, and the code then
 * issues an ab_detail request per dependency bundle, a house_ab request for the first AB_id, and
 * an ab_detail and a goods_ab request per AB_id. Each good reply is written to a file under path,
 * and its file URLs are gathered into urls. Once every one of those requests is counted without
 * failure, downFile fetches each URL into path. Every request is kept in cancelables so that
 * cancel stops all of them.
 */
package com.gartenix.homebar.service;

import android.util.Log;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.constant.Constant;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.packet.DefaultResponse;
import com.gartenix.openapi.utils.TextUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CacheTask implements Callback.Cancelable {

    private final CacheService service;
    private final long workId;
    private final String path;

    public long getWorkId() {
        return workId;
    }

    /**
     * Matches a quoted key followed by a quoted run of digits, such as "AB_id":"42"; getNum later
     * keeps only the digits.
     */
    private Pattern AB_id_Pattern = Pattern.compile("\"AB_id\":\"\\d+\"");
    private Pattern Dep_Bundle_Id_Pattern = Pattern.compile("\"Dep_Bundle_Id\":\"\\d+\"");
    /**
     * Lazily matches from the "file" key to the next comma; the substring calls below assume the
     * value is quoted and follows the colon directly.
     */
    private Pattern file_Pattern = Pattern.compile("\"file\".+?\\,");


    private StringBuilder builder;
    private final HashSet<String> urls = new HashSet<>();
    private Executor apiExecutor, fileExecutor;

    /**
     * totalApi stays 0 until work_ab is parsed. It excludes the work_ab request itself, which is
     * counted only when it fails.
     */
    private int totalApi = 0, errorApi = 0, successApi = 0;
    private int totalFile = 0, errorFile = 0, successFile = 0;
    private FileCallback fileCallback = new FileCallback();
    private List<Callback.Cancelable> cancelables;


    public CacheTask(CacheService service, long workId, String path) {
        this.service = service;
        this.workId = workId;
        // Ensures a trailing separator so names can be appended directly, e.g. /cache becomes
        // /cache/.
        this.path = !path.endsWith(File.separator) ? (path + File.separator) : path;
    }

    public CacheTask start(Executor apiExecutor, Executor fileExecutor) {
        this.apiExecutor = apiExecutor;
        this.fileExecutor = fileExecutor;
        prepareWorkAB();
        return this;
    }


    private void addApiCount(boolean isSuccess) {
        if (isSuccess) {
            successApi++;
            // Downloads start only on the last expected success with no failure so far. For
            // example, 2 dependency bundles and 3 AB ids give totalApi 2 + 1 + 3*2 = 9, and the
            // ninth success calls downFile. Any failure goes straight to the service, which
            // cancels the task if it is still the current one.
            if (errorApi + successApi == totalApi && errorApi == 0) {
                downFile(urls);
            }
        } else {
            errorApi++;
            service.onApiError(this, workId);
        }
    }

    /**
     * Its callback extends AIIResponseCallback directly rather than ApiCallback, so a good work_ab
     * reply adds nothing to the counts and only an error calls addApiCount.
     */
    private void prepareWorkAB() {
        HashMap<String, String> map = new HashMap<>();
        map.put("act", "get_work_ab");
        map.put("work_id", String.valueOf(workId));
        Callback.Cancelable cancelable = HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {

            @Override
            public void onSuccess(String content, int requestCode) {
                super.onSuccess(content, requestCode);
                Log.d("WORK_AB", content);
                // A server error in work_ab fails the task, as a failed request does.
                if (!isError(content)) {
                    saveApiResult(map, content);
                    Matcher depBundleIdMatcher = Dep_Bundle_Id_Pattern.matcher(content);

                    List<String> depBundle = new ArrayList<>();
                    while (depBundleIdMatcher.find()) {
                        String depBundleId = depBundleIdMatcher.group();
                        depBundleId = getNum(depBundleId);
                        Log.v("DEP_BUNDLE_ID", depBundleId);
                        depBundle.add(depBundleId);
                    }

                    Matcher AB_id_matcher = AB_id_Pattern.matcher(content);
                    String houseId = null;
                    List<String> ids = new ArrayList<>();
                    while (AB_id_matcher.find()) {
                        String ab_id = AB_id_matcher.group();
                        ab_id = getNum(ab_id);
                        // The first AB_id found doubles as the house id for the house_ab request.
                        if (houseId == null) houseId = ab_id;
                        ids.add(ab_id);
                    }
                    /**
                     * 每个参数是一个api请求
                     * len1 是 depBundle的长度，每个depBundleId请求一个api
                     * 1是请求HouseAB的api
                     * len2是ids的长度
                     * 每个ab_id请求2个api，因此乘以2
                     */
                    totalApi = depBundle.size() + 1 + ids.size() * 2;
                    //准备depBundle
                    for (String depBundleId : depBundle) {
                        // Requests go out in this order, but replies may arrive in any order; only
                        // the totals matter for starting downloads.
                        prepareAbDetail(depBundleId);
                    }
                    //准备houseAb
                    prepareHouseAB(houseId);
                    //准备ab_id
                    for (String ab_id : ids) {
                        prepareAbDetail(ab_id);
                    }
                    for (String ab_id : ids) {
                        prepareGoodsAB(ab_id);
                    }
                } else {
                    addApiCount(false);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback, int requestCode) {
                super.onError(ex, isOnCallback, requestCode);
                addApiCount(false);
            }
        }, 0, apiExecutor);
        addCancelable(cancelable);
    }

    private void prepareHouseAB(String house_id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("act", "get_house_ab");
        map.put("house_id", house_id);
        Callback.Cancelable cancelable = HomebarApplication.aiiRequest.get(map, new ApiCallback() {
            @Override
            public void onSuccess(String content, int requestCode) {
                super.onSuccess(content, requestCode);
                Log.d("HOUSE_AB", content);
                // A reply with an error saves nothing and adds no URLs, but ApiCallback still
                // counts it in onFinished.
                if (!isError(content)) {
                    saveApiResult(map, content);
                    Matcher file_Matcher = file_Pattern.matcher(content);
                    while (file_Matcher.find()) {
                        String file = file_Matcher.group();
                        // Cuts the 8-character "file":" prefix and the trailing ", so that
                        // "file":"a\/b.png", yields a\/b.png; downFile removes the backslashes.
                        file = file.substring(8,file.length()-2);
                        urls.add(file);
                    }
                }
            }
        }, 0, apiExecutor);

        addCancelable(cancelable);
    }

    private void prepareGoodsAB(String ab_id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("act", "get_goods_ab");
        map.put("goods_id", ab_id);
        Callback.Cancelable cancelable = HomebarApplication.aiiRequest.get(map, new ApiCallback() {
            @Override
            public void onSuccess(String content, int requestCode) {
                super.onSuccess(content, requestCode);
                Log.d("GOODS_AB", content);
                if (!isError(content)) {
                    saveApiResult(map, content);
                    Matcher file_Matcher = file_Pattern.matcher(content);
                    while (file_Matcher.find()) {
                        String file = file_Matcher.group();
                        file = file.substring(8,file.length()-2);
                        urls.add(file);
                    }
                }
            }
        }, 0, apiExecutor);
        addCancelable(cancelable);
    }

    private void prepareAbDetail(String ab_id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("act", "get_ab_detail");
        map.put("ab_id", ab_id);
        Callback.Cancelable cancelable = HomebarApplication.aiiRequest.get(map, new ApiCallback() {
            @Override
            public void onSuccess(String content, int requestCode) {
                super.onSuccess(content, requestCode);
                Log.d("GET_AB_DETAIL", content);
                if (!isError(content)) {
                    saveApiResult(map, content);
                    Matcher file_Matcher = file_Pattern.matcher(content);
                    while (file_Matcher.find()) {
                        String file = file_Matcher.group();
                        file = file.substring(8,file.length()-2);
                        urls.add(file);
                    }
                }
            }
        }, 0, apiExecutor);
        addCancelable(cancelable);
    }

    /**
     * Any nonzero error and any reply that fails to parse count as an error.
     */
    private boolean isError(String content) {
        try {
            DefaultResponse packet = JSON.parseObject(content, DefaultResponse.class);
            if (packet.getError() == 0) {
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * Keeps only the digits, reusing one builder, so "AB_id":"42" yields 42.
     */
    private String getNum(String input) {
        if (builder == null) builder = new StringBuilder();
        builder.delete(0, builder.length());
        for (int i = 0, len = input.length(); i < len; i++) {
            char ch = input.charAt(i);
            if (Character.isDigit(ch)) {
                builder.append(ch);
            }
        }
        return builder.toString();
    }

    private class ApiCallback extends AIIResponseCallback<String> {

        /**
         * Reported in onFinished so that every request, including failed ones, is counted exactly
         * once. A reply with no data (error 2004, as for goods without a model) counts as done,
         * one with any other nonzero error as failed.
         */
        boolean isSuccess = false;

        @Override
        public void onSuccess(String content, int index) {
            super.onSuccess(content, index);
            // For example, a reply carrying "error":2004 makes isError true, but the contains
            // check still marks it a success.
            isSuccess = !isError(content) || content.contains("\"error\":2004");
        }

        @Override
        public void onFinished(int index) {
            super.onFinished(index);
            addApiCount(isSuccess);
        }
    }

    /**
     * Builds a file name from Constant.API, the act value and only the work_id, house_id, goods_id
     * or ab_id entries. For example, act get_ab_detail with ab_id 7 gives Constant.API followed by
     * _act=get_ab_detail&ab_id=7, before the slash, backslash and colon cleanup. The loop skips
     * act, so it appears once. The method also removes authCode, session_id and msgid from the
     * caller's map.
     */
    private String getSavePath(Map<String, String> map) {
        StringBuilder builder = new StringBuilder();
        builder.append(Constant.API);
        builder.append("_");
        builder.append("act").append("=").append(map.get("act")).append("&");
        map.remove("authCode");
        map.remove("session_id");
        map.remove("msgid");
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            if (!"work_id".equals(key)
                    && !"house_id".equals(key)
                    && !"goods_id".equals(key)
                    && !"ab_id".equals(key)
                    ) {
                continue;
            }
            builder.append(key).append("=")
                    .append(entry.getValue()).append("&");
        }
        // Drops the trailing &, which is always present because the act part ends with one.
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString().replace("/", "").replace("\\", "").replace(":", "_");
    }

    private void saveApiResult(Map<String, String> map, String content) {
        String savePath = getSavePath(map);
        try {
            File file = new File(path + savePath);
            // A write failure is only logged; the request still counts as done.
            TextUtil.writeText(file, content);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void addFileCount(boolean isSuccess) {
        if (isSuccess) {
            successFile++;
            Log.d("WORK_AB_FILE", "成功了一次 " + successFile + " " + totalFile);
            // Each success reports progress and stores counts; completion is signalled when
            // successes and errors together reach totalFile.
            service.onFile(this, workId, totalFile, successFile);
            if (errorFile + successFile == totalFile) {
                Log.e("WORK_AB_FILE", "全部下载完毕");
                service.onCached(this, workId, totalFile, successFile);
            }
        } else {
            errorFile++;
            // The first failed download fails the whole work; cancel then stops the remaining
            // downloads.
            service.onFileError(this, workId);
            cancel();
            Log.e("WORK_AB_FILE", "失败了一次 " + errorFile + " " + totalFile);
        }
    }

    private class FileCallback implements Callback.CommonCallback<File> {

        @Override
        public void onSuccess(File result) {
            addFileCount(true);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            addFileCount(false);
        }

        /**
         * Cancelled downloads are not counted, so they never reach the completion check.
         */
        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }

    }

    /**
     * 下载网络资源
     *
     * @param urls
     */
    private void downFile(HashSet<String> urls) {
        // totalFile is set before the loop because files already on disk are counted synchronously
        // inside it. An empty set starts nothing and reports nothing.
        totalFile = urls.size();
        String savePath;

        for (String s : urls) {
            String url = s.replace("\\", "");
            // Names the file after the last path segment, so a URL ending in /a/b.png is saved as
            // path plus b.png; URLs that share that segment share one file.
            savePath = url.substring(url.lastIndexOf("/") + 1);
            savePath = path + savePath;

            File doneFile = new File(savePath);
            // A file already present counts as a success without a request.
            if (doneFile.isFile()) {
                addFileCount(true);
            } else {
                RequestParams params = new RequestParams(url);
                params.setSaveFilePath(savePath);
                params.setExecutor(fileExecutor);
                // Resumes a partial download into the same name rather than renaming it.
                params.setAutoResume(true);
                params.setAutoRename(false);
                params.setCancelFast(true);
                Callback.Cancelable cancelable = x.http().get(params, fileCallback);
                addCancelable(cancelable);
            }
        }
    }

    private void addCancelable(Callback.Cancelable cancelable) {
        if (cancelables == null) cancelables = new ArrayList<>();
        cancelables.add(cancelable);
    }

    @Override
    public void cancel() {
        // Clears the list after cancelling, so a second call does nothing.
        if (cancelables != null) {
            int size = cancelables.size();
            for (int i = 0; i < size; i++) {
                cancelables.get(i).cancel();
            }
            cancelables.clear();
        }
    }

    @Override
    public boolean isCancelled() {
        // Reports true when no request has been issued or every one is cancelled.
        boolean result = true;
        for (int i = 0, size = (cancelables != null ? cancelables.size() : 0); i < size; i++) {
            if (!cancelables.get(i).isCancelled()) {
                result = false;
                break;
            }
        }
        return result;
    }
}
