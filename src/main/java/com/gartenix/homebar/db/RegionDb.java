/*
 * Supplies the region database, which ships as an app asset and is copied into the database
 * directory the first time it is prepared. update() asks the server for the current database
 * descriptor, which holds a hash and a download URL. It compares that hash with the one stored
 * from the last update, or, if none is stored, with the MD5 of the bundled asset. When they
 * differ, it downloads the file, checks its MD5, copies it over the database file and stores the
 * new hash. Every network and file step runs asynchronously through callbacks, and failures are
 * only logged or printed.
 */
package com.gartenix.homebar.db;

import android.text.TextUtils;
import android.util.Log;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.SqliteResult;
import com.gartenix.homebar.packet.GetSqliteResponse;
import com.gartenix.openapi.constant.AIIConstant;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.AiiUtil;

import core.mate.db.CoreDb;
import core.mate.util.ContextUtil;
import core.mate.util.DigestUtil;
import core.mate.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RegionDb extends CoreDb {
    public static final int DB_VERSION = 1;
    public static final String DB_NAME = "region.sqlite";

    /**
     * volatile makes the double-checked locking in getInstance safe across threads.
     */
    private static volatile RegionDb instance;
    public static RegionDb getInstance() {
        if (instance==null) {
            synchronized (RegionDb.class) {
                if (instance==null) {
                    instance = new RegionDb();
                }
            }
        }
        return instance;
    }

    private RegionDb() {
        super(DB_NAME, DB_VERSION);
        setCacheDaoEnable();
    }

    @Override
    protected void onPrepare() throws Exception {
        super.onPrepare();
        File db = ContextUtil.getDatabasePath(DB_NAME);

        // The asset is copied only when no database file exists, so a newer downloaded database is
        // never overwritten by the bundled copy.
        if (!db.exists()) {
            ContextUtil.exportAssetFile(DB_NAME, db.getParentFile());
        }
    }


    public void update() {
        // Without a session id no request is made at all.
        if (!TextUtils.isEmpty(AIIConstant.sessionId)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("act", "get_region_sqlite");

            // Sent as act=get_region_sqlite with request code 0; the server reply comes back to
            // onSuccess as a raw string.
            HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
                @Override
                public void onSuccess(String s, int requestCode) {
                    super.onSuccess(s, requestCode);
                    // Hash of the database currently in use, saved after the last successful
                    // update.
                    String hash_code = AiiUtil.getString(HomebarApplication.getInstance(), "sqlite_hashcode");
                    // With no stored hash, the installed file is taken to be the bundled asset, so
                    // the asset's MD5 becomes the baseline.
                    if(TextUtils.isEmpty(hash_code)){
                        InputStream open = null;
                        try {
                            open = ContextUtil.getAssets().open(DB_NAME);
                            // If opening or hashing throws, hash_code stays empty and the check
                            // below skips the download.
                            hash_code = DigestUtil.digest("MD5",open);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        GetSqliteResponse getSqliteResponse = JSON.parseObject(s, GetSqliteResponse.class);
                        // An error value of 0 marks a successful reply; any other value ends the
                        // update silently.
                        if(getSqliteResponse.getError() == 0){
                            final SqliteResult sqliteResult = getSqliteResponse.getResult();
                            // Downloads only when the baseline is known and differs, ignoring
                            // case, from the server hash; an equal hash means the local copy is
                            // current.
                            if(!TextUtils.isEmpty(hash_code) && !hash_code.equalsIgnoreCase(sqliteResult.getHash())){
                                RequestParams requestParams = new RequestParams(sqliteResult.getUrl());
                                // xUtils fetches the URL into a File and hands it to onSuccess;
                                // onFinished runs after either success or error.
                                x.http().get(requestParams, new Callback.CommonCallback<File>() {

                                    @Override
                                    public void onCancelled(CancelledException cex) {

                                    }

                                    @Override
                                    public void onError(Throwable ex, boolean isOnCallback) {

                                        Log.d("DATABASE","更新异常："+ex);
                                    }

                                    @Override
                                    public void onFinished() {

                                        Log.d("DATABASE","更新结束");
                                    }

                                    @Override
                                    public void onSuccess(File result) {
                                        try {
                                            String fileHash;
                                            InputStream in = new FileInputStream(result);
                                            try {
                                                // The stream is closed in the finally block even
                                                // when hashing throws.
                                                fileHash = DigestUtil.digest("MD5", in);
                                            } finally {
                                                in.close();
                                            }
                                            // A download whose MD5 is empty or differs from the
                                            // advertised hash is dropped; the database file and
                                            // stored hash stay unchanged, so a later update() will
                                            // try again.
                                            if (TextUtils.isEmpty(fileHash) || !fileHash.equalsIgnoreCase(sqliteResult.getHash())) {
                                                Log.d("DATABASE","更新文件校验失败");
                                                return;
                                            }
                                            File db = ContextUtil.getDatabasePath(DB_NAME);
                                            // Copies the verified download onto the database path
                                            // used by onPrepare.
                                            FileUtil.saveAs(result,db,true);
                                            // The hash is stored only after the copy succeeds; if
                                            // saveAs throws, the old hash remains and the next
                                            // update repeats the download.
                                            AiiUtil.putString(HomebarApplication.getInstance(),"sqlite_hashcode",sqliteResult.getHash());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });

                            }

                        }
                    } catch (Exception e) {
                        // Bad JSON or an unexpected reply shape ends the update here.
                        e.printStackTrace();
                    }

                }
            }, 0);
        }
    }
}
