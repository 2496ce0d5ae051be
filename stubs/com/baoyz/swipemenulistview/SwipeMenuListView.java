// Stand-in for the SwipeMenuListView library (not served by the registries): a ListView whose rows
// show the menu the SwipeMenuCreator builds when swiped left (a swipe right closes it); a click on
// a menu button calls OnMenuItemClickListener.onMenuItemClick(position, menu, index), and the menu
// closes unless the listener returns true. performMenuItemClick does what the swipe and the click
// do, for a test.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {
    private final int touchSlop;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;

    private float downX;
    private float downY;
    private boolean swiping;
    private SwipeMenuLayout touchedRow;
    private SwipeMenuLayout openRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter, this));
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    /**
     * A new menu from the creator, or null without a creator.
     */
    SwipeMenu createMenu() {
        if (menuCreator == null)
            return null;
        SwipeMenu menu = new SwipeMenu(getContext());
        menuCreator.create(menu);
        return menu;
    }

    /**
     * A click on button index of the row's menu.
     */
    void onMenuItemClick(SwipeMenuLayout row, int index) {
        boolean keepOpen = onMenuItemClickListener != null
                && onMenuItemClickListener.onMenuItemClick(row.getPosition(), row.getMenu(), index);
        if (!keepOpen)
            row.closeMenu();
    }

    /**
     * Opens the menu of the row at position, as a swipe does, and clicks its button index. A row
     * that is not on screen has its menu built for the click. False when there is no menu.
     */
    public boolean performMenuItemClick(int position, int index) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SwipeMenuLayout && ((SwipeMenuLayout) child).getPosition() == position) {
                SwipeMenuLayout row = (SwipeMenuLayout) child;
                if (row.getMenu() == null)
                    return false;
                openMenu(row);
                onMenuItemClick(row, index);
                return true;
            }
        }
        SwipeMenu menu = createMenu();
        if (menu == null)
            return false;
        if (onMenuItemClickListener != null)
            onMenuItemClickListener.onMenuItemClick(position, menu, index);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A sideways drag that starts on a row's child (a button, a menu item) is taken from it.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            onDown(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isSideways(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!swiping && isSideways(ev)) {
                    swiping = true;
                    // The list stops treating this touch as a press or a scroll.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    if (touchedRow != null) {
                        // The library's row follows the finger and opens only when dragged past
                        // half the menu's width or flung; here any sideways move past the touch
                        // slop opens or closes it at once.
                        if (ev.getX() < downX)
                            openMenu(touchedRow);
                        else
                            touchedRow.closeMenu();
                    }
                }
                if (swiping)
                    return true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void onDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        swiping = false;
        touchedRow = rowAt((int) downX, (int) downY);
    }

    private boolean isSideways(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        return dx > touchSlop && dx > dy;
    }

    private SwipeMenuLayout rowAt(int x, int y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SwipeMenuLayout && x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom())
                return (SwipeMenuLayout) child;
        }
        return null;
    }

    /**
     * One menu is open at a time.
     */
    private void openMenu(SwipeMenuLayout row) {
        if (openRow != null && openRow != row)
            openRow.closeMenu();
        row.openMenu();
        openRow = row;
    }

    public interface OnMenuItemClickListener {

        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /** Inside a parent that leaves the height open (a RecyclerView row), it takes all its rows' height. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
