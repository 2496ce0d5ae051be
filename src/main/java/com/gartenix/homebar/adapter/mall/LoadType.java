/*
 * Footer row type: a centred TextView shows one of two fixed texts depending on mode, the
 * load-more prompt for MODE_LOAD_MORE and the all-shown text for any other value.
 */
package com.gartenix.homebar.adapter.mall;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.openapi.utils.AiiUtil;

import core.mate.adapter.SimpleRecyclerType;
import core.mate.adapter.SimpleRecyclerViewHolder;

public class LoadType extends SimpleRecyclerType<LoadType> {
    public static final int MODE_LOAD_MORE = 1;//默认加载更多
    public static final int MODE_NO_MORE = 2;//没有数据
    /**
     * This value belongs to the type, not to a row, so setMode affects every row of this type at
     * its next bind; the footer text only changes once the row is bound again.
     */
    private int mode = MODE_LOAD_MORE;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public LoadType() {
        super(TextView.class);
    }

    @Override
    public void onViewHolderCreated(SimpleRecyclerViewHolder viewHolder) {
        super.onViewHolderCreated(viewHolder);
        TextView tvLoad = (TextView) viewHolder.getCastView();
        // The one-argument setTextSize uses sp, so this is 14 sp.
        tvLoad.setTextSize(14);
        tvLoad.setGravity(Gravity.CENTER);
        tvLoad.setTextColor(Color.rgb(156, 172, 191));
        viewHolder.setHolderSize(ViewGroup.LayoutParams.MATCH_PARENT, AiiUtil.dip2px(HomebarApplication.getInstance(),37));
    }

    @Override
    public void bindViewData(SimpleRecyclerViewHolder viewHolder, int position, LoadType data) {
        TextView tvLoad = (TextView) viewHolder.getCastView();
        tvLoad.setText(mode==MODE_LOAD_MORE?"上拉加载更多！":"已展示全部商品");
    }
}
