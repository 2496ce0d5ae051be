// Stand-in for the SwipeMenuListView library (not served by the registries): one button of a row's
// swipe menu, an icon on a background, so many pixels wide.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
    private final Context context;
    private Drawable icon;
    private Drawable background;
    private int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setIcon(int resId) {
        icon = context.getDrawable(resId);
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setBackground(int resId) {
        background = context.getDrawable(resId);
    }

    public void setWidth(int width) {
        this.width = width;
    }

    Drawable getIcon() {
        return icon;
    }

    Drawable getBackground() {
        return background;
    }

    int getWidth() {
        return width;
    }
}
