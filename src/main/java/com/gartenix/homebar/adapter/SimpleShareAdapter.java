/*
 * Fills a simple list with share choices, each ShareItem passed to the constructor becoming one
 * share_item row whose icon and title are set in bindViewData. ShareItem is a fixed pair of a
 * drawable resource id and a display title.
 */
package com.gartenix.homebar.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleAdapter;
import core.mate.adapter.SimpleViewHolder;

public class SimpleShareAdapter extends SimpleAdapter<SimpleShareAdapter.ShareItem> {

    public SimpleShareAdapter(ShareItem... items) {
        super(R.layout.share_item, items);
    }

    @Override
    protected void bindViewData(SimpleViewHolder<ShareItem> holder, int position, ShareItem item, int viewType) {
        ImageView shareIcon = holder.getViewById(R.id.share_icon);
        TextView shareTitle = holder.getViewById(R.id.share_title);

        // icon must be a drawable resource id, since it goes to setImageResource.
        shareIcon.setImageResource(item.icon);
        shareTitle.setText(item.title);
    }

    public static class ShareItem {
        public final int icon;
        public final String title;

        public ShareItem(int icon, String title) {
            this.icon = icon;
            this.title = title;
        }
    }
}
