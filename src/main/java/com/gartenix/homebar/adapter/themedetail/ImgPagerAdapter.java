/*
 * Pages a list of image addresses, one centre-cropped ImageView per page, loaded through one
 * shared LoadImageTools whose placeholder is the image_empty drawable, and reports taps to an
 * optional ImageClickListener with the tapped page's index.
 */
package com.gartenix.homebar.adapter.themedetail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartenix.homebar.utils.LoadImageTools;
import com.jalvenex.homebar.R;

import core.mate.adapter.CorePagerAdapter;

public class ImgPagerAdapter extends CorePagerAdapter<String> {

    /**
     * One loader serves every page, so all pages share the same empty-image drawable.
     */
    private LoadImageTools imageTools = new LoadImageTools(R.drawable.image_empty);
    private ImageClickListener imageClickListener;

    public interface ImageClickListener {
        void onImageClick(int position);
    }

    /**
     * Tapping a page tells the listener which image it shows.
     */
    public void setImageClickListener(ImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    /**
     * The final position is captured by the click handler, so each page reports the index it was
     * created for.
     */
    @Override
    protected View onCreateItemView(LayoutInflater inflater, ViewGroup container, final int position, String data) {
        ImageView imageView = new ImageView(inflater.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageTools.setLoadImage(data, imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after pages exist still receives
                // clicks; with none set, taps do nothing.
                if (imageClickListener != null) {
                    imageClickListener.onImageClick(position);
                }
            }
        });
        return imageView;
    }

}
