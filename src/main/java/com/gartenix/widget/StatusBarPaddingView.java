/*
 * An empty view that reserves the status bar's height, for layouts drawn under a transparent
 * status bar. Its background color comes from the first StatusBarView styleable attribute and
 * defaults to black. Below API 19 it is set to GONE.
 */
package com.gartenix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.jalvenex.homebar.R;

import core.mate.util.ViewUtil;

/**
 * 此类用于辅助全透明状态栏，用于占坑
 */
public class StatusBarPaddingView extends View {

    private int bgColor = Color.BLACK;

    public StatusBarPaddingView(Context context) {
        super(context);
        init();
    }

    public StatusBarPaddingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 0 is the first attribute of R.styleable.StatusBarView, and the TypedArray is
        // recycled right after reading.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StatusBarView);
        bgColor=a.getColor(0,Color.BLACK);
        a.recycle();
        init();
    }

    public StatusBarPaddingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StatusBarView);
        bgColor=a.getColor(0,Color.BLACK);
        a.recycle();
        init();
    }

    private void init() {
        setBackgroundColor(bgColor);
        setVisibility(Build.VERSION.SDK_INT >= 19 ? VISIBLE : GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h;
        if (isInEditMode()) {//如果在预览模式，使用固定高度
            h = 16;
        } else {
            h = ViewUtil.getStatusBarHeight();
        }
        // EXACTLY makes the height ignore layout_height and the parent's limit.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }
}
