/*
 * Renders a group header row as a TextView built in code, with an icon drawn to the left of a
 * name. Styling is applied once when a holder is created, and binding only swaps the icon and the
 * text.
 */
package com.gartenix.homebar.adapter.confrimdecorate;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import core.mate.adapter.SimpleRecyclerType;
import core.mate.adapter.SimpleRecyclerViewHolder;
import core.mate.util.ContextUtil;
import core.mate.util.ViewUtil;

public class GroupType extends SimpleRecyclerType<GroupType.Item> {
    /**
     * Computed once per instance and reused for both horizontal paddings.
     */
    private int dp12 = ViewUtil.dpToPx(12);

    public GroupType() {
        super(TextView.class);
    }

    @Override
    public void onViewHolderCreated(SimpleRecyclerViewHolder holder) {
        super.onViewHolderCreated(holder);
        TextView textView = (TextView) holder.getCastView();
        textView.setTextColor(0xff465a72);
        textView.setTextSize(12);
        textView.setPadding(dp12, 0, dp12, 0);
        textView.setCompoundDrawablePadding(ViewUtil.dpToPx(8));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setBackgroundColor(0xffffffff);
        // The row height is fixed at 39dp whatever the text size.
        holder.setHolderSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.dpToPx(39));
    }

    @Override
    public void bindViewData(SimpleRecyclerViewHolder holder, int type, Item data) {
        TextView textView = (TextView) holder.getCastView();
        Drawable drawable = ContextUtil.getDrawable(data.icon);
        // setCompoundDrawables draws a drawable at its current bounds, so the bounds are set to
        // the intrinsic size first. A drawable left without bounds would draw nothing.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setText(data.name);
    }

    /**
     * Pairs a drawable resource id with the header text.
     */
    public static class Item {
        public final int icon;
        public final String name;

        public Item(int icon, String name) {
            this.icon = icon;
            this.name = name;
        }
    }
}
