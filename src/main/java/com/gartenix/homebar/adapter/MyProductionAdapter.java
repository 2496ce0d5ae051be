/*
 * Lists the user's saved works with cover, name, room, counts and save date, and passes a tap on a
 * row's send button to the listener set with sendListener. SimpleAdapter inflates the row layout
 * and calls onViewHolderCreated once per new row, where the button gets this adapter as its click
 * handler. bindViewData then runs for each position. onClick finds the row again by reading the
 * holder from the button's tag.
 */
package com.gartenix.homebar.adapter;

import android.view.View;
import android.widget.ImageView;

import com.gartenix.homebar.model.MyProduction;
import com.gartenix.homebar.utils.ImageUtil;
import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleAdapter;
import core.mate.adapter.SimpleViewHolder;
import core.mate.util.TimeUtil;

/**
 * 我的作品的适配器
 * <p>
 * One row per work of the user, with a button that publishes the work as a theme.
 */
public class MyProductionAdapter extends SimpleAdapter<MyProduction.WorksListBean> implements View.OnClickListener {

    public interface OnProductionListener {
        void sendTheme(MyProduction.WorksListBean work);
    }

    /**
     * Null until sendListener is called; taps are dropped while it is null.
     */
    private OnProductionListener listener;

    public MyProductionAdapter() {
        super(R.layout.item_my_production);
    }

    public void sendListener(OnProductionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onViewHolderCreated(SimpleViewHolder<MyProduction.WorksListBean> holder, int viewType) {
        super.onViewHolderCreated(holder, viewType);
        // One click handler serves all rows. The row is looked up in onClick rather than captured
        // here, so a reused holder still reports the item it shows now.
        holder.setOnClickListener(R.id.button_production_item_send, this);
        // A focusable button would keep the list from getting taps on the row.
        holder.getViewById(R.id.button_production_item_send).setFocusable(false);
    }

    @Override
    protected void bindViewData(SimpleViewHolder<MyProduction.WorksListBean> holder, int position, MyProduction.WorksListBean data, int viewType) {
        ImageView imgView = holder.getViewById(R.id.imageView_production_item_img);
        ImageUtil.loadImage(imgView.getContext(), imgView, data.getWork_img(), R.drawable.image_empty);
        holder.setText(R.id.textView_production_item_name, data.getName());
        holder.setText(R.id.textView_production_item_info, data.getRoom_type() + "  " + data.getRoom_space());
        // The counts are joined as they come, e.g. 3 and 20 give "3收藏 / 20浏览".
        holder.setText(R.id.textView_production_item_count, data.getCollect_count() + "收藏 / " + data.getClick_count() + "浏览");
        // sv_time is in seconds.
        holder.setText(R.id.textView_production_item_time, "保存于" + TimeUtil.format(data.getSv_time() * 1000L, "yyyy.MM.dd"));
    }

    @Override
    public void onClick(View v) {
        SimpleViewHolder holder = (SimpleViewHolder) v.getTag();
        // A negative position means the holder is not bound to an item at the moment, so nothing
        // is sent.
        int position = holder.getPosition();
        if (listener != null && position >= 0) {
            listener.sendTheme(getItem(position));
        }
    }
}
