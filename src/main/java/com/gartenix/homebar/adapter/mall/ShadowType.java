/*
 * Draws a full-width spacer row whose height, shadow background and orientation come from a Shadow
 * item. Each bind sizes the plain View, sets or clears the shadow drawable, and rotates the view
 * 180 degrees when reversed.
 */
package com.gartenix.homebar.adapter.mall;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleRecyclerType;
import core.mate.adapter.SimpleRecyclerViewHolder;

public class ShadowType extends SimpleRecyclerType<ShadowType.Shadow> {

    public ShadowType() {
        super(View.class);
    }

    @Override
    public void bindViewData(SimpleRecyclerViewHolder holder, int position, Shadow data) {
        View view = holder.getCastView();
        // Existing layout params are reused with only their height changed; a view without params
        // gets new ones with MATCH_PARENT width.
        RecyclerView.LayoutParams layoutParam = (RecyclerView.LayoutParams) view.getLayoutParams();
        if(layoutParam == null){
            layoutParam = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, data.getHeight());
        }
        else{
            layoutParam.height = data.getHeight();
        }
        view.setLayoutParams(layoutParam);
        // Resource 0 removes the background, leaving an empty gap of the given height.
        view.setBackgroundResource(data.isEnable() ? R.drawable.bg_mall_shadow : 0);
        view.setRotation(data.reverse ? 180f : 0f);
    }


    public static class Shadow {

        int height;
        /**
         * Enabled by default. Height defaults to 0, which gives a zero-height row until setHeight
         * is called, and every setter returns this for chaining.
         */
        boolean enable = true;
        boolean reverse;

        public Shadow setEnable(boolean enable) {
            this.enable = enable;
            return this;
        }

        public boolean isEnable() {
            return enable;
        }

        public int getHeight() {
            return height;
        }

        public Shadow setHeight(int height) {
            this.height = height;
            return this;
        }

        public boolean isReverse() {
            return reverse;
        }

        public Shadow setReverse(boolean reverse) {
            this.reverse = reverse;
            return this;
        }
    }
}
