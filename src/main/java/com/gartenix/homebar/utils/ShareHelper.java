/*
 * Builds share content for works and themes and sends it through ShareSDK to a WeChat chat, WeChat
 * Moments or Sina Weibo, reporting the outcome with toasts on the owning activity. A work share
 * starts from a link: the work id is cut out of the URL, the work's details are fetched, text and
 * a cover are chosen, and the cover bitmap is downloaded before the share runs. A theme share
 * downloads the theme thumbnail first. WeChat shares go through shareToWeChat, which checks that
 * the client is installed and routes platform callbacks back to this object. Weibo shares
 * authorize first and post only after authorization completes.
 */
package com.gartenix.homebar.utils;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.Communities;
import com.gartenix.homebar.model.ThemeDetial;
import com.gartenix.homebar.model.Work;
import com.gartenix.homebar.model.WorkRoom;
import com.gartenix.homebar.packet.WorkDetailsResponse;
import com.gartenix.homebar.task.FetchIconTask;
import core.mate.async.OnTaskListenerImpl;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.LogUtil;
import com.gartenix.openapi.utils.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareHelper implements PlatformActionListener {

    /**
     * The activity supplies the SDK context, the package manager and the UI thread for toasts, and
     * is held for the helper's lifetime.
     */
    private final Activity activity;

    private static final String BASE_SHARE_THEME_URL = "https://share.example/h5.php?act=get_theme_detail&theme_id=";


    public ShareHelper(Activity act) {
        this.activity = act;
        // The SDK is initialised here, so a helper must be created before any WeChat share in this
        // class runs.
        ShareSDK.initSDK(act);
    }

    /**
     * friendOrMoment picks the target: true (WECHAT_FRIEND) sends to a chat, false (WECHAT_MOMENT)
     * sends to Moments.
     */
    public void share360ToWechat(final String url, final boolean friendOrMoment) {

        String worksId = getWorkId(url);

        // getWorkId returns null for a missing or non-numeric id, so such links stop here with an
        // invalid-link toast and no request is made.
        if (TextUtils.isEmpty(worksId)) {
            ToastUtil.show(HomebarApplication.getInstance(), "分享链接无效");
        } else {
            Map<String, String> args = new ArrayMap<>(2);
            //0 请求操作
            args.put("act", "new_work_detail");
            args.put("work_id", worksId);
            HomebarApplication.aiiRequest.get(args, new AIIResponseCallback<String>() {
                @Override
                public void onError(Throwable error, boolean isOnCallback, int id) {
                    super.onError(error, isOnCallback, id);
                    ToastUtil.show(HomebarApplication.getInstance(), "网络连接不良或服务器异常");
                }

                @Override
                public void onSuccess(String result, int id) {
                    super.onSuccess(result, id);
                    try {
                        // Parse errors, a null result and exceptions thrown while preparing the
                        // share all land in the catch and are reported through onError, so the
                        // user sees the same network-error toast for each.
                        WorkDetailsResponse workDetailsResponse = JSON.parseObject(result, WorkDetailsResponse.class);
                        Work work = workDetailsResponse.getResult();
                        if (work != null) {
                            doShare360ToWechat(work, url, friendOrMoment);
                        } else {
                            throw new IllegalStateException("尼玛服务器没有给数据");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onError(e, false, id);
                    }
                }
            }, 0);
        }

    }

    /**
     * The text comes from the work's first community, else its description, else a fixed line. The
     * image is the downloaded cover or, when there is none, a fixed logo URL.
     */
    private void doShare360ToWechat(Work work, String url, boolean friendOrMoment) {
        final Platform.ShareParams params = new Platform.ShareParams();
        params.setShareType(Platform.SHARE_TEXT); // 非常重要：一定要设置分享属性
        params.setShareType(Platform.SHARE_IMAGE); // 非常重要：一定要设置分享属性
        params.setShareType(Platform.SHARE_WEBPAGE); // 非常重要：一定要设置分享属性
        params.setTitle(work.getName());
        if (work.getCommunity_arr() != null && !work.getCommunity_arr().isEmpty()) {
            Communities community = work.getCommunity_arr().get(0);
            StringBuilder sb = new StringBuilder();
            // For example, parent "A", region "B", community "C" and house type "3B" give the text
            // "A.B.C.3B".
            sb.append(community.getParent_name())
                    .append(".")
                    .append(community.getRegion_name())
                    .append(".")
                    .append(community.getName())
                    .append(".")
                    .append(work.getHouse_type());
            params.setText(sb.toString());
        } else {
            if (!TextUtils.isEmpty(work.getDescription())) {
                params.setText(work.getDescription());
            } else {
                params.setText("遇见空间分享户型");
            }

        }
        params.setUrl(url);

        final String cover = getWorkCover(work);
        // With a cover, the share waits for the bitmap download and is dropped with a toast if the
        // download fails. Without a cover, it goes out at once.
        if (!TextUtils.isEmpty(cover)) {

            FetchIconTask task = new FetchIconTask();
            task.addOnTaskListener(new OnTaskListenerImpl<Bitmap>() {
                @Override
                public void onSuccess(Bitmap result) {
                    params.setImageData(result);
                    shareToWeChat(params, friendOrMoment);
                }

                @Override
                public void onFailure(Exception e) {
                    super.onFailure(e);
                    ToastUtil.show(HomebarApplication.getInstance(), "无法加载图片");
                }
            });
            // Downloaded images are placed under the app's external files directory "img".
            File dir = HomebarApplication.getInstance().getExternalFilesDir("img");
            task.execute(new FetchIconTask.Params(cover, dir));

        } else {
            params.setImageUrl("http://share.example/themes/default/images/applogo.png");
            shareToWeChat(params, friendOrMoment);
        }

    }

    /**
     * Prefers the work's own image, then the thumbnail of its first room, and returns null when
     * neither is non-empty.
     */
    private String getWorkCover(Work work) {
        String cover = null;
        if (!TextUtils.isEmpty(work.getWork_img())) {
            cover = work.getWork_img();
        } else if (work.getWorkRooms() != null && !work.getWorkRooms().isEmpty()) {
            WorkRoom room = work.getWorkRooms().get(0);
            if (!TextUtils.isEmpty(room.getRoom_thumb())) {
                cover = room.getRoom_thumb();
            }
        }
        return cover;
    }

    /**
     * Returns the value after "work_id=" up to the next "&" or the end of the URL, but only if it
     * parses as an int. For "...?act=x&work_id=123&from=app", start points past "=" and end at the
     * following "&", giving "123". "work_id=12a", an empty value, a number above Integer.MAX_VALUE
     * and a URL without the key all yield null.
     */
    private static String getWorkId(String url) {

        Log.e("FUCK", url);

        // Trimming first keeps trailing whitespace out of an id that runs to the end of the URL.
        url = url.trim();

        String key = "work_id=";

        int idx = url.indexOf(key);
        if (idx >= 0) {
            int start = idx + key.length();
            System.out.println(start);
            int end = url.indexOf("&", start);
            System.out.println(end);
            if (end < 0) { // 作品id后面没有“&”时取到结尾
                end = url.length();
            }
            System.out.println(end);
            String id = url.substring(start, end);
            try {
                Integer.parseInt(id);
            } catch (Exception e) {
                return null;
            }
            return id;
        }

        return null;
    }


    /**
     * Unlike a work share, a theme share always downloads the thumbnail and builds every parameter
     * only after the bitmap arrives. If the download fails, nothing is shared.
     */
    public void shareThemeToWechat(final ThemeDetial theme, final boolean friendOrMoment) {

        FetchIconTask task = new FetchIconTask();
        task.addOnTaskListener(new OnTaskListenerImpl<Bitmap>() {
            @Override
            public void onSuccess(Bitmap result) {
                final Platform.ShareParams params = new Platform.ShareParams();
                params.setShareType(Platform.SHARE_TEXT); // 非常重要：一定要设置分享属性
                params.setShareType(Platform.SHARE_IMAGE); // 非常重要：一定要设置分享属性
                params.setShareType(Platform.SHARE_WEBPAGE); // 非常重要：一定要设置分享属性
                params.setTitle(theme.getName());
                params.setText(theme.getTheme_desc());
                // The link is the theme page URL plus the theme id, so id 42 gives
                // "...&theme_id=42".
                params.setUrl(BASE_SHARE_THEME_URL + theme.getId());
                params.setImageData(result);
                shareToWeChat(params, friendOrMoment);
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                ToastUtil.show(HomebarApplication.getInstance(), "无法加载图片");
            }
        });
        File dir = HomebarApplication.getInstance().getExternalFilesDir("img");
        task.execute(new FetchIconTask.Params(theme.getThumb(), dir));

    }


    /**
     * These are the values for the friendOrMoment flag of the WeChat share methods.
     */
    public static final boolean WECHAT_FRIEND = true;
    public static final boolean WECHAT_MOMENT = false;

    /**
     * Results are routed to this object's onCancel, onError and onComplete. If the client check
     * fails, a toast is shown and the SDK is not called.
     */
    public void shareToWeChat(Platform.ShareParams shareParams, boolean friendOrMoment) {
        // 执行图文分享
        if (isWeixinAvilible()) {
            // true selects the "Wechat" platform (chat) and false selects "WechatMoments".
            Platform plat = ShareSDK.getPlatform(activity, friendOrMoment ? "Wechat" : "WechatMoments");
            plat.setPlatformActionListener(this); // 设置分享事件回调
            plat.share(shareParams);
        } else {
            ToastUtil.show(activity, "微信客户端不存在，分享失败。");
        }
    }

    public void shareToSina(String uri, String text) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setUrl(uri);
        sp.setTitle(text);
        sp.setText(text + " " + uri);
        shareToSina(sp);

    }

    /**
     * Shares in two steps. authorize() starts the login, and onComplete posts only when the
     * completed action is ACTION_AUTHORIZING; later completions, such as the share's own, return
     * early.
     */
    public void shareToSina(final Platform.ShareParams sp) {
        final Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
        platform.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform plat, int arg1, Throwable arg2) {
                // Weibo errors are only logged and cancels are ignored, with no toast for either.
                LogUtil.i("error", "---error=" + arg2.getLocalizedMessage());


            }

            @Override
            public void onComplete(Platform plat, int arg1, HashMap<String, Object> arg2) {
                if (arg1 != Platform.ACTION_AUTHORIZING) {
                    return;
                }
                // Only the text and image URL are copied into the Weibo params, so the URL and
                // title in sp reach the post only through the text built by shareToSina(String,
                // String).
                SinaWeibo.ShareParams shareParams = new SinaWeibo.ShareParams();
                shareParams.setText(sp.getText());
                shareParams.setImageUrl(sp.getImageUrl());
                platform.share(shareParams);

            }

            @Override
            public void onCancel(Platform plat, int arg1) {

            }
        });
        platform.authorize();
    }


    /**
     * Each SDK callback posts its toast to the activity's UI thread, whatever thread delivers the
     * callback.
     */
    @Override
    public void onCancel(Platform platform, int i) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        throwable.printStackTrace();
        activity.runOnUiThread(new Runnable() {
            public void run() {

                Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

        activity.runOnUiThread(new Runnable() {
            public void run() {
                ToastUtil.show(activity, "分享完成");
            }
        });
    }

    // 检测设备上是否安装微信
    private boolean isWeixinAvilible() {
        final PackageManager packageManager = activity.getPackageManager();// 获取packagemanager
        // Scans every installed package for the client's package name, and returns false when none
        // matches or the list is null.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }
}
