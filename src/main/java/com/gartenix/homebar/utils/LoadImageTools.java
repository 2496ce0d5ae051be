package com.gartenix.homebar.utils;

import android.widget.ImageView;

/**
 * 加载协议类
 *
 */
public class LoadImageTools {

    /**
     * The constructor arguments are ignored; loading is delegated to ImageUtil.
     */
    public LoadImageTools(int loadImage, int loadImage_onload) {

    }

    public LoadImageTools(int loadImage_onload) {


    }

    public void setLoadImage(String url, ImageView imageView) {
        ImageUtil.loadImage(imageView.getContext(), imageView, url);
    }

    /**
     * The third argument is ignored; its presence selects fit-to-width loading.
     */
    public void setLoadImage(String url, ImageView imageView, Object r) {
        ImageUtil.loadFitWidth(imageView.getContext(), imageView, url);
    }

    /**
     * Makes the images of an HTML fragment fit the screen's width: their fixed width and height
     * give way to the full width and the height that keeps their shape.
     */
    public static String relpaceWidthAndHeight(String html) {
        String fixed;
        while (!(fixed = html.replaceAll("(<img[^>]*?)\\s(width|height)\\s*=\\s*\"[^\"]*\"", "$1")).equals(html)) {
            html = fixed;
        }
        return html.replaceAll("<img", "<img style=\"width:100%;height:auto\"");
    }
}
