/*
 * Renders one room entry of the house-photo form: a space selector, a memo field, and a nested
 * photo grid run by PicAdapter. Each holder gets its own PicAdapter and text watcher when it is
 * created, and binding refills them from the RoomPic. Memo edits are written straight back into
 * the RoomPic, while room selection and photo actions are reported to an OnRoomPicListener with
 * adapter positions.
 */
package com.gartenix.homebar.adapter.housepic;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.gartenix.homebar.adapter.RoomPic;
import com.gartenix.homebar.model.SpaceResult;
import com.jalvenex.homebar.R;

import core.mate.adapter.AbsRecyclerItemType;
import core.mate.adapter.SimpleRecyclerViewHolder;
import core.mate.util.ViewUtil;

public class RoomPicType extends AbsRecyclerItemType<RoomPic> implements View.OnClickListener {
    /**
     * position and parentPos are rows of the outer adapter; the position passed to onRemovePic is
     * the cell index within that row's photo grid.
     */
    public interface OnRoomPicListener {
        void onChoseRoomType(int position, View v, RoomPic roomPic);
        void onChoseMorePic(int position, RoomPic roomPic);
        void onSeePic(String pic);
        void onRemovePic(int parentPos, RoomPic roomPic, int position);
    }

    private static final int PIC_COLUMN = 3;

    private OnRoomPicListener onRoomPicListener;

    @Override
    public SimpleRecyclerViewHolder createViewHolder(LayoutInflater inflater, ViewGroup container) {
        DescViewHolder holder = new DescViewHolder(inflater.inflate(R.layout.fragment_housepic_item, container, false));
        EditText editText = holder.getViewById(R.id.editText_fragment_customHousePic_item_memo);
        // The holder itself is the watcher, so it can look up its own current row whenever the
        // text changes.
        editText.addTextChangedListener(holder);
        holder.setOnClickListener(R.id.view_fragment_housepic_item_selectRoom, this);
        RecyclerView recyclerView = holder.getViewById(R.id.recyclerView_fragment_customHousePic_item_pics);
        LinearLayoutManager layoutMgr = new GridLayoutManager(recyclerView.getContext(), PIC_COLUMN);
        recyclerView.setLayoutManager(layoutMgr);
        // The grid adapter keeps this holder so it can resolve the parent row at click time.
        PicAdapter adapter = new PicAdapter(this, holder);
        recyclerView.setAdapter(adapter);
        return holder;
    }

    @Override
    public void bindViewData(SimpleRecyclerViewHolder holder, int position, RoomPic data) {
        SpaceResult space = data.getSpaceResult();
        holder.setText(R.id.textView_fragment_housepic_item_room, space != null ? space.getName() : "* 请选择照片所属空间");
        EditText editText = holder.getViewById(R.id.editText_fragment_customHousePic_item_memo);
        // Focus is cleared before the memo text is replaced on a reused view. setText also fires
        // the holder's afterTextChanged.
        editText.clearFocus();
        editText.setText(data.getDesc());
        RecyclerView recyclerView = holder.getViewById(R.id.recyclerView_fragment_customHousePic_item_pics);
        PicAdapter adapter = (PicAdapter) recyclerView.getAdapter();
        adapter.display(data.getImgFile());
        // Counts grid cells including the add cell, so the height leaves space for it.
        int imgCount = adapter.getItemCount();
        // Ceiling division: 4 cells over 3 columns give 1 + 1 = 2 rows.
        int row = imgCount / PIC_COLUMN + ((imgCount % PIC_COLUMN > 0) ? 1 : 0);

        // Each grid row is a square cell of (screen width - 12dp) / 3, and 12dp is added once. At
        // 1080px wide, with 12dp equal to 36px, two rows give 348 * 2 + 36 = 732px.
        float height = (ViewUtil.getScreenWidth() - ViewUtil.dpToPx(12)) / (float) PIC_COLUMN * row + ViewUtil.dpToPx(12);

        holder.setSize(R.id.recyclerView_fragment_customHousePic_item_pics, ViewGroup.LayoutParams.MATCH_PARENT, (int) height);
    }

    public OnRoomPicListener getOnRoomPicListener() {
        return onRoomPicListener;
    }

    public void setOnRoomPicListener(OnRoomPicListener onRoomPicListener) {
        this.onRoomPicListener = onRoomPicListener;
    }

    @Override
    public void onClick(View v) {
        SimpleRecyclerViewHolder holder = (SimpleRecyclerViewHolder) v.getTag();
        int position = holder.getAdapterPosition();

        // A holder that is no longer bound reports a negative position, and the tap is dropped; a
        // tap is also dropped while no listener is set.
        if (position < 0 || onRoomPicListener == null) {
            return;
        }

        if (v.getId() == R.id.view_fragment_housepic_item_selectRoom) {
            onRoomPicListener.onChoseRoomType(position, v, (RoomPic) getAdapter().getItem(position));
        }
    }

    private class DescViewHolder extends SimpleRecyclerViewHolder implements TextWatcher {
        public DescViewHolder(View v) {
            super(v);
        }

        @Override
        public void beforeTextChanged(CharSequence c, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence c, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The row is looked up on every change rather than cached, because holders are reused
            // across RoomPic items.
            int position = getAdapterPosition();
            if (position >= 0) {
                RoomPic roomPic = (RoomPic) RoomPicType.this.getAdapter().getItem(position);
                roomPic.setDesc(s.toString());
            }
        }
    }
}
