/*
 * FrameLayout that lays an empty-state panel and an error panel over content. Each panel is an
 * image, a message and an optional button, built from a State. Both panels are made and hidden in
 * the constructor. showEmpty, showError and showContent switch which panel shows, and showBy picks
 * one from a load result and whether the data is empty. merge puts this view where an existing
 * content view was and keeps that view inside as the bottom layer, so the panels draw above it.
 */
package com.gartenix.homebar.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartenix.openapi.utils.TextUtil;
import com.jalvenex.homebar.R;

import core.mate.util.ViewUtil;

/**
 * 不弹Toast，在空布局加个友好的界面提示用户
 */
public class StateView extends FrameLayout {

    private static final int DRAWABLE_LEN = ViewUtil.dpToPx(100);// 状态图片边长
    /**
     * Panels sit above the bottom edge by a fixed fraction of screen height, computed once when
     * the class loads.
     */
    private static final int BOTTOM_MARGIN = (int) (ViewUtil.getScreenHeight() * 0.39880060f);// 下间距
    private static final int DP12 = ViewUtil.dpToPx(12);// 12dp
    /**
     * Half of DP12 by bit shift; e.g. 36px gives 18px.
     */
    private static final int DP6 = (DP12 >> 1);// 6dp
    private static final int DP29 = ViewUtil.dpToPx(29);// 29dp
    private View emptyView;// 空布局
    private View errorView;// 错误布局

    public StateView(Context context, State emptyState) {
        // Without an explicit error state, a default image and a fixed network-error message are
        // used.
        this(context, emptyState, new State(R.drawable.img_state_err, "网络异常"));
    }

    public StateView(Context context, State emptyState, State errorState) {
        super(context);
        emptyView = add(emptyState);
        errorView = add(errorState);
        // Both panels start INVISIBLE, so the content shows until a show method is called.
        showContent();
    }

    /**
     * Each panel is a vertical LinearLayout pinned bottom-centre and added above earlier children.
     * The text gets bottom padding only when a button follows.
     */
    protected View add(State state) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        FrameLayout.LayoutParams paramsLayout = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL
        );
        ImageView img = new ImageView(getContext());
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        img.setImageResource(state.img);
        layout.addView(img, DRAWABLE_LEN, DRAWABLE_LEN);
        TextView tv = new TextView(getContext());
        tv.setText(state.text);
        tv.setTextColor(0xFF465A72);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, DP12, 0, TextUtil.isEmpty(state.btn) ? 0 : DP12);
        layout.addView(tv);
        if (!TextUtil.isEmpty(state.btn)) {
            Button btn = new Button(getContext());
            btn.setTextColor(0xFF5A7392);
            btn.setBackgroundResource(R.drawable.bg_state_btn);
            btn.setText(state.btn);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            btn.setOnClickListener(state.listener);
            btn.setPadding(DP6, 0, DP6, 0);
            FrameLayout.LayoutParams paramsBtn = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, DP29);
            layout.addView(btn, paramsBtn);
        }
        paramsLayout.bottomMargin = BOTTOM_MARGIN;
        addView(layout, paramsLayout);
        return layout;
    }

    /**
     * 用于填到需要覆盖的复杂内容中
     */
    public StateView merge(View content) {
        // With a parent, this view takes the content's place at the same index with its layout
        // params, and the content fills this view at index 0, under both panels. With no parent,
        // the content is just added last, above the panels.
        ViewGroup parent = (ViewGroup) content.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(content);
            ViewGroup.LayoutParams params = content.getLayoutParams();
            parent.removeView(content);
            addView(content, 0, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(this, index, params);
        } else {
            addView(content);
        }
        return this;
    }

    public void showEmpty() {
        emptyView.setVisibility(VISIBLE);
        errorView.setVisibility(INVISIBLE);
    }

    public void showError() {
        emptyView.setVisibility(INVISIBLE);
        errorView.setVisibility(VISIBLE);
    }

    public void showContent() {
        emptyView.setVisibility(INVISIBLE);
        errorView.setVisibility(INVISIBLE);
    }

    /**
     * Both adapter overloads reduce to showBy(success, isEmpty), using getItemCount() == 0 or
     * BaseAdapter.isEmpty().
     */
    public void showBy(boolean success, RecyclerView.Adapter<?> adapter) {
        showBy(success, adapter.getItemCount() == 0);
    }

    public void showBy(boolean success, BaseAdapter adapter) {
        showBy(success, adapter.isEmpty());
    }

    /**
     * On success, data shows the content and no data shows the empty panel. On failure, the error
     * panel shows only when there is no data; with data, whatever is showing stays as it is.
     */
    public void showBy(boolean success, boolean isEmpty) {
        if (success) {
            if (isEmpty) {
                showEmpty();
            } else {
                showContent();
            }
        } else if (isEmpty) {
            showError();
        }
    }

    /**
     * Describes one panel: a drawable resource, a message, and a button label with its click
     * listener. When TextUtil.isEmpty reports the label empty, no button is built.
     */
    public static class State {
        public final int img;
        public final String text;
        public final String btn;
        public final OnClickListener listener;

        public State(int img, String btn, OnClickListener listener) {
            // Constructors without text use a fixed default no-data message.
            this(img, "暂无数据", btn, listener);
        }

        public State(int img) {
            this(img, "暂无数据");
        }

        public State(int img, String text) {
            this(img, text, null, null);
        }

        public State(int img, String text, String btn, OnClickListener listener) {
            this.img = img;
            this.text = text;
            this.btn = btn;
            this.listener = listener;
        }
    }
}
