/*
 * Renders one label/value row of the decoration summary from an InfoType.Item, writing the title
 * and the content into the two text views of frag_confirmdecorate_info.
 */
package com.gartenix.homebar.adapter.confrimdecorate;

import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleRecyclerType;
import core.mate.adapter.SimpleRecyclerViewHolder;

public class InfoType extends SimpleRecyclerType<InfoType.Item> {
    public InfoType() {
        super(R.layout.frag_confirmdecorate_info);
    }

    @Override
    public void bindViewData(SimpleRecyclerViewHolder holder, int position, Item data) {
        holder.setText(R.id.textView_frag_confirmDecorate_info_name, data.title);
        holder.setText(R.id.textView_frag_ConfirmDecorate_info_content, data.content);
    }

    /**
     * An immutable label/value pair; DecorateDetailAdapter builds one for each detail field it
     * shows.
     */
    public static class Item {
        public final String title;
        public final String content;

        public Item(String title, String content) {
            this.title = title;
            this.content = content;
        }
    }
}
