package com.gartenix.homebar.adapter.submithouse;

import android.widget.ImageView;

import com.gartenix.homebar.utils.LoadImageTools;
import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleRecyclerAdapter;
import core.mate.adapter.SimpleRecyclerViewHolder;
import core.mate.util.ViewUtil;

/**
 * Grid cell adapter that shows one image per URL string in the list.
 */
class PicAdapter extends SimpleRecyclerAdapter<String>
{
    private final LoadImageTools imageTools;

    public PicAdapter(LoadImageTools imageTools)
    {
        super(R.layout.item_imageview);
        this.imageTools = imageTools;
    }

    @Override
    public void onViewHolderCreated(SimpleRecyclerViewHolder holder, int viewType)
    {
        super.onViewHolderCreated(holder, viewType);
        // Gives every cell a 6dp margin; the grid height computed in SubmitAdapter adds 12dp to
        // allow for these margins.
        holder.setHolderMargin(ViewUtil.dpToPx(6));
    }

    @Override
    protected void bindViewData(SimpleRecyclerViewHolder viewHolder, int position, String data, int viewType)
    {
        // The image id comes from the com.jalvenex.unity R class, not the app's own R, because it
        // belongs to the shared item_imageview layout.
        ImageView imageView = (ImageView) viewHolder.getViewById(com.jalvenex.unity.R.id.image);
        imageTools.setLoadImage(data, imageView);
    }
}
