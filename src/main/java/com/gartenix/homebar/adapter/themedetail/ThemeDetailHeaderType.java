/*
 * Binds the theme detail header: the theme's name, the room names of its first work written as
 * hashtags, the collect and click counts, the area and the number of works. One StringBuilder is
 * reused for every text line and is emptied before each new line is built. Because of this, each
 * clear, append and setText must stay in that order.
 */
package com.gartenix.homebar.adapter.themedetail;

import android.text.TextUtils;

import com.gartenix.homebar.model.ThemeDetial;
import com.gartenix.homebar.model.ThemeDetialWork;
import com.gartenix.homebar.model.ThemeWorkListItem;
import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleRecyclerType;
import core.mate.adapter.SimpleRecyclerViewHolder;

import java.util.List;

public class ThemeDetailHeaderType extends SimpleRecyclerType<ThemeDetial> {

    /**
     * Shared by all binds and cleared before each use, so text from one field never carries into
     * the next.
     */
    private final StringBuilder builder = new StringBuilder(64);

    public ThemeDetailHeaderType() {
        super(R.layout.activity_theme_detail_header);
    }

    @Override
    public void bindViewData(SimpleRecyclerViewHolder holder, int position, ThemeDetial data) {
        holder.setText(R.id.textView_theme_detail_header_name, data.getName());
        builder.delete(0, builder.length());
        List<ThemeWorkListItem> works = data.getWork_list();
        ThemeWorkListItem firstWork = null;
        // With no works, firstWork stays null and the room-type line is set to an empty string.
        if (works != null && !works.isEmpty()) {
            firstWork = works.get(0);
        }
        if (firstWork != null) {
            List<ThemeDetialWork> rooms = firstWork.getRoom_list();
            // Each room adds "#name" plus two tabs, e.g. rooms A and B give "#A\t\t#B\t\t"; a null
            // room list counts as size 0.
            for (int i = 0, size = rooms != null ? rooms.size() : 0; i < size; i++) {
                builder.append("#").append(rooms.get(i).getName()).append("\t\t");
            }
        }
        holder.setText(R.id.textView_theme_detail_header_roomTypes, builder.toString());
        builder.delete(0, builder.length());
        // Reads like "12收藏/340浏览", the favourite count followed by the view count.
        builder.append(data.getCollect_count()).append("收藏/").append(data.getClick_count()).append("浏览");
        holder.setText(R.id.textView_theme_detail_header_count, builder.toString());
        builder.delete(0, builder.length());
        String areaSize;
        // A null or empty area falls back to "0", giving 适用面积：0㎡.
        if (!TextUtils.isEmpty(data.getArea())) {
            areaSize = data.getArea();
        } else {
            areaSize = "0";
        }
        builder.append("适用面积：").append(areaSize).append("㎡");
        holder.setText(R.id.textView_theme_detail_header_area, builder.toString());
        builder.delete(0, builder.length());
        // Counts works, not rooms; a null work list shows 0.
        builder.append("样板间：").append(works != null ? works.size() : 0);
        holder.setText(R.id.textView_theme_detail_header_room, builder.toString());
    }

}
