/*
 * Shows hot-sale goods as a horizontally scrolling strip of fixed-size images inside one outer
 * list row. createViewHolder builds a ListenerHorizontalScrollView holding a single horizontal
 * LinearLayout. bindViewData fills that layout with one ImageView per MallHot and reuses the child
 * views on later binds. Each image carries its MallHot as a tag under R.id.hot_type, and onClick
 * reads that tag back and passes it to the OnHotSaleListener.
 */
package com.gartenix.homebar.adapter.mall;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gartenix.homebar.model.MallHot;
import com.gartenix.homebar.utils.ImageUtil;
import com.gartenix.widget.ListenerHorizontalScrollView;
import com.jalvenex.homebar.R;

import core.mate.adapter.AbsRecyclerItemType;
import core.mate.adapter.SimpleRecyclerViewHolder;
import core.mate.util.DataUtil;
import core.mate.util.ViewUtil;

import java.util.List;

public class HotType extends AbsRecyclerItemType<HotType.Hot> implements View.OnClickListener {
    /**
     * Image size in pixels, converted once when the class loads: 177 by 118 dp.
     */
    static final int IMG_WIDTH = ViewUtil.dpToPx(177);
    static final int IMG_HEIGHT = ViewUtil.dpToPx(118);
    private OnHotSaleListener listener;
    /**
     * Cached holder: createViewHolder builds the view only on its first call and returns this same
     * instance on every later call.
     */
    private SimpleRecyclerViewHolder viewHolder;

    @Override
    public SimpleRecyclerViewHolder createViewHolder(LayoutInflater inflater, ViewGroup container) {
        if(viewHolder == null){
            ListenerHorizontalScrollView scrollView = new ListenerHorizontalScrollView(inflater.getContext());
            viewHolder = new SimpleRecyclerViewHolder(scrollView);
            // The row height is fixed at 130 dp, which leaves room for the 118 dp images.
            viewHolder.setHolderSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.dpToPx(130));
            scrollView.setBackgroundColor(Color.WHITE);
            LinearLayout layout = new LinearLayout(inflater.getContext());
            layout.setOrientation(LinearLayout.HORIZONTAL);
            // The layout is the scroll view's only child; bindViewData relies on this when it
            // reads getChildAt(0).
            scrollView.addView(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return viewHolder;
    }

    @Override
    public void bindViewData(SimpleRecyclerViewHolder viewHolder, int position, Hot data) {
        HorizontalScrollView scrollView = (HorizontalScrollView) viewHolder.getCastView();
        scrollView.setHorizontalScrollBarEnabled(false);//设置是否显示滚动条；
        LinearLayout contentLayout = (LinearLayout) scrollView.getChildAt(0);
        List<MallHot> hots = data.getHots();
        int size = DataUtil.getSize(hots);
        // On the first bind the layout is empty, so one image is created per item; later binds
        // reuse the existing children.
        if(contentLayout.getChildCount() == 0){
            for (int i=0;i<size;i++){
                ImageView imgView = new ImageView(viewHolder.itemView.getContext());
                MallHot hot = hots.get(i);
                imgView.setTag(R.id.hot_type, hot);
                imgView.setOnClickListener(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(IMG_WIDTH, IMG_HEIGHT);
                params.leftMargin = ViewUtil.dpToPx(6);
                params.rightMargin = ViewUtil.dpToPx(6);
                contentLayout.addView(imgView,params);
                ImageUtil.loadImage(viewHolder.itemView.getContext(), imgView, hot.getGoods_thumb(), R.drawable.on_load_brand);
            }
        }else{
            // More children than items clears them all, and the loop below rebuilds the strip: 5
            // children and 3 items leaves 0 children, then 3 are added. Fewer children than items
            // keeps the existing ones and appends the rest.
            if (contentLayout.getChildCount() > size) {
                contentLayout.removeAllViews();
            }
            for (int i=0;i<size;i++){
                ImageView imgView = (ImageView) contentLayout.getChildAt(i);
                MallHot hot = hots.get(i);
                // A missing view at this index is created. Every view gets the current item as its
                // tag, so a click reports the item now shown.
                if(imgView == null){
                    imgView = new ImageView(viewHolder.itemView.getContext());
                    imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imgView.setTag(R.id.hot_type, hot);
                    imgView.setOnClickListener(this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(IMG_WIDTH, IMG_HEIGHT);
                    params.leftMargin = ViewUtil.dpToPx(6);
                    params.rightMargin = ViewUtil.dpToPx(6);
                    contentLayout.addView(imgView,params);
                }
                imgView.setTag(R.id.hot_type, hot);
                ImageUtil.loadImage(viewHolder.itemView.getContext(), imgView, hot.getGoods_thumb(), R.drawable.on_load_brand);
            }
        }
        // Forces the scroll view to screen width whenever its current width differs, for example
        // before the first layout, when getWidth() is still 0.
        if(scrollView.getWidth() != ViewUtil.getScreenWidth()){
            ViewUtil.setWidth(scrollView, ViewUtil.getScreenWidth());
        }
    }

    @Override
    public void onClick(View v) {
        // Only images tagged by bindViewData carry a MallHot; any other view is ignored, as are
        // taps made while no listener is set.
        if(v.getTag(R.id.hot_type) instanceof MallHot){
            MallHot mallHot = v.getTag(R.id.hot_type) == null ? null : ((MallHot) v.getTag(R.id.hot_type));
            if(listener != null){
                if(null != mallHot){
                    listener.onHotSaleClick(mallHot);
                }
            }
        }
    }

    public static class Hot {
        List<MallHot> hots;

        public List<MallHot> getHots() {
            return hots;
        }

        public void setHots(List<MallHot> hots) {
            this.hots = hots;
        }
    }

    public void setListener(OnHotSaleListener listener) {
        this.listener = listener;
    }

    public interface OnHotSaleListener {
        void onHotSaleClick(MallHot hot);
    }
}
