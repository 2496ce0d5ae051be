/*
 * A sample-link row inflated from fragment_housepic_sample with no bound data, since the
 * SampleType instance is its own list item. Taps on its forward view go to an OnSampleListener.
 */
package com.gartenix.homebar.adapter.housepic;

import android.view.View;

import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleRecyclerType;
import core.mate.adapter.SimpleRecyclerViewHolder;

public class SampleType extends SimpleRecyclerType<SampleType> implements View.OnClickListener {
    public SampleType() {
        super(R.layout.fragment_housepic_sample);
    }

    @Override
    public void onViewHolderCreated(SimpleRecyclerViewHolder holder) {
        super.onViewHolderCreated(holder);
        // Registered once per holder, and bindViewData is empty, so reuse needs nothing more.
        holder.setOnClickListener(R.id.view_fragment_housepic_sample_forward, this);
    }

    @Override
    public void bindViewData(SimpleRecyclerViewHolder holder, int position, SampleType data) {

    }

    private OnSampleListener listener;

    public void setListener(OnSampleListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps are ignored.
        if (listener != null) {
            listener.checkSample();
        }
    }

    public interface OnSampleListener {
        void checkSample();
    }
}
