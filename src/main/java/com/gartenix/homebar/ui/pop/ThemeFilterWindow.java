/*
 * Shows a full-width popup where the user picks style, brand, price and area filters from four
 * 4-column grids, all built around one shared ThemeFilter. Each adapter is created with that
 * filter and seeded from one of its lists. The style and brand headers toggle an expand flag that
 * is passed to their adapter. A scroll listener moves the style header's top margin using a header
 * height measured once after the first layout. Confirm copies each adapter's chosen position back
 * into the filter, notifies the caller and dismisses; reset only changes the adapters' positions
 * and leaves the filter untouched.
 */
package com.gartenix.homebar.ui.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.gartenix.homebar.adapter.ThemeBrandAdapter;
import com.gartenix.homebar.adapter.ThemeFilterAreaAdapter;
import com.gartenix.homebar.adapter.ThemeFilterPriceAdapter;
import com.gartenix.homebar.adapter.ThemeFilterStyleAdapter;
import com.gartenix.homebar.adapter.layoutmanage.MyGridLayoutManager;
import com.gartenix.homebar.model.ThemeFilter;
import com.gartenix.homebar.utils.ImageUtil;
import com.gartenix.homebar.widget.ListenerScrollView;
import com.gartenix.homebar.widget.NoRecyclerAnim;
import com.jalvenex.homebar.R;

import java.util.ArrayList;
import java.util.List;

public class ThemeFilterWindow extends PopupWindow implements ListenerScrollView.ScrollListener, View.OnClickListener {

    /**
     * Screen size in pixels, filled by calWidthAndHeight; the constructor uses only the width, for
     * the popup width.
     */
    private int mHeight;
    private int mWidth;

    RelativeLayout rl_title_style, rl_content_brand, rl_title_brand;
    ImageView iv_title_style, iv_content_brand, iv_title_brand;
    /**
     * titleHeight stays 0 until the layout listener measures the style header; contentHeight is
     * recomputed on every scroll callback.
     */
    int titleHeight = 0;
    int contentHeight = 0;

    List<String> strings = new ArrayList<>();
    /**
     * Expand flags flipped by header taps and passed to the adapter's setSketch; true shows the up
     * arrow, false the down arrow.
     */
    boolean style_sketch = false;
    boolean brand_sketch = false;


    RecyclerView rv_style;
    private ThemeFilterStyleAdapter themeStyleAdapter;

    RecyclerView rv_brand;
    private ThemeBrandAdapter themeBrandAdapter;

    RecyclerView rv_price;
    private ThemeFilterPriceAdapter priceAdapter;

    RecyclerView rv_area;
    private ThemeFilterAreaAdapter areaAdapter;

    Activity activity;

    public interface OnFilterChoosed {
        public void onChoosedFilter();
    }

    /**
     * Shared model: the adapters read it when constructed, and only the confirm button writes
     * chosen positions back into it.
     */
    ThemeFilter themefilter;

    OnFilterChoosed onChoosed;

    private View mContentView;

    public ThemeFilterWindow(Activity context, OnFilterChoosed listener, ThemeFilter filter) {
        super(context);
        activity = context;
        themefilter = filter;
        onChoosed = listener;

        // Must run before setWidth, because mWidth is 0 until the display metrics are read.
        calWidthAndHeight(context);

        setWidth(mWidth);
        // MATCH_PARENT is a starting value; on API 24 and later showAsDropDown replaces it with
        // the space below the anchor.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        mContentView = LayoutInflater.from(context).inflate(R.layout.pop_theme_filter, null);

        rl_title_style = (RelativeLayout) mContentView.findViewById(R.id.rl_title_style);
        rl_content_brand = (RelativeLayout) mContentView.findViewById(R.id.rl_content_brand);
        rl_title_brand = (RelativeLayout) mContentView.findViewById(R.id.rl_title_brand);

        iv_title_style = (ImageView) mContentView.findViewById(R.id.iv_title_style);
        iv_content_brand = (ImageView) mContentView.findViewById(R.id.iv_content_brand);
        iv_title_brand = (ImageView) mContentView.findViewById(R.id.iv_title_brand);

        // This id comes from a different R class than the other views in the same layout.
        ListenerScrollView scrollView = (ListenerScrollView) mContentView.findViewById(com.jalvenex.unity.R.id.scrollView);

        rl_title_style.setOnClickListener(this);
        rl_content_brand.setOnClickListener(this);
        rl_title_brand.setOnClickListener(this);
        mContentView.findViewById(R.id.tv_sure).setOnClickListener(this);
        mContentView.findViewById(R.id.tv_reset).setOnClickListener(this);

        rv_style = (RecyclerView) mContentView.findViewById(R.id.rv_style);
        rv_style.setLayoutManager(new MyGridLayoutManager(activity, 4));
        themeStyleAdapter = new ThemeFilterStyleAdapter(activity, 0, themefilter);
        rv_style.setAdapter(themeStyleAdapter);
        rv_style.setItemAnimator(new NoRecyclerAnim());
        // The adapter gets the filter at construction, and its items are loaded here from the
        // filter's design-type list; the other three grids follow the same pattern.
        themeStyleAdapter.resetItem(themefilter.getDesign_type());
        // The arrow appears only when there are more than two full rows of four; for example, 9
        // styles fill 3 rows and show the arrow, while 8 hide it.
        if (themefilter.getDesign_type().size() > 8) {
            iv_title_style.setVisibility(View.VISIBLE);
        } else {
            iv_title_style.setVisibility(View.GONE);
        }

        rv_brand = (RecyclerView) mContentView.findViewById(R.id.rv_brand);
        rv_brand.setLayoutManager(new MyGridLayoutManager(activity, 4));
        rv_brand.setItemAnimator(new NoRecyclerAnim());
        themeBrandAdapter = new ThemeBrandAdapter(activity, 0, themefilter);
        rv_brand.setAdapter(themeBrandAdapter);
        themeBrandAdapter.resetItem(themefilter.getSuppliers());

        rv_price = (RecyclerView) mContentView.findViewById(R.id.rv_price);
        rv_price.setLayoutManager(new MyGridLayoutManager(activity, 4));
        rv_price.setItemAnimator(new NoRecyclerAnim());
        priceAdapter = new ThemeFilterPriceAdapter(activity, 0, themefilter);
        rv_price.setAdapter(priceAdapter);
        priceAdapter.resetItem(themefilter.getPrice());

        rv_area = (RecyclerView) mContentView.findViewById(R.id.rv_area);
        rv_area.setLayoutManager(new MyGridLayoutManager(activity, 4));
        rv_area.setItemAnimator(new NoRecyclerAnim());
        areaAdapter = new ThemeFilterAreaAdapter(activity, 0, themefilter);
        rv_area.setAdapter(areaAdapter);
        areaAdapter.resetItem(themefilter.getArea());

        scrollView.setScrollListener(this);
        setContentView(mContentView);
        setFocusable(true);
        setTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());

        // Runs on each layout pass until the style header has a nonzero height, then removes
        // itself, so titleHeight is captured once; scrolls before that point see 0.
        rl_title_style.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                titleHeight = rl_title_style.getHeight();

                if (titleHeight > 0) {
                    rl_title_style.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    /**
     * Sets a grid's height: when collapsed (sketch false), 0 for no items, one row for up to 4
     * items, otherwise two rows; when expanded, it wraps its content. For example, size 6 with
     * rvHeight 100 gives 200.
     */
    public void setStyleHeight(boolean sketch, int rvHeight, RecyclerView rv, int size) {
        ViewGroup.LayoutParams lp = rv.getLayoutParams();
        if (!sketch) {
            if (size <= 0) {
                lp.height = 0;
            } else if (size <= 4) {
                lp.height = rvHeight;
            } else {
                lp.height = rvHeight * 2;
            }
        } else {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        rv.setLayoutParams(lp);
    }

    private void calWidthAndHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        mWidth = metrics.widthPixels;
        mHeight = metrics.heightPixels;
    }

    @Override
    public void showAsDropDown(View anchor) {
        // On API 24 and later the height becomes the screen height minus the anchor's visible
        // bottom; for example, 1920 - 300 gives a 1620-pixel popup that fills the space below the
        // anchor.
        if (Build.VERSION.SDK_INT >= 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }

    @Override
    public void onChanged(int l, int t, int oldl, int oldt) {

        // The scroll distance covered by the style grid: its height plus 20dp when it is visible,
        // otherwise 0.
        contentHeight = rv_style.getVisibility() == View.VISIBLE ? rv_style.getHeight() + ImageUtil.dip2px(activity, 20) : 0;

        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) rl_title_style.getLayoutParams();
        // Above contentHeight the header sits at margin 0. Strictly between contentHeight and
        // contentHeight + titleHeight it slides up by a negative margin; for example,
        // contentHeight 400, titleHeight 50 and t 420 give topMargin -20. Past that range the
        // margin is left as it was.
        if (t < contentHeight) {
            rl.topMargin = 0;
            rl_title_style.setVisibility(View.VISIBLE);
            rl_title_style.setLayoutParams(rl);
        } else if (t > contentHeight && t < contentHeight + titleHeight) {
            rl.topMargin = contentHeight - t;
            rl_title_style.setVisibility(View.VISIBLE);
            rl_title_style.setLayoutParams(rl);
        }

        // The brand header is hidden while the scroll position has not yet passed the style
        // header.
        if (t < contentHeight + titleHeight) {
            rl_title_brand.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Each tap flips the flag, passes it to the adapter, then swaps the arrow so the icon
        // matches the new state.
        if (i == R.id.rl_title_style) {
            style_sketch = !style_sketch;
            themeStyleAdapter.setSketch(style_sketch);
            iv_title_style.setImageResource(style_sketch ? R.drawable.iv_home_up : R.drawable.iv_home_down);
        } else if (i == R.id.rl_content_brand) {
            brand_sketch = !brand_sketch;
            themeBrandAdapter.setSketch(brand_sketch);
            iv_title_brand.setImageResource(brand_sketch ? R.drawable.iv_home_up : R.drawable.iv_home_down);
            iv_content_brand.setImageResource(brand_sketch ? R.drawable.iv_home_up : R.drawable.iv_home_down);
        } else if (i == R.id.rl_title_brand) {
            brand_sketch = !brand_sketch;
            themeBrandAdapter.setSketch(brand_sketch);
            iv_title_brand.setImageResource(brand_sketch ? R.drawable.iv_home_up : R.drawable.iv_home_down);
            iv_content_brand.setImageResource(brand_sketch ? R.drawable.iv_home_up : R.drawable.iv_home_down);
        } else if (i == R.id.tv_sure) {
            // Positions are written into the filter before the listener is called, so the listener
            // reads the new values.
            themefilter.setType_pos(themeStyleAdapter.getChoosedPos());
            themefilter.setSupplier_pos(themeBrandAdapter.getChoosedPos());
            themefilter.setArea_pos(areaAdapter.getChoosedPos());
            themefilter.setPrice_pos(priceAdapter.getChoosedPos());
            onChoosed.onChoosedFilter();
            dismiss();

        } else if (i == R.id.tv_reset) {
            // Style, price and area return to position 0 while brand returns to -1; each adapter
            // is then refreshed so the highlight redraws.
            themeStyleAdapter.setChoosedPos(0);
            themeBrandAdapter.setChoosedPos(-1);
            priceAdapter.setChoosedPos(0);
            areaAdapter.setChoosedPos(0);
            themeStyleAdapter.notifyDataSetChanged();
            themeBrandAdapter.notifyDataSetChanged();
            priceAdapter.notifyDataSetChanged();
            areaAdapter.notifyDataSetChanged();
        }
    }

}
