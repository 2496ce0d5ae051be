package com.gartenix.homebar.widget;

import android.content.Context;
import android.view.View;

import com.jalvenex.homebar.R;

/**
 * StateView with a loading state in front: the screen shows the loading view until its data
 * answers, then showBy picks content, empty or error.
 */
public class StatusView extends StateView {

    private final View loadingView;// 加载中布局
    /**
     * True only while showContent was the last state shown.
     */
    private boolean showContent = true;

    public StatusView(Context context) {
        this(context, new State(R.drawable.img_state_my_work));
    }

    public StatusView(Context context, State emptyState) {
        this(context, new State(R.drawable.img_state_my_work, "正在加载"), emptyState,
                new State(R.drawable.img_state_err, "网络异常"));
    }

    public StatusView(Context context, State loadingState, State emptyState, State errorState) {
        super(context, emptyState, errorState);
        // The loading view is added like the other states and starts hidden.
        loadingView = add(loadingState);
        loadingView.setVisibility(INVISIBLE);
    }

    @Override
    public StatusView merge(View content) {
        super.merge(content);
        return this;
    }

    public void showLoading() {
        // The content stays under the loading view, and isShowContent is false until the data
        // answers.
        super.showContent();
        loadingView.setVisibility(VISIBLE);
        showContent = false;
    }

    public boolean isShowContent() {
        return showContent;
    }

    @Override
    public void showEmpty() {
        // Hidden before the switch so the loading view does not cover the empty or error view.
        loadingView.setVisibility(INVISIBLE);
        super.showEmpty();
        showContent = false;
    }

    @Override
    public void showError() {
        loadingView.setVisibility(INVISIBLE);
        super.showError();
        showContent = false;
    }

    @Override
    public void showContent() {
        // StateView's constructor shows the content before the loading view exists.
        if (loadingView != null) loadingView.setVisibility(INVISIBLE);
        super.showContent();
        showContent = true;
    }
}
