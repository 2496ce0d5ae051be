/*
 * Supplies the horizontal thumbnail strip inside each RoomType row, binding a room's name and
 * thumbnail image. RoomType creates one instance per row and feeds it through display.
 */
package com.gartenix.homebar.adapter.themedetail;

import android.text.TextUtils;
import android.widget.ImageView;

import com.gartenix.homebar.model.ThemeDetialWork;
import com.gartenix.homebar.utils.LoadImageTools;
import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleRecyclerAdapter;
import core.mate.adapter.SimpleRecyclerViewHolder;

public class View360Adapter extends SimpleRecyclerAdapter<ThemeDetialWork> {
    public View360Adapter(){
        super(R.layout.activity_theme_detail_room_item);
    }

    /**
     * Built with the same image_empty resource that bindViewData sets directly when a thumbnail is
     * missing.
     */
    private LoadImageTools imgTools = new LoadImageTools(R.drawable.image_empty);

    @Override
    protected void bindViewData(SimpleRecyclerViewHolder holder, int position, ThemeDetialWork data, int viewType) {
        holder.setText(R.id.textView_theme_detail_room_item_title, data.getName());
        ImageView imageView = holder.getViewById(R.id.imageView_theme_detail_room_item_img);
        // The placeholder is set explicitly so a recycled view never keeps another room's image.
        if (!TextUtils.isEmpty(data.getRoom_thumb())) {
            imgTools.setLoadImage(data.getRoom_thumb(), imageView);
        } else {
            imageView.setImageResource(R.drawable.image_empty);
        }
    }
}
