/*
 * Binds a full-width image row and resizes its ImageView to the loaded picture's aspect ratio. The
 * type is its own ImageLoadingListener. bindViewData starts the load through the injected
 * LoadImageTools. The loader's callbacks then set the view's height once a bitmap arrives, or make
 * the view square when the load fails or gives no bitmap. The screen width is read once in the
 * constructor from the application instance.
 */
package com.gartenix.homebar.adapter.themedetail;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.utils.LoadImageTools;
import com.gartenix.openapi.utils.AiiUtil;
import com.jalvenex.homebar.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import core.mate.adapter.SimpleRecyclerType;
import core.mate.adapter.SimpleRecyclerViewHolder;

public class ThemeDetailImageType extends SimpleRecyclerType<String> implements ImageLoadingListener {

    /**
     * Captured at construction; heights are scaled against this screen width, not the view's
     * measured width.
     */
    private int screenWidth;
    private LoadImageTools imageTools;

    public void setImageTools(LoadImageTools imageTools) {
        this.imageTools = imageTools;
    }

    public ThemeDetailImageType() {
        super(R.layout.activity_theme_detail_img);
        screenWidth = AiiUtil.getScreenWidth(HomebarApplication.getInstance());
    }

    @Override
    public void bindViewData(SimpleRecyclerViewHolder holder, int position, String data) {
        ImageView imageView = (ImageView) holder.getViewById(R.id.imageView_theme_detail_img);
        // Passing this routes the load callbacks below to size the view; imageTools must be set
        // before the first bind.
        imageTools.setLoadImage(data, imageView, this);
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Fallback makes the view square: its current width becomes its height, e.g. 1080 wide
        // gives 1080 tall; a view not yet laid out has width 0 and so gets height 0.
        float viewWidth = view.getWidth();
        int viewHeight = (int) viewWidth;
        // The cast requires the ImageView's parent in the row layout to be a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, viewHeight);
        } else {
            params.height = viewHeight;
        }
        view.setLayoutParams(params);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null) {
            float imgWidth = loadedImage.getWidth();
            float imgHeight = loadedImage.getHeight();
            // Height follows the image ratio, e.g. an 800x600 bitmap on a 1080-pixel-wide screen
            // gives 600 / 800 * 1080 = 810.
            int viewHeight = (int) (imgHeight / imgWidth * screenWidth);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            if (params == null) {
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, viewHeight);
            } else {
                params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                params.height = viewHeight;
            }
            view.setLayoutParams(params);
        } else {
            // A null bitmap is handled as a failure with an UNKNOWN reason, so the view still gets
            // the square fallback.
            onLoadingFailed(imageUri, view, new FailReason(FailReason.FailType.UNKNOWN, new Throwable("尼玛服务器给了空的图片地址")));
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
