/*
 * RecyclerView item animator that keeps default add, remove and move animations but shows item
 * changes at once.
 */
package com.gartenix.homebar.widget;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * 关闭Item变更动画的ItemAnimator
 */
public class NoRecyclerAnim extends DefaultItemAnimator {

    public NoRecyclerAnim() {
        setSupportsChangeAnimations(false);
        setChangeDuration(0);
    }
}
