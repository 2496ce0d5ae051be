/*
 * Shows the decoration thumbnail row. Each String item is an image address, which is loaded into
 * the row's ImageView through a LoadImageTools built with image_empty.
 */
package com.gartenix.homebar.adapter.confrimdecorate;

import android.widget.ImageView;

import com.gartenix.homebar.utils.LoadImageTools;
import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleRecyclerType;
import core.mate.adapter.SimpleRecyclerViewHolder;

public class ImageType extends SimpleRecyclerType<String> {
    /**
     * One loader per type instance, shared by every row this type binds.
     */
    private LoadImageTools imageTools = new LoadImageTools(R.drawable.image_empty);

    public ImageType() {
        super(R.layout.item_imageview);
    }

    @Override
    public void bindViewData(SimpleRecyclerViewHolder holder, int position, String data) {
        // The image id comes from the com.jalvenex.unity R class, not this module's R.
        ImageView imageView = holder.getViewById(com.jalvenex.unity.R.id.image);
        imageTools.setLoadImage(data, imageView, null);
    }
}
