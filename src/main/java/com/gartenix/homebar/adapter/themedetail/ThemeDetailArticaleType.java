/*
 * Binds one article row: its position padded to two digits, its title and its description from a
 * ThemeArticleListItem.
 */
package com.gartenix.homebar.adapter.themedetail;

import com.gartenix.homebar.model.ThemeArticleListItem;
import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleRecyclerType;
import core.mate.adapter.SimpleRecyclerViewHolder;

public class ThemeDetailArticaleType extends SimpleRecyclerType<ThemeArticleListItem>{

    public ThemeDetailArticaleType() {
        super(R.layout.activity_theme_detail_articale);
    }

    @Override
    public void bindViewData(SimpleRecyclerViewHolder holder, int position, ThemeArticleListItem data) {
        // Values below ten get a leading zero, e.g. position 3 shows "03" and position 12 shows
        // "12".
        if (data.getPosition()>=10) {
			holder.setText(R.id.theme_detial_artcle_item_number, String.valueOf(data.getPosition()));
		}else {
			holder.setText(R.id.theme_detial_artcle_item_number, "0" + data.getPosition());
		}
        holder.setText(R.id.theme_detial_artcle_item_name, data.getTitle());
        holder.setText(R.id.theme_detial_artcle_list_desc, data.getDesc());
    }

}
