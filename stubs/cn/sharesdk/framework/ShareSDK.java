// Stand-in for ShareSDK's entry point (ShareSDK is not here): gives the share target of a name.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;

public class ShareSDK {

    /**
     * Empty here, unlike ShareSDK's, which initialises the SDK.
     */
    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(Context context, String name) {
        return getPlatform(name);
    }

    public static Platform getPlatform(String name) {
        if (SinaWeibo.NAME.equals(name))
            return new SinaWeibo();
        return new Platform(name);
    }
}
