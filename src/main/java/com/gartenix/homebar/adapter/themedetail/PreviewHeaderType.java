/*
 * Binds a theme's detail object into the preview header row: the price, the name, the room names
 * of the first work, the collect and click counts, the area and the number of works. One
 * StringBuilder is cleared and reused for each composed text, so every field is written from
 * scratch on each bind.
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

public class PreviewHeaderType extends SimpleRecyclerType<ThemeDetial> {
    public PreviewHeaderType() {
        super(R.layout.activity_theme_preview_header);
    }

    @Override
    public void bindViewData(SimpleRecyclerViewHolder headHolder, int position, ThemeDetial themeDetial) {
        String money = themeDetial.getMoney();
        // 价格
        if (!TextUtils.isEmpty(money)) {
            headHolder.setText(R.id.textView_theme_detail_header_money, "￥" + money);
        } else {
            headHolder.setText(R.id.textView_theme_detail_header_money, "");
        }

        headHolder.setText(R.id.textView_theme_detail_header_name, themeDetial.getName());

        // 户型
        StringBuilder builder = new StringBuilder();
        builder.delete(0, builder.length());
        List<ThemeWorkListItem> works = themeDetial.getWork_list();
        ThemeWorkListItem work = null;
        // Only the first work's room list feeds the room-type line. Rooms named A and B give
        // "#A\t\t#B\t\t". A null or empty work list leaves the line blank.
        if (works != null && !works.isEmpty()) {
            work = works.get(0);
        }

        if (work != null) {
            List<ThemeDetialWork> rooms = work.getRoom_list();
            int roomCount = rooms != null ? rooms.size() : 0;
            for (int j = 0; j < roomCount; j++) {
                builder.append("#").append(rooms.get(j).getName()).append("\t\t");
            }
        }
        headHolder.setText(R.id.textView_theme_detail_header_roomTypes, builder.toString());

        builder.delete(0, builder.length());
        headHolder.setText(R.id.textView_theme_detail_header_clollect, themeDetial.getCollect_count());
        headHolder.setText(R.id.textView_theme_detail_header_click, themeDetial.getClick_count());

        builder.delete(0, builder.length());
        String areaSize;
        // A missing or empty area is shown as "0", giving "适用面积：0".
        if (!TextUtils.isEmpty(themeDetial.getArea())) {
            areaSize = themeDetial.getArea();
        } else {
            areaSize = "0";
        }
        builder.append("适用面积：").append(areaSize);
        headHolder.setText(R.id.textView_theme_detail_header_area, builder.toString());

        builder.delete(0, builder.length());
        // A null work list counts as zero works, so the line reads "样板间：0".
        int workCount = works != null ? works.size() : 0;
        builder.append("样板间：").append(workCount);
        headHolder.setText(R.id.textView_theme_detail_header_room, builder.toString());
    }
}
