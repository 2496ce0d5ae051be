/*
 * Lists room entries, each with a room-type button, a memo field and a nested horizontal
 * PicAdapter of its pictures, and reports user actions through OnRoomPicListener. Each row holder
 * gets its own PicAdapter once, at creation. bindViewData then points that adapter at the current
 * position and pictures, so picture clicks name the right room. The memo EditText writes back into
 * the bound RoomPic through DescViewHolder as the user types. needNewRoom and hasSpaceResult let
 * callers ask whether every room is complete and whether a room type is already in use.
 */
package com.gartenix.homebar.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.gartenix.homebar.model.SpaceResult;
import com.jalvenex.homebar.R;

import core.mate.adapter.CoreAdapter;
import core.mate.adapter.SimpleViewHolder;

import java.util.Collection;

public class RoomPicAdapter extends CoreAdapter<RoomPic> implements View.OnClickListener {

    public interface OnRoomPicListener{
        void onChoseRoomType(int position, View view, RoomPic data);
        void onChoseMorePic(int position,RoomPic roomPic);
        void onRemovePic(int position,RoomPic roomPic,int picPosition);
        void onSeePic(String picUrl);
        void onReplacePic(int position,RoomPic roomPic,int picPosition);
    }

    private OnRoomPicListener onRoomPicListener;

    public RoomPicAdapter(Collection<RoomPic> items) {
        super(items);
    }

    @Override
    protected SimpleViewHolder<RoomPic> createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.fragment_customhousepic_item,parent,false);
        DescViewHolder viewHolder = new DescViewHolder(view);
        EditText editText = (EditText) viewHolder.getViewById(R.id.editText_fragment_customHousePic_item_memo);
        // The holder itself watches the text and stays attached across binds, so every edit
        // updates whichever RoomPic the holder currently holds.
        editText.addTextChangedListener(viewHolder);
        viewHolder.setOnClickListener(R.id.button_fragment_customHousePic_item_choseRoom,this);
        RecyclerView recyclerView = (RecyclerView) viewHolder.getViewById(R.id.recyclerView_fragment_customHousePic_item_pics);
        LinearLayoutManager layoutMgr = new LinearLayoutManager(recyclerView.getContext());
        layoutMgr.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutMgr);
        // The inner adapter reads the parent's listener at this moment, so setOnRoomPicListener
        // has to be called before the first rows are created.
        recyclerView.setAdapter(new PicAdapter(this));
        return viewHolder;
    }

    @Override
    protected void bindViewData(SimpleViewHolder<RoomPic> holder, int position, RoomPic data, int viewType) {
        EditText editText = (EditText) holder.getViewById(R.id.editText_fragment_customHousePic_item_memo);
        editText.clearFocus();
        // setText also runs the holder's TextWatcher, since it is never removed between binds.
        editText.setText(data.getDesc());
        // Shows the chosen room type's name, or a prompt label while none is chosen.
        holder.setText(R.id.button_fragment_customHousePic_item_choseRoom,data.getSpaceResult() != null ? data.getSpaceResult().getName(): "请选择");
        RecyclerView recyclerView = (RecyclerView) holder.getViewById(R.id.recyclerView_fragment_customHousePic_item_pics);
        PicAdapter adapter = (PicAdapter) recyclerView.getAdapter();
        // The position is set before the new pictures are shown, so clicks in the refreshed inner
        // list report this row.
        adapter.setParentPosition(position);
        adapter.display(data.getImgFile());
    }

    @Override
    public void onClick(View v) {
        if (onRoomPicListener == null)
            return;
        SimpleViewHolder<RoomPic> holder = (SimpleViewHolder<RoomPic>) v.getTag();
        int position = holder.getPosition();
        int viewId = v.getId();
        if (viewId == R.id.button_fragment_customHousePic_item_choseRoom){
            onRoomPicListener.onChoseRoomType(position,v, getItem(position));
        }
    }

    public OnRoomPicListener getOnRoomPicListener() {
        return onRoomPicListener;
    }

    public RoomPicAdapter setOnRoomPicListener(OnRoomPicListener onRoomPicListener) {
        this.onRoomPicListener = onRoomPicListener;
        return this;
    }

    /**
     * True only when every room has a type and at least one picture, so another room may be added;
     * an empty list also gives true.
     */
    public boolean needNewRoom(){
        for (int i = 0, count = getCount(); i < count; i++){
            RoomPic desc = getItem(i);
            if (desc.getSpaceResult() == null)
                return false;
            if (desc.getImgFile() == null || desc.getImgFile().isEmpty())
                return false;
        }
        return true;
    }

    /**
     * Calls equals on the argument, so it has to be non-null; rooms without a type never match.
     */
    public boolean hasSpaceResult(SpaceResult spaceResult){
        for (int i = 0, count = getCount(); i < count; i++){
            RoomPic desc = getItem(i);
            if (spaceResult.equals(desc.getSpaceResult()))
                return true;
        }
        return false;
    }

    private static class DescViewHolder extends SimpleViewHolder<RoomPic> implements TextWatcher {
        public DescViewHolder(View v) {
            super(v);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Stores the full memo text into the holder's current item after every edit.
            getItem().setDesc(s.toString());
        }
    }
}
