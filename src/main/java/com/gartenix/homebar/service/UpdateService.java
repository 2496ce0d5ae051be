/*
 * Downloads an APK from a given URL into the app's external cache directory. If the file's package
 * name and signatures match the running app, it offers the file to an installer chooser. start
 * packs the URL and an optional UpdateResult into the intent, and onStartCommand accepts one
 * download at a time before calling prepareUpdate. A cached file with the same name is installed
 * at once. Otherwise onLoading posts progress notifications, and onFinished removes the
 * notification and stops the service.
 */
package com.gartenix.homebar.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.UpdateResult;
import com.jalvenex.unity.R;

import core.mate.util.ContextUtil;
import core.mate.util.ToastUtil;

import java.io.File;
import java.util.Arrays;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UpdateService extends Service {

    private static final String KEY_URL = "KEY_URL";
    private static final String KEY_UPDATE = UpdateResult.class.getCanonicalName();

    public static void start(Context context, String url) {
        start(context, url, null);
    }

    /**
     * update may be null; prepareUpdate then names the file by the current time instead of by
     * version.
     */
    public static void start(Context context, String url, UpdateResult update) {
        Intent i = new Intent(context, UpdateService.class);
        i.putExtra(KEY_URL, url);
        i.putExtra(KEY_UPDATE, update);
        context.startService(i);
    }

    NotificationManager mgr;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    /**
     * Blocks a second download while one runs; the shown code only ever sets it to true, so it
     * stays set for the life of this service instance.
     */
    private boolean isDownloading = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts the service; nothing is started then.
        if (intent != null) {
            String url = intent.getStringExtra(KEY_URL);
            // A repeat request while downloading, or one without a URL, starts nothing and calls
            // stopSelf.
            if (isDownloading || TextUtils.isEmpty(url)) {
                stopSelf();
            } else {
                isDownloading = true;
                UpdateResult update = (UpdateResult) intent.getSerializableExtra(KEY_UPDATE);
                prepareUpdate(url, update);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The file name comes from the version when known, e.g. version "2.3" gives "2.3.apk".
     * Otherwise a millisecond timestamp is used, which differs per call, so in practice only
     * versioned updates reach the cached-file branch.
     */
    private void prepareUpdate(String url, @Nullable UpdateResult update) {
        String fileName;
        if (update != null) {
            fileName = update.getVersion();
        } else {
            fileName = String.valueOf(System.currentTimeMillis());
        }
        fileName += ".apk";
        final File apk = new File(getExternalCacheDir(), fileName);
        // A file already on disk under this name skips the download; install still checks its
        // signature and deletes it if the check fails.
        if (apk.isFile()) {
            install(apk);
            stopSelf();
        } else {
            RequestParams params = new RequestParams(url);
            params.setAutoResume(true);
            params.setSaveFilePath(apk.getAbsolutePath());
            ToastUtil.show("后台下载中");
            x.http().request(HttpMethod.GET, params, new Callback.ProgressCallback<File>() {
                @Override
                public void onSuccess(File result) {
                    install(result);
                }

                @Override
                public void onStarted() {
                }

                @Override
                public void onCancelled(CancelledException cex) {
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ToastUtil.show("下载失败");
                }

                @Override
                public void onFinished() {
                    // Reached after success and after error, so the progress notification (same id
                    // as in onLoading) is removed and the service stops once the request ends.
                    mgr.cancel(291);
                    stopSelf();
                }

                @Override
                public void onWaiting() {
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                    Log.d("UPDATING", total + "  _  " + current);
                    // Posts only while bytes remain; the final call with current equal to total
                    // posts nothing, since onFinished cancels the notification.
                    if (current < total) {
                        // 通知用户下载进度
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(UpdateService.this);
                        builder.setContentTitle(getApplicationName());
                        builder.setProgress((int) total, (int) current, false);
                        builder.setAutoCancel(true);
                        builder.setSmallIcon(R.drawable.app_icon);
                        // The icon starts as the default, is replaced for merchant builds and
                        // replaced again for the DAXI merchant; the last matching setSmallIcon
                        // wins.
                        if (HomebarApplication.getInstance().appType == HomebarApplication.AppType.MERCHANT) {
                            builder.setSmallIcon(com.jalvenex.homebar.R.drawable.app_icon_merchant);
                            if (HomebarApplication.getInstance().merchant == HomebarApplication.MERCHANT.DAXI) {
                                builder.setSmallIcon(com.jalvenex.homebar.R.drawable.app_icon_daxi);
                            }
                        }
                        mgr.notify(291, builder.build());
                    }
                }
            });

        }
    }

    public String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        String applicationName = (String)
                packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }

    /**
     * Accepts the archive only if it declares this app's package name and its signatures equal the
     * installed app's. Arrays.equals compares them element by element in order. An unreadable
     * archive, or one without signatures, gives false.
     */
    private boolean isSignedLikeThisApp(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo self = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, self.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A missing file or failed check deletes the file, so prepareUpdate will not reuse it on a
     * later start.
     */
    private void install(File apk) {
        if (apk == null || !apk.isFile() || !isSignedLikeThisApp(apk)) {
            if (apk != null) {
                apk.delete();
            }
            ToastUtil.show("安装包校验失败");
            return;
        }
        try {
            Intent intent = Intent.createChooser(ContextUtil.getInstallApkIntent(apk), "选择安装程序");
            // NEW_TASK is needed because the activity is started from a Service context, not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show("没有可供选择的安装程序");
        }
    }
}
