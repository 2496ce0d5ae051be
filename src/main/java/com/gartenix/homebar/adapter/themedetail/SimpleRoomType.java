/*
 * Renders a simpler room row for VerifyThemeDetailActivity, showing the work name, a location line
 * and a type and area line. Only the 3D button is clickable, and it passes the work's id to the
 * activity's enterUnity. startPos and endPos are set before binding and choose the row's shadow
 * background.
 */
package com.gartenix.homebar.adapter.themedetail;

import android.text.TextUtils;
import android.view.View;

import com.gartenix.homebar.model.ThemeWorkListItem;
import com.gartenix.homebar.ui.VerifyThemeDetailActivity;
import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleRecyclerType;
import core.mate.adapter.SimpleRecyclerViewHolder;

public class SimpleRoomType extends SimpleRecyclerType<ThemeWorkListItem> implements View.OnClickListener {
    /**
     * Used without a null check in onClick, so it must be set before any tap.
     */
    private VerifyThemeDetailActivity activity;
    private int startPos;
    private int endPos;
    private StringBuilder builder = new StringBuilder();

    public void setActivity(VerifyThemeDetailActivity activity) {
        this.activity = activity;
    }

    public SimpleRoomType() {
        super(R.layout.activity_theme_detail_simple_room);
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

        holder.setOnClickListener(R.id.theme_detial_to_3d, this);
    }

    @Override
    public void bindViewData(SimpleRecyclerViewHolder holder, int position, ThemeWorkListItem data) {
        // Uses the same background rule as RoomType: a single row gets the full shadow, and a
        // range such as 2 to 4 gets top, center and bottom. Rows outside the range get none.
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

        holder.setText(R.id.theme_detial_work_name, data.getWork_name());

        builder.delete(0, builder.length());
        // The second region entry is used only when the list has more than one entry, followed by
        // region_name plus "——" and then the name. With region [A, B], region_name X and name Y,
        // the line is "BX——Y".
        if (data.getRegion() != null && data.getRegion().size() > 1) {
            builder.append(data.getRegion().get(1));
        }
        if (!TextUtils.isEmpty(data.getRegion_name())) {
            builder.append(data.getRegion_name()).append("——");
        }
        if (!TextUtils.isEmpty(data.getName())) {
            builder.append(data.getName());
        }
        holder.setText(R.id.theme_detial_work_location, builder.toString());

        builder.delete(0, builder.length());
        // A house type T with area 120 gives "T  120㎡". A missing type leaves just "120㎡".
        if (!TextUtils.isEmpty(data.getHouse_type())) {
            builder.append(data.getHouse_type()).append("  ");
        }
        if (!TextUtils.isEmpty(data.getHouse_area())) {
            builder.append(data.getHouse_area()).append("㎡");
        }
        holder.setText(R.id.theme_detial_work_desc, builder.toString());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The row is found through the holder stored in the view's tag, at its current position.
        SimpleRecyclerViewHolder holder = (SimpleRecyclerViewHolder) v.getTag();
        ThemeWorkListItem work = (ThemeWorkListItem) getAdapter().getItem(holder.getAdapterPosition());

        if (id == R.id.theme_detial_to_3d) {
            activity.enterUnity(work.getId());
        }
    }
}
