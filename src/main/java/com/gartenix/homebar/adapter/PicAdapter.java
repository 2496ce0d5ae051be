/*
 * Shows a horizontal list of picture URLs for one room entry of RoomPicAdapter, followed by one
 * extra cell that serves as the add-picture entry. getItemCount reports one more than the data
 * size, and getItem and getItemViewType return null and type 1 for that last slot. bindViewData
 * therefore hides the delete and view buttons and clears the image there. Clicks go to the
 * parent's OnRoomPicListener together with parentPosition, which RoomPicAdapter sets on every bind
 * so a recycled inner list reports the right room.
 */
package com.gartenix.homebar.adapter;

import android.view.View;
import android.widget.ImageView;

import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleRecyclerAdapter;
import core.mate.adapter.SimpleRecyclerViewHolder;

import org.xutils.x;

public class PicAdapter extends SimpleRecyclerAdapter<String> {
    private RoomPicAdapter parent;
    private int parentPosition;
    private RoomPicAdapter.OnRoomPicListener onRoomPicListener;

    public void setParentPosition(int position) {
        this.parentPosition = position;
    }

    public PicAdapter(RoomPicAdapter parent) {
        super(R.layout.fragment_customhousepic_item_pic);
        this.parent = parent;
        // The listener is copied once here, so a listener set on the parent afterwards is not seen
        // by inner adapters already built.
        this.onRoomPicListener = parent.getOnRoomPicListener();
    }

    @Override
    protected void onViewHolderCreated(SimpleRecyclerViewHolder holder, int viewType) {
        super.onViewHolderCreated(holder, viewType);
        holder.setOnClickListener(R.id.imageButton_fragment_customHousePic_item_pic_delete, this);
        holder.setOnClickListener(R.id.imageButton_fragment_customHousePic_item_pic_seePic, this);
        holder.setOnClickListener(R.id.imageView_fragment_customHousePic_item_pic_cover, this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        SimpleRecyclerViewHolder holder = (SimpleRecyclerViewHolder) v.getTag();
        int adapterPosition = holder.getAdapterPosition();
        // A negative adapter position means the holder is no longer bound to an item, so the click
        // is dropped.
        if (adapterPosition < 0)
            return;
        if (onRoomPicListener == null)
            return;
        int viewId = v.getId();
        if (viewId == R.id.imageButton_fragment_customHousePic_item_pic_seePic) {
            onRoomPicListener.onSeePic(getItem(adapterPosition));
        } else if (viewId == R.id.imageButton_fragment_customHousePic_item_pic_delete) {
            RoomPic roomPic = parent.getItem(parentPosition);
            onRoomPicListener.onRemovePic(parentPosition,roomPic,adapterPosition);
        } else if (viewId == R.id.imageView_fragment_customHousePic_item_pic_cover) {
            RoomPic roomPic = parent.getItem(parentPosition);
            // The last cell is the add entry: tapping its image asks for more pictures, while
            // tapping a real picture asks to replace the one at that index.
            if (adapterPosition == getItemCount() - 1){
                onRoomPicListener.onChoseMorePic(parentPosition,roomPic);
            }else {
                onRoomPicListener.onReplacePic(parentPosition,roomPic,adapterPosition);
            }
        }
    }

    @Override
    protected void bindViewData(SimpleRecyclerViewHolder viewHolder, int position, String data, int viewType) {
        ImageView imgView = (ImageView) viewHolder.getViewById(R.id.imageView_fragment_customHousePic_item_pic_cover);
        // Case 0 covers real pictures when the superclass reports type 0; any other type,
        // including the trailing cell's 1, takes the branch that hides both buttons.
        switch (viewType) {
            case 0:
                viewHolder.setVisibility(R.id.imageButton_fragment_customHousePic_item_pic_delete,View.VISIBLE);
                viewHolder.setVisibility(R.id.imageButton_fragment_customHousePic_item_pic_seePic,View.VISIBLE);
                x.image().bind(imgView, data);
                break;
            case 1:
            default:
                viewHolder.setVisibility(R.id.imageButton_fragment_customHousePic_item_pic_delete,View.GONE);
                viewHolder.setVisibility(R.id.imageButton_fragment_customHousePic_item_pic_seePic,View.GONE);
                // Clearing the bitmap keeps a recycled view from still showing a picture in the
                // add cell.
                imgView.setImageBitmap(null);
                break;
        }
    }

    @Override
    public String getItem(int position) {
        // Returns null for the extra trailing slot instead of indexing past the data.
        return position < super.getItemCount() ? super.getItem(position) : null;
    }

    // 末尾多出一项作为添加图片的入口
    @Override
    public int getItemCount() {
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < super.getItemCount() ? super.getItemViewType(position) : 1;
    }
}
