/*
 * Drives the house-photo form list: a fixed header block, one RoomPic row per room, and a trailing
 * next button. refresh lays out the full list and addNewRoom inserts an empty room after the
 * existing ones. The query methods scan the current items for RoomPic entries to count them, check
 * that they are complete, or find a chosen space.
 */
package com.gartenix.homebar.adapter.housepic;

import android.support.annotation.Nullable;

import com.gartenix.homebar.adapter.RoomPic;
import com.gartenix.homebar.model.SpaceResult;
import com.jalvenex.homebar.R;

import core.mate.adapter.Divider;
import core.mate.adapter.FlexibleRecyclerAdapter;
import core.mate.adapter.RecyclerDividerType;
import core.mate.util.ViewUtil;

import java.util.Iterator;
import java.util.List;

public class HousePicAdapter extends FlexibleRecyclerAdapter {
    public final TopType topType = new TopType();
    public final RecyclerDividerType dividerType = new RecyclerDividerType();
    public final SampleType sampleType = new SampleType();
    public final TipType tipType = new TipType();
    public final RoomPicType roomPicType = new RoomPicType();
    public final BtnType btnType = new BtnType();

    public HousePicAdapter() {
        setTypes(topType, dividerType, sampleType, tipType, roomPicType, btnType);
    }

    /**
     * lineDivider is added three times per list, and addNewRoom relies on its last occurrence
     * sitting just before the button.
     */
    private final Divider lineDivider = new Divider()
            .setHeight(1)
            .setDrawableColor(0xffdee7ec);

    private final Divider smallDivider = new Divider()
            .setHeight(ViewUtil.dpToPx(12))
            .setDrawableRes(R.drawable.bg_fragment_housepic_divider);

    public void refresh(@Nullable List<RoomPic> roomPics) {
        // Edits the list returned by getSrcData in place rather than building a new one. A null
        // roomPics gives the form with no room rows.
        List<Object> list = getSrcData();
        list.clear();
        list.add(topType);
        list.add(smallDivider);
        list.add(sampleType);
        list.add(lineDivider);
        list.add(tipType);
        list.add(lineDivider);
        if (roomPics != null) {
            list.addAll(roomPics);
        }
        list.add(lineDivider);
        list.add(btnType);
        notifyDataSetChanged();
    }

    public void addNewRoom() {
        List<Object> list = getSrcData();
        // After refresh, the last lineDivider is the one before btnType, so with rooms A and B the
        // new room lands after B. Before any refresh the index is -1 and nothing is inserted.
        int idx = list.lastIndexOf(lineDivider);
        if (idx >= 0) {
            getSrcData().add(idx, new RoomPic());
            notifyItemInserted(idx);
        }
    }

    public int getRoomCount() {
        int count = 0;
        Iterator<Object> iterator = getIterator();
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            if (obj instanceof RoomPic) {
                count++;
            }
        }

        return count;
    }

    /**
     * True only when every RoomPic is completed, which includes the case of no rooms at all; a
     * single incomplete room returns false.
     */
    public boolean needNewRoom() {
        Iterator<Object> iterator = getIterator();
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            if (!(obj instanceof RoomPic)) {
                continue;
            }
            RoomPic room = (RoomPic) obj;
            if (!room.isCompleted()) {
                return false;
            }
        }

        return true;
    }

    public boolean hasSpaceResult(SpaceResult spaceResult) {
        Iterator<Object> iterator = getIterator();
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            if (!(obj instanceof RoomPic)) {
                continue;
            }
            RoomPic desc = (RoomPic) obj;
            if (spaceResult.equals(desc.getSpaceResult())) {
                return true;
            }
        }

        return false;
    }
}
