/*
 * A SwipeRefreshLayout that ignores its own touch events while a given inner ViewGroup is scrolled
 * down, so dragging that content is not taken as a pull to refresh.
 */
package com.gartenix.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

/** 
* 调用MSwipeRefreshLayout.setViewGroup(ViewGroup)传入滚动布局
* 当该滚动布局已向下滚动时不处理触摸事件，使滚动和下拉刷新不冲突
*/
public class MSwipeRefreshLayout extends SwipeRefreshLayout {

	private ViewGroup viewGroup;//使用过程中需要更改的滚动在此传入
	public MSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MSwipeRefreshLayout(Context context) {
		super(context);
	}
	
	public ViewGroup getViewGroup() {
		return viewGroup;
	}

	public void setViewGroup(ViewGroup viewGroup) {
		this.viewGroup = viewGroup;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (viewGroup != null) {
			// A scrollY above 1 counts as scrolled down. Returning false leaves the event
			// unconsumed, so no refresh drag starts.
			if (viewGroup.getScrollY() > 1) {
				//已向下滚动时，禁用下拉刷新，拒绝事件传递
				return false;
			} else {
				//否则允许下拉刷新执行和事件传递
				return super.onTouchEvent(ev);
			}
		} else {
			//否则允许下拉刷新执行和事件传递
			return super.onTouchEvent(ev);
		}
	}
}
