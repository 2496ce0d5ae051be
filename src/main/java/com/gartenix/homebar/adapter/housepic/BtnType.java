/*
 * A "next step" button row built entirely in code: a white FrameLayout holding one centered,
 * fixed-size Button, with taps forwarded to an OnBtnListener. The row carries no data, because the
 * BtnType instance itself is its list item.
 */
package com.gartenix.homebar.adapter.housepic;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleRecyclerType;
import core.mate.adapter.SimpleRecyclerViewHolder;
import core.mate.util.ViewUtil;

public class BtnType extends SimpleRecyclerType<BtnType> implements View.OnClickListener {
    public BtnType() {
        super(FrameLayout.class);
    }

    @Override
    public void onViewHolderCreated(SimpleRecyclerViewHolder holder) {
        super.onViewHolderCreated(holder);
        // The button is built once per holder, and bindViewData is empty, so the same button
        // serves every bind.
        Button btn = new Button(getContext());
        btn.setText("下一步");
        btn.setTextColor(0xffffffff);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        btn.setBackgroundResource(R.drawable.btn_yellow);
        btn.setTag(holder);
        btn.setOnClickListener(this);
        FrameLayout frameLayout = (FrameLayout) holder.getCastView();
        frameLayout.setBackgroundColor(0xffffffff);
        // A 260x44dp button, centered horizontally. With the 16dp top margin it sits inside the
        // 81.5dp row and leaves 21.5dp below it.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewUtil.dpToPx(260), ViewUtil.dpToPx(44), Gravity.CENTER_HORIZONTAL);
        params.topMargin = ViewUtil.dpToPx(16);
        frameLayout.addView(btn, params);
        holder.setHolderSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.dpToPx(81.5f));
    }

    @Override
    public void bindViewData(SimpleRecyclerViewHolder holder, int position, BtnType data) {

    }

    private OnBtnListener listener;

    public void setListener(OnBtnListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at tap time; with none set, the tap is ignored.
        if (listener != null) {
            listener.onNextBtnClick();
        }
    }

    public interface OnBtnListener {
        void onNextBtnClick();
    }
}
