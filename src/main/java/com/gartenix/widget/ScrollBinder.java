/*
 * Slides a view vertically opposite to the scrolling of a YListenerScrolloView or RecyclerView,
 * clamping its y between outY and 0. When scrolling settles, a delayed handler message snaps a
 * partly moved view to the nearer end. The bind methods register a new instance as a listener and
 * return it.
 */
package com.gartenix.widget;

import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gartenix.openapi.utils.AiiUtil;

import core.mate.async.WeakRefLastMsgHandler;

/**
 * 此类用于辅助移动布局
 */
@SuppressWarnings("WeakerAccess")
public class ScrollBinder extends RecyclerView.OnScrollListener implements YListenerScrolloView.OnScrollListener {
    public static final long DEFAULT_TIME_OUT = 200;
    private AnimHandler animHandler;
    private final View view;
    /**
     * Never positive; the lowest y the view may reach.
     */
    private final float outY;
    /**
     * The ScrollView reports absolute offsets, so the previous one is kept to derive a delta; it
     * starts at 0.
     */
    private int lastScrollViewY;


    public static ScrollBinder bind(YListenerScrolloView listView, View view) {
        ScrollBinder helper=new ScrollBinder(view);
        listView.addOnScrollListener(helper);
        return helper;
    }

    public static ScrollBinder bind(RecyclerView recyclerView, View view) {
        ScrollBinder helper=new ScrollBinder(view);
        recyclerView.addOnScrollListener(helper);
        return helper;
    }

    public static ScrollBinder bind(RecyclerView recyclerView, View view,float outY) {
        ScrollBinder helper=new ScrollBinder(view,outY);
        recyclerView.addOnScrollListener(helper);
        return helper;
    }



    private ScrollBinder(View view) {
        this(view, -AiiUtil.dip2px(view.getContext(),52));
    }

    private ScrollBinder(View view,float outY) {
        animHandler=new AnimHandler(this);
        this.view = view;
        this.outY = -Math.abs(outY);
    }

    @Override
    public void onScroll(int curScrollY) {
        // For example, offsets 100 then 130 give delta 30, which moves a view at -10 to -40 before
        // clamping.
        int delta = curScrollY - lastScrollViewY;
        float curY = view.getY();
        float toY = curY - delta;
        if (toY < outY) {
            toY = outY;
        } else if (toY > 0) {
            toY = 0;
        }
        if (toY != view.getY()) {
            view.setY(toY);
            // Schedules the snap check DEFAULT_TIME_OUT ms after this move.
            animHandler.reset();
        }
        lastScrollViewY = curScrollY;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState){
            case RecyclerView.SCROLL_STATE_IDLE:
                //停止后触发
                animHandler.reset();
                break;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        float curY = view.getY();
        // RecyclerView already gives dy as a delta; here the snap is scheduled only by the idle
        // state change.
        float toY = curY - dy;
        if (toY < outY) {
            toY = outY;
        } else if (toY > 0) {
            toY = 0;
        }
        if (toY != view.getY()) {
            view.setY(toY);
        }
    }


    private void onFinishScroll() {
        float y = view.getY();
        if (y == 0 || y == outY) {
            return;
        }
        // outY is negative, so with outY -100 a view at -40 returns to 0 and one at -60 goes to
        // -100.
        if (y > outY / 2) {
            view.animate().y(0);
        } else {
            view.animate().y(outY);
        }
    }

    private static class AnimHandler extends WeakRefLastMsgHandler<ScrollBinder>{

        public AnimHandler(ScrollBinder ref) {
            super(ref);
        }

        public void reset() {
            sendMsgDelayed(DEFAULT_TIME_OUT);
        }

        @Override
        protected void onLastMessageLively(ScrollBinder ref, Message msg) {
            ref.onFinishScroll();
        }
    }

}
