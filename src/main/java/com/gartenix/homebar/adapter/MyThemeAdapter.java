/*
 * Shows the user's themes, all of one audit status held by the adapter. Each row shows a
 * thumbnail, name, description, an optional style and a price. The state label comes from the
 * adapter-wide status rather than from the theme, so setStatus redraws every row to relabel it.
 * getData copies the items out for callers that need them as a list.
 */
package com.gartenix.homebar.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.gartenix.homebar.model.MyTheme;
import com.gartenix.homebar.utils.ImageUtil;
import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleAdapter;
import core.mate.adapter.SimpleViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的主题的适配器
 * <p>
 * The user's themes of one review status (1 published, 2, 0 waiting for review, -1 rejected);
 * themes waiting or rejected carry that state on their row.
 */
public class MyThemeAdapter extends SimpleAdapter<MyTheme.ResultBean.ThemeListBean> {

    /**
     * May be null. Null, like any value other than 0 or -1, shows no state label.
     */
    private Integer status;

    public MyThemeAdapter(Integer status) {
        super(R.layout.item_my_theme);
        this.status = status;
    }

    public void setStatus(Integer status) {
        this.status = status;
        // Redraws the rows so their labels follow the new status without new data.
        notifyDataSetChanged();
    }

    /**
     * The themes shown, in list order.
     */
    public List<MyTheme.ResultBean.ThemeListBean> getData() {
        // A fresh list is built on each call, so changing it does not touch the adapter.
        List<MyTheme.ResultBean.ThemeListBean> data = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            data.add(getItem(i));
        }
        return data;
    }

    @Override
    protected void bindViewData(SimpleViewHolder<MyTheme.ResultBean.ThemeListBean> holder, int position,
                                MyTheme.ResultBean.ThemeListBean data, int viewType) {
        ImageView imageView = holder.getViewById(R.id.imageView_myTheme_item_thumb);
        ImageUtil.loadImage(imageView.getContext(), imageView, data.getThumb(), R.drawable.on_load_brand);
        holder.setText(R.id.textView_myTheme_item_name, data.getName());
        holder.setText(R.id.textView_myTheme_item_desc, data.getTheme_desc());
        holder.setVisible(R.id.textView_myTheme_item_style, !TextUtils.isEmpty(data.getDesign_type()));
        holder.setText(R.id.textView_myTheme_item_style, data.getDesign_type());
        // An empty or null price reads "￥0".
        holder.setText(R.id.textView_myTheme_item_money, "￥" + (!TextUtils.isEmpty(data.getMoney()) ? data.getMoney() : "0"));
        String state = null;
        // The null check comes first because unboxing a null Integer would throw.
        if (status != null && status == 0) {
            state = "审核中";
        } else if (status != null && status == -1) {
            state = "已驳回";
        }
        // Visibility is set on every bind so a reused row never keeps an old label.
        holder.setVisible(R.id.textView_myTheme_item_state, state != null);
        holder.setText(R.id.textView_myTheme_item_state, state);
    }
}
