/*
 * Turns each submitted room-photo record into a card with its scene name, its description and a
 * grid of its images. Each card's nested grid gets its own PicAdapter when the holder is created,
 * and all of those share one LoadImageTools. bindViewData then takes that adapter back from the
 * nested RecyclerView, fills it with the record's images, and sets the grid's height so every row
 * shows without inner scrolling.
 */
package com.gartenix.homebar.adapter.submithouse;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.gartenix.homebar.adapter.RoomPic;
import com.gartenix.homebar.utils.LoadImageTools;
import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleAdapter;
import core.mate.adapter.SimpleViewHolder;
import core.mate.util.ViewUtil;

public class SubmitAdapter extends SimpleAdapter<RoomPic>
{
    /**
     * The grid layout and the height calculation both use this column count, so they stay in step
     * when it changes.
     */
    private static final int PIC_COLUMN = 3;
    private LoadImageTools imageTools = new LoadImageTools(R.drawable.image_empty);

    public SubmitAdapter()
    {
        super(R.layout.frag_submithouse_item);
    }

    @Override
    protected void onViewHolderCreated(SimpleViewHolder holder, int viewType)
    {
        super.onViewHolderCreated(holder, viewType);
        RecyclerView recyclerView = holder.getViewById(R.id.recyclerView_fragment_submitHousePic_item_pics);
        LinearLayoutManager layoutMgr = new GridLayoutManager(recyclerView.getContext(), PIC_COLUMN);
        recyclerView.setLayoutManager(layoutMgr);
        PicAdapter adapter = new PicAdapter(imageTools);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void bindViewData(SimpleViewHolder holder, int position, RoomPic data, int viewType)
    {
        String spaceName;
        if (data.getSpaceResult() != null)
        {
            spaceName = data.getSpaceResult().getName();
        }
        else
        {
            // A record with no scene attached gets a fixed placeholder label meaning unknown.
            spaceName = "未知";
        }
        holder.setText(R.id.textView_fragment_submitHouse_item_room, "当前场景：" + spaceName);

        String desc;
        if (!TextUtils.isEmpty(data.getDesc()))
        {
            desc = data.getDesc();
        }
        else
        {
            desc = "暂无描述";
        }
        holder.setText(R.id.textView_fragment_submitHousePic_item_memo, "描述：" + desc);

        RecyclerView recyclerView = holder.getViewById(R.id.recyclerView_fragment_submitHousePic_item_pics);
        PicAdapter adapter = (PicAdapter) recyclerView.getAdapter();
        adapter.display(data.getImgFile());

        // Size the grid so that all rows of square cells fit without scrolling
        int imgCount = adapter.getItemCount();
        // Ceiling division of images by columns: 4 images give 4 / 3 = 1, plus 1 for the
        // remainder, so 2 rows.
        int row = (imgCount / PIC_COLUMN) + ((imgCount % PIC_COLUMN) > 0 ? 1 : 0);
        // Each row is a third of the screen width less 12dp, plus 12dp for the whole grid. At
        // 1080px wide with 12dp as 36px, 2 rows give 348 * 2 + 36 = 732px, and 0 images leave only
        // the 36px.
        float height = (ViewUtil.getScreenWidth() - ViewUtil.dpToPx(12)) / (float) PIC_COLUMN * row + ViewUtil.dpToPx(12);

        holder.setSize(R.id.recyclerView_fragment_submitHousePic_item_pics, LinearLayoutCompat.LayoutParams.MATCH_PARENT, (int) height);
    }
}
