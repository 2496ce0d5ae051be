// Stand-in for ShareSDK's share target (WeChat, moments, Weibo; none is here and no network is
// used): share reports completion to the listener at once; authorize, a sign-in, is refused
// (onError).
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    public static final int ACTION_AUTHORIZING = 1;
    private static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * onComplete runs on the caller's thread before share returns, with an empty result map and
     * nothing sent, whereas ShareSDK sends the share and reports the outcome later.
     */
    public void share(ShareParams params) {
        if (listener != null)
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
    }

    public void authorize() {
        if (listener != null)
            listener.onError(this, ACTION_AUTHORIZING, new IllegalStateException("sign-in to " + name + " refused"));
    }

    /**
     * What is shared: type, title, text, link and image.
     */
    public static class ShareParams {
        private int shareType;
        private String title;
        private String text;
        private String url;
        private String imageUrl;
        private Bitmap imageData;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }
    }
}
