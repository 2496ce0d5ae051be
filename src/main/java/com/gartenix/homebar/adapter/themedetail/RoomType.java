/*
 * Renders one show-room row per work item in ThemeDetailActivity's list. Each row shows a numbered
 * name, a description line, a cache-status label from CacheDb, a large 360 preview image and a
 * horizontal strip of room thumbnails. Tapping a thumbnail stores its index on the item and swaps
 * the large image, and bindViewData reads that index back, so a rebound row shows the same choice.
 * startPos and endPos must be set before binding, because they drive the header visibility, the
 * backgrounds and the numbering. Taps on the cache, 3D and 360 views are forwarded to the
 * activity.
 */
package com.gartenix.homebar.adapter.themedetail;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.homebar.db.CacheDb;
import com.gartenix.homebar.model.CacheInfo;
import com.gartenix.homebar.model.ThemeDetialWork;
import com.gartenix.homebar.model.ThemeWorkListItem;
import com.gartenix.homebar.ui.ThemeDetailActivity;
import com.gartenix.homebar.utils.LoadImageTools;
import com.jalvenex.homebar.R;

import core.mate.adapter.OnRecyclerClickListener;
import core.mate.adapter.SimpleRecyclerType;
import core.mate.adapter.SimpleRecyclerViewHolder;
import core.mate.util.DataUtil;
import core.mate.util.ViewUtil;

public class RoomType extends SimpleRecyclerType<ThemeWorkListItem> implements View.OnClickListener {
    /**
     * Used without a null check in onClick, and in bindViewData whenever a cache record exists but
     * is unfinished, so it must be set first.
     */
    private ThemeDetailActivity activity;
    /**
     * Adapter positions of the first and last room rows, both inclusive.
     */
    private int startPos;
    private int endPos;
    /**
     * Shared by every bind of this type and cleared before each use.
     */
    private StringBuilder builder = new StringBuilder();
    private LoadImageTools imgTools = new LoadImageTools(R.drawable.image_empty);

    public void setActivity(ThemeDetailActivity activity) {
        this.activity = activity;
    }

    public RoomType() {
        super(R.layout.activity_theme_detail_room);
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    public void setEndPos(int endPos) {
        this.endPos = endPos;
    }

    @Override
    public void onViewHolderCreated(final SimpleRecyclerViewHolder holder) {
        super.onViewHolderCreated(holder);
        // All three views route to onClick, which finds the row through the holder stored in the
        // view's tag.
        holder.setOnClickListener(R.id.theme_detial_cache, this);
        holder.setOnClickListener(R.id.theme_detial_to_3d, this);
        holder.setOnClickListener(R.id.view_theme_detail_360, this);

        RecyclerView recyclerView = holder.getViewById(R.id.recyclerView_theme_detail_room_imgs);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);
        // Gives the first thumbnail a 10dp left gap and each later one a 4dp gap, with a 4dp right
        // gap on all. Two thumbnails are laid out as 10, image, 4, 4, image, 4.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = ViewUtil.dpToPx(10f);
                } else {
                    outRect.left = ViewUtil.dpToPx(4f);
                }
                outRect.right = ViewUtil.dpToPx(4f);
            }
        });

        // Each holder creates one thumbnail adapter here. bindViewData later retrieves it through
        // getAdapter and only replaces its data.
        final View360Adapter adapter = new View360Adapter();
        adapter.setOnItemClickListener(new OnRecyclerClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int innerPos, Object item) {
                // The holder position is -1 once the row is detached or removed, and such taps are
                // ignored.
                if (holder.getAdapterPosition() >= 0) {
                    ThemeWorkListItem containerData = (ThemeWorkListItem) RoomType.this.getAdapter().getItem(holder.getAdapterPosition());
                    // Saving the index on the data item keeps the selected thumbnail across
                    // recycling, because bindViewData reads getImgPosition.
                    containerData.setImgPosition(innerPos);
                    ImageView imageView = holder.getViewById(R.id.imageView_theme_detail_360);
                    ThemeDetialWork work = adapter.getItem(innerPos);
                    if (work == null || TextUtils.isEmpty(work.getRoom_thumb())) {
                        imageView.setImageResource(R.drawable.image_empty);
                    } else {
                        imgTools.setLoadImage(work.getRoom_thumb(), imageView);
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void bindViewData(SimpleRecyclerViewHolder holder, int position, ThemeWorkListItem data) {
        // A negative stored index falls back to the first room. The work can be null, and that
        // case is handled below with the placeholder image.
        int imgPos = data.getImgPosition() >= 0 ? data.getImgPosition() : 0;
        ThemeDetialWork work = DataUtil.getQuietly(data.getRoom_list(), imgPos);
        // Only the first room row shows the section header.
        holder.setVisibility(R.id.room_header, position == startPos ? View.VISIBLE : View.GONE);

        // A single room (startPos equals endPos) gets the full shadow. Otherwise the rows get top,
        // center and bottom pieces: with startPos 2 and endPos 4, row 2 is top, row 3 is center
        // and row 4 is bottom. Rows outside the range get no background.
        if (endPos == startPos) {
            holder.setHolderBackgroundResource(R.drawable.bg_shadow_item);
        } else if (position == startPos) {
            holder.setHolderBackgroundResource(R.drawable.bg_shadow_item_top);
        } else if (position > startPos && position < endPos) {
            holder.setHolderBackgroundResource(R.drawable.bg_shadow_item_center);
        } else if (position == endPos) {
            holder.setHolderBackgroundResource(R.drawable.bg_shadow_item_bottom);
        } else {
            holder.setHolderBackgroundDrawable(null);
        }

        // Rooms are numbered from 1 at startPos.
        builder.delete(0, builder.length()).append("样板间").append(String.valueOf(position - startPos + 1)).append(":").append(data.getName());
        // With startPos 2, the row at position 3 reads "样板间2:" followed by its name.
        holder.setText(R.id.theme_detial_work_name, builder.toString());

        builder.delete(0, builder.length());
        // Each present part is followed by its separator. An area of "90" with no region or house
        // type yields "90㎡  |  ".
        if (!TextUtils.isEmpty(data.getRegion_name())) {
            builder.append(data.getRegion_name()).append("  |  ");
        }
        if (!TextUtils.isEmpty(data.getHouse_area())) {
            builder.append(data.getHouse_area()).append("㎡").append("  |  ");
        }
        if (!TextUtils.isEmpty(data.getHouse_type())) {
            builder.append(data.getHouse_type());
        }
        holder.setText(R.id.theme_detial_work_desc, builder.toString());

        long workId = data.getId();
        // The label depends on the cache record. A finished record shows "已缓存". An unfinished
        // record whose task the activity reports as caching shows "正在处理" while the total is still
        // 0, and a percentage otherwise. Any other case, including no record at all, shows "缓存".
        CacheInfo cacheInfo = CacheDb.getInstance().get(workId);
        if (cacheInfo != null) {
            if (cacheInfo.isFinish()) {
                holder.setText(R.id.theme_detial_cache, "已缓存");
            } else if (activity.isTaskCaching(workId)) {
                if (cacheInfo.getTotal() == 0) {
                    holder.setText(R.id.theme_detial_cache, "正在处理");
                } else {
                    setProgress((TextView) holder.getViewById(R.id.theme_detial_cache), cacheInfo.getTotal(), cacheInfo.getCount());
                }
            } else {
                holder.setText(R.id.theme_detial_cache, "缓存");
            }
        } else {
            holder.setText(R.id.theme_detial_cache, "缓存");
        }

        ImageView imageView = holder.getViewById(R.id.imageView_theme_detail_360);
        if (work == null || TextUtils.isEmpty(work.getRoom_thumb())) {
            imageView.setImageResource(R.drawable.image_empty);
        } else {
            imgTools.setLoadImage(work.getRoom_thumb(), imageView);
        }

        RecyclerView imgRecycler = holder.getViewById(R.id.recyclerView_theme_detail_room_imgs);
        // The cast relies on the adapter that onViewHolderCreated installed on this RecyclerView.
        View360Adapter adapter = ((View360Adapter) imgRecycler.getAdapter());
        adapter.display(data.getRoom_list());
    }

    /**
     * Computes a truncated percentage, so 3 of 7 gives 42.857 and shows "42%". The current label
     * is parsed back, for example "40%" becomes 40, and the text changes only when the new value
     * is higher, so the shown progress never moves backward. Text that does not end in "%" parses
     * as -1, so any percentage replaces it.
     */
    private void setProgress(TextView progressTxt, int total, int success) {
        Log.d("PROGRESS", total + " " + success);
        if (total <= 0) {
            progressTxt.setText("0%");
        } else {
            int progress = (int) ((double) success / (double) total * 100);
            int curProgress = -1;
            String str = progressTxt.getText().toString();

            if (str.endsWith("%")) {
                try {
                    curProgress = Integer.parseInt(str.substring(0, str.length() - 1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (progress > curProgress) {
                progressTxt.setText(progress + "%");
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The holder comes from the tag, and the position is read at click time.
        SimpleRecyclerViewHolder holder = (SimpleRecyclerViewHolder) v.getTag();
        ThemeWorkListItem work = (ThemeWorkListItem) getAdapter().getItem(holder.getAdapterPosition());

        if (id == R.id.view_theme_detail_360) {
            activity.enter360(work);
        } else if (id == R.id.theme_detial_cache) {
            TextView textView = (TextView) v;
            // A finished cache label ignores taps. Any other label hands the work to the
            // activity's toggleTask.
            if (!textView.getText().equals("已缓存")) {
                activity.toggleTask(work);
            }
        } else if (id == R.id.theme_detial_to_3d) {
            activity.enterUnity(work.getId());
        }
    }
}
