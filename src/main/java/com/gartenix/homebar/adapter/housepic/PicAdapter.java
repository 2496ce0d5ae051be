/*
 * Grid adapter for the photos of one room row: a cell for each image address, followed by a single
 * add cell while the grid is under its limit. It holds the owning RoomPicType and that row's
 * holder, so clicks can be reported through the type's listener together with the parent row's
 * position and its RoomPic.
 */
package com.gartenix.homebar.adapter.housepic;

import android.view.View;
import android.widget.ImageView;

import com.gartenix.homebar.adapter.RoomPic;
import com.gartenix.homebar.utils.LoadImageTools;
import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleRecyclerAdapter;
import core.mate.adapter.SimpleRecyclerViewHolder;

public class PicAdapter extends SimpleRecyclerAdapter<String> {
    private final RoomPicType type;
    private final SimpleRecyclerViewHolder typeHolder;
    /**
     * The maximum number of grid cells, and the add cell counts toward it.
     */
    public static final int COUNT_LIMIT = 9;
    private LoadImageTools imageTools = new LoadImageTools(R.drawable.image_empty);
    public PicAdapter(RoomPicType type, SimpleRecyclerViewHolder typeHolder) {
        super(R.layout.fragment_housepic_item_pic);
        this.type = type;
        this.typeHolder = typeHolder;
    }

    @Override
    public void onViewHolderCreated(SimpleRecyclerViewHolder holder, int viewType) {
        super.onViewHolderCreated(holder, viewType);
        holder.setOnClickListener(R.id.rl, this);
        holder.setOnClickListener(R.id.imageButton_fragment_customHousePic_item_pic_delete, this);
    }

    @Override
    protected void bindViewData(SimpleRecyclerViewHolder viewHolder, int position, String data, int viewType) {
        ImageView imageView = viewHolder.getViewById(R.id.imageView_fragment_customHousePic_item_pic_cover);
        if (!isAddType(position)) {
            imageTools.setLoadImage(data, imageView);
            viewHolder.setVisibility(R.id.imageButton_fragment_customHousePic_item_pic_delete, View.VISIBLE);
        } else {
            imageView.setImageResource(R.drawable.img_fragment_housepic_item_add);
            viewHolder.setVisibility(R.id.imageButton_fragment_customHousePic_item_pic_delete, View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Both positions are read at click time, so they stay correct after rows shift. A negative
        // position means the holder is no longer bound, and the click is dropped.
        SimpleRecyclerViewHolder holder = (SimpleRecyclerViewHolder) v.getTag();
        int itemPosition = holder.getAdapterPosition();
        int parentPosition = typeHolder.getAdapterPosition();
        RoomPicType.OnRoomPicListener listener = type.getOnRoomPicListener();

        if (itemPosition >= 0 && parentPosition >= 0 && listener != null) {
            RoomPic roomPic = (RoomPic) type.getAdapter().getItem(parentPosition);
            int id = v.getId();
            if (id == R.id.imageButton_fragment_customHousePic_item_pic_delete) {
                listener.onRemovePic(parentPosition, roomPic, itemPosition);
            } else if (id == R.id.rl) {
                // A tap on the cell body opens the picker when it lands on the add cell and a
                // preview when it lands on an image cell.
                if (isAddType(itemPosition)) {
                    listener.onChoseMorePic(parentPosition, roomPic);
                } else {
                    listener.onSeePic(getItem(itemPosition));
                }
            }
        }
    }

    @Override
    public String getItem(int position) {
        // Positions past the image list, which means the add cell, give null instead of an index
        // error.
        return position < super.getItemCount() ? super.getItem(position) : null;
    }

    @Override
    public int getItemCount() {
        // One cell per image plus the add cell, capped at COUNT_LIMIT. For example, 3 images give
        // 4 cells, 8 give 9, and 9 give 9 with no room left for the add cell.
        int count = getImageCount() + 1;
        if (count >= COUNT_LIMIT) {
            count = COUNT_LIMIT;
        }
        return count;
    }

    public int getImageCount() {
        return super.getItemCount();
    }

    public boolean isAddType(int position) {
        // Below the limit, every position from imgCount onward is the add cell. With 3 images,
        // positions 0 to 2 are images and position 3 is the add cell.
        int imgCount = getImageCount();
        //还没达到图片上限
        if (imgCount < COUNT_LIMIT) {
            //图片之后的条目为添加类型
            return  (position >= imgCount);
        } else {//达到时，无添加类型
            return imgCount != COUNT_LIMIT;
        }
    }
}
