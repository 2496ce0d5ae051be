package com.gartenix.homebar.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.ShareContent;
import com.gartenix.homebar.model.ThemeDetial;
import com.gartenix.homebar.task.FetchIconTask;
import com.gartenix.openapi.utils.ToastUtil;
import com.jalvenex.homebar.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

import core.mate.async.OnTaskListenerImpl;
import core.mate.util.BitmapUtil;
import core.mate.util.Callback;

import java.io.File;

/**
 * The app's way to WeChat: shares links, images and themes to a friend (toFriend true) or to the
 * moments, hands pay requests over and asks for a sign-in code. WeChat answers through
 * wxapi.WXEntryActivity, which gives the sign-in and share answers back here.
 */
public class WechatHelper {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Longest side of a share thumbnail, in pixels.
     */
    private static final int THUMB_SIZE = 120;

    /**
     * Created when the class is first used, so the WeChat API is made and registered once, with
     * the application context.
     */
    private static final WechatHelper instance = new WechatHelper();

    private final IWXAPI api;
    /**
     * Waits for the answer to the last sign-in request; cleared once it is answered.
     */
    private Callback<String> authListener;
    /**
     * The work open in the 3D scene, for 360 links that do not name it.
     */
    private String workId;

    private WechatHelper() {
        api = WXAPIFactory.createWXAPI(HomebarApplication.getInstance(), APP_ID, true);
        api.registerApp(APP_ID);
    }

    public static WechatHelper getInstance() {
        return instance;
    }

    public IWXAPI getApi() {
        return api;
    }

    /**
     * Hands the request to WeChat; false, with a toast, when WeChat is not installed.
     */
    public boolean sendReq(BaseReq req) {
        // Every request this class sends passes here, so a missing WeChat client always gets the
        // same toast and false.
        if (!api.isWXAppInstalled()) {
            ToastUtil.show("未安装微信客户端");
            return false;
        }
        return api.sendReq(req);
    }

    /**
     * Shares a web page with a thumbnail from the app's resources.
     */
    public void shareUrl(String url, String title, int thumbRes, String desc, boolean toFriend) {
        sendWebpage(url, title, desc, BitmapUtil.decodeImg(thumbRes), toFriend);
    }

    /**
     * Shares a web page; the thumbnail is downloaded first (the app icon when there is none), and
     * nothing is shared when it cannot be loaded.
     */
    public void shareUrl(final String url, final String title, String thumbUrl, final String desc, final boolean toFriend) {
        if (TextUtils.isEmpty(thumbUrl)) {
            // With no thumbnail url the app icon is used and nothing is downloaded.
            shareUrl(url, title, ConfigHelper.getAppIconRes(), desc, toFriend);
            return;
        }
        FetchIconTask task = new FetchIconTask();
        task.addOnTaskListener(new OnTaskListenerImpl<Bitmap>() {
            @Override
            public void onSuccess(Bitmap thumb) {
                // Runs once the thumbnail is downloaded; on failure nothing is shared and only the
                // toast shows.
                sendWebpage(url, title, desc, thumb, toFriend);
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                ToastUtil.show("无法加载图片");
            }
        });
        // Downloaded thumbnails go to the app's external img folder.
        File dir = HomebarApplication.getInstance().getExternalFilesDir("img");
        task.execute(new FetchIconTask.Params(thumbUrl, dir));
    }

    public void share(ShareContent content) {
        shareUrl(content.getUrl(), content.getTitle(), content.getImgUrl(), content.getDescription(), content.isFriend());
    }

    /**
     * Shares the theme's H5 page, with its thumbnail, name and description.
     */
    public void shareThemeToWechat(ThemeDetial theme, boolean toFriend) {
        // share_url is joined as is, so it must end with a slash; e.g. theme id 7 ends the link
        // with "theme_id=7".
        String url = HomebarApplication.getInstance().getString(R.string.share_url)
                + "h5.php?act=get_theme_detail&theme_id=" + theme.getId();
        shareUrl(url, theme.getName(), theme.getThumb(), theme.getTheme_desc(), toFriend);
    }

    public void shareImg(Bitmap bmp, String title, String desc, boolean toFriend) {
        if (bmp == null) {
            ToastUtil.show("无法加载图片");
            return;
        }
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bmp));
        msg.title = title;
        msg.description = desc;
        // The full image is the message; a scaled copy is its thumbnail.
        msg.setThumbImage(toThumb(bmp));
        send(msg, "img", toFriend);
    }

    /**
     * Remembers the work the 3D scene has opened, so a 360 link from the scene can name it.
     */
    public void prepareWorkShare(String workId) {
        this.workId = workId;
    }

    /**
     * Shares a 360 view from the 3D scene through ShareHelper, which loads the work's details for
     * the title, text and cover. A link without a work id gets the prepared one.
     */
    public void share360ToWechat(String url, boolean toFriend) {
        // ShareHelper needs an activity, taken from the 3D scene's player.
        Activity activity = UnityPlayer.currentActivity;
        if (activity == null || TextUtils.isEmpty(url)) {
            ToastUtil.show("分享失败");
            return;
        }
        // E.g. workId 12 turns "a.html" into "a.html?work_id=12" and "a.html?x=1" into
        // "a.html?x=1&work_id=12"; a link that names a work is kept.
        if (!url.contains("work_id=") && !TextUtils.isEmpty(workId)) {
            url = url + (url.contains("?") ? "&" : "?") + "work_id=" + workId;
        }
        new ShareHelper(activity).share360ToWechat(url, toFriend);
    }

    /**
     * Asks WeChat to sign the user in; the listener gets the sign-in code, or null when WeChat is
     * missing, refuses or the user cancels.
     */
    public void sendAuth(Callback<String> listener) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "homebar_login";
        req.transaction = buildTransaction("auth");
        // Stored before sending, since the answer comes later through onAuthResp; if sending fails
        // it is cleared and told null at once.
        authListener = listener;
        if (!sendReq(req)) {
            authListener = null;
            listener.onCall(null);
        }
    }

    /**
     * WeChat's answer to a sign-in request, from wxapi.WXEntryActivity.
     */
    public void onAuthResp(SendAuth.Resp resp) {
        // Taken and cleared first, so a repeated answer reaches the listener only once.
        Callback<String> listener = authListener;
        authListener = null;
        if (listener != null) {
            // Any code but ERR_OK, cancel included, gives null.
            listener.onCall(resp.errCode == BaseResp.ErrCode.ERR_OK ? resp.code : null);
        }
    }

    /**
     * WeChat's answer to a share, from wxapi.WXEntryActivity.
     */
    public void onShareResp(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                ToastUtil.show("分享完成");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ToastUtil.show("分享取消");
                break;
            default:
                ToastUtil.show("分享失败");
                break;
        }
    }

    private void sendWebpage(String url, String title, String desc, Bitmap thumb, boolean toFriend) {
        WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(url));
        msg.title = title;
        msg.description = desc;
        // A null thumbnail sends the page without one.
        if (thumb != null) {
            msg.setThumbImage(toThumb(thumb));
        }
        send(msg, "webpage", toFriend);
    }

    private void send(WXMediaMessage msg, String type, boolean toFriend) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction(type);
        req.message = msg;
        // toFriend picks a chat session; false picks the moments timeline.
        req.scene = toFriend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        sendReq(req);
    }

    /**
     * Scales the image down so its longer side is THUMB_SIZE; smaller images are kept.
     */
    private static Bitmap toThumb(Bitmap bmp) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int longer = Math.max(w, h);
        // Images small enough are sent as they are, with no copy made.
        if (longer <= THUMB_SIZE) {
            return bmp;
        }
        // E.g. 480 x 240 becomes 120 x 60; Math.max keeps a very thin side at least 1 pixel.
        return Bitmap.createScaledBitmap(bmp, Math.max(1, w * THUMB_SIZE / longer), Math.max(1, h * THUMB_SIZE / longer), true);
    }

    private static String buildTransaction(String type) {
        // The type prefix tells requests of different kinds apart.
        return type + System.currentTimeMillis();
    }
}
