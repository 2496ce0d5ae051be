/*
 * A GridView with a transparent selector, so touched cells get no highlight, that measures itself
 * tall enough to show every row instead of scrolling.
 */
package com.gartenix.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 
 * 
 * 此类描述的是：无点击选中背景、高度完全展开的GridView
 * 
 */
public class GoodAttributeGridView extends GridView {

	public GoodAttributeGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	public GoodAttributeGridView(Context context) {
		super(context);
		setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	public GoodAttributeGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 以最大高度测量，使全部条目都显示出来
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// Shifting by two keeps the size below the MeasureSpec mode bits, and AT_MOST with that
		// huge cap lets the grid take its full content height.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
