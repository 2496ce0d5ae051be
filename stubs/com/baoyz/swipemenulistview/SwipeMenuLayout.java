// Stand-in for the SwipeMenuListView library (not served by the registries): one row of the list,
// the adapter's view with the row's menu buttons behind its right end; an open menu shifts the
// view left by the menu's width.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Puts the app's row view at index 0, with a right-aligned strip of menu buttons, one per item,
 * drawn above it. openMenu shows the strip and shifts the content left by the summed button
 * widths, at once and with no animation. closeMenu hides the strip and undoes the shift.
 */
class SwipeMenuLayout extends FrameLayout {
    private final SwipeMenuListView listView;
    private final LinearLayout menuView;
    private View contentView;
    private SwipeMenu menu;
    private int menuWidth;
    private int position;

    SwipeMenuLayout(Context context, SwipeMenuListView listView) {
        super(context);
        this.listView = listView;
        menuView = new LinearLayout(context);
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        menuView.setVisibility(GONE);
        addView(menuView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
    }

    View getContentView() {
        return contentView;
    }

    void setContentView(View view) {
        if (view == contentView)
            return;
        if (contentView != null)
            removeView(contentView);
        contentView = view;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int height = params != null ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        addView(view, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    SwipeMenu getMenu() {
        return menu;
    }

    /**
     * One button per menu item; a click on it goes to the list as a menu item click.
     */
    void setMenu(SwipeMenu menu) {
        this.menu = menu;
        menuView.removeAllViews();
        menuWidth = 0;
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItems().get(i);
            ImageView button = new ImageView(getContext());
            button.setImageDrawable(item.getIcon());
            button.setBackgroundDrawable(item.getBackground());
            button.setScaleType(ImageView.ScaleType.CENTER);
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listView.onMenuItemClick(SwipeMenuLayout.this, index);
                }
            });
            menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
            menuWidth += item.getWidth();
        }
    }

    int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    void openMenu() {
        if (menu == null)
            return;
        menuView.setVisibility(VISIBLE);
        contentView.setTranslationX(-menuWidth);
    }

    void closeMenu() {
        menuView.setVisibility(GONE);
        if (contentView != null)
            contentView.setTranslationX(0);
    }
}
