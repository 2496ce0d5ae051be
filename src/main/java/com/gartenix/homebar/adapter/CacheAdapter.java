/*
 * Binds offline-cache rows: each CacheInfo shows its cover, name, a city, house type and area
 * line, and a progress bar of count over total. For an unfinished row the CacheActivity is asked
 * whether that work's task is caching, which picks the state label and the toggle button's text. A
 * tap on the button maps the row's position to its work id through getItemId and hands it to the
 * callback, which stays null until setCallback is called.
 */
package com.gartenix.homebar.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gartenix.homebar.model.CacheInfo;
import com.gartenix.homebar.ui.CacheActivity;
import com.gartenix.homebar.utils.ImageUtil;
import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleAdapter;
import core.mate.adapter.SimpleViewHolder;

/**
 * 离线缓存的适配器
 * <p>
 * One row per cached work with its download progress; an unfinished row has a button that pauses
 * or resumes its download through the callback.
 */
public class CacheAdapter extends SimpleAdapter<CacheInfo> implements View.OnClickListener {

    public interface ToggleTaskCallback {
        void toggleTask(long workId);
    }

    /**
     * Asked on every bind of an unfinished row, so the label and button show the task state at the
     * moment of binding.
     */
    private final CacheActivity activity;
    private ToggleTaskCallback callback;

    public CacheAdapter(CacheActivity activity) {
        super(R.layout.item_cache);
        this.activity = activity;
    }

    public CacheAdapter setCallback(ToggleTaskCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * The id of a row is its work's id.
     */
    @Override
    public long getItemId(int position) {
        return getItem(position).getWorkId();
    }

    @Override
    protected void onViewHolderCreated(SimpleViewHolder<CacheInfo> holder, int viewType) {
        super.onViewHolderCreated(holder, viewType);
        // Registered once per holder, not on every bind; onClick finds the row again through the
        // clicked view's tag.
        holder.setOnClickListener(R.id.button_cache_item_toggle, this);
    }

    @Override
    protected void bindViewData(SimpleViewHolder<CacheInfo> holder, int position, CacheInfo data, int viewType) {
        ImageView coverView = holder.getViewById(R.id.imageView_cache_item_cover);
        ImageUtil.loadImage(coverView.getContext(), coverView, data.getCover(), R.drawable.image_empty);
        holder.setText(R.id.textView_cache_item_name, data.getName());
        holder.setText(R.id.textView_cache_item_info, data.getCity() + "  " + data.getHouseType() + "  " + data.getArea() + "㎡");

        ProgressBar progressBar = holder.getViewById(R.id.progressBar_cache_item);
        // The max is set before the progress so the count is measured against this work's total,
        // e.g. count 3 of total 10 fills three tenths of the bar.
        progressBar.setMax(data.getTotal());
        progressBar.setProgress(data.getCount());

        // Built for every row but shown only while unfinished, after the state word, e.g. "3/10".
        String progress = data.getCount() + "/" + data.getTotal();
        if (data.isFinish()) {
            holder.setText(R.id.textView_cache_item_progress, "已完成");
            holder.setVisible(R.id.button_cache_item_toggle, false);
        } else {
            boolean caching = activity.isTaskCaching(data.getWorkId());
            holder.setText(R.id.textView_cache_item_progress, (caching ? "下载中 " : "已暂停 ") + progress);
            holder.setVisible(R.id.button_cache_item_toggle, true);
            holder.setText(R.id.button_cache_item_toggle, caching ? "暂停" : "继续");
        }
    }

    @Override
    public void onClick(View v) {
        // Nothing happens without a callback or when the tag is not a holder; the value passed on
        // is the work id from getItemId, not the position.
        if (callback != null && v.getTag() instanceof SimpleViewHolder) {
            SimpleViewHolder holder = (SimpleViewHolder) v.getTag();
            callback.toggleTask(getItemId(holder.getPosition()));
        }
    }
}
