/*
 * A confirm-button row for a recycler list, inflated from frag_confirmdecorate_btn and carrying no
 * per-item data, since the row's list item is the BtnType instance itself. Taps on its button go
 * to a ConfirmListener that the owner sets.
 */
package com.gartenix.homebar.adapter.confrimdecorate;

import android.view.View;

import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleRecyclerType;
import core.mate.adapter.SimpleRecyclerViewHolder;

public class BtnType extends SimpleRecyclerType<BtnType> implements View.OnClickListener {
    public BtnType() {
        super(R.layout.frag_confirmdecorate_btn);
    }

    @Override
    public void onViewHolderCreated(SimpleRecyclerViewHolder holder) {
        super.onViewHolderCreated(holder);
        // The listener is attached once per holder, and bindViewData is empty, so a reused holder
        // needs nothing more.
        holder.setOnClickListener(R.id.button_frag_confirmDecorate_btn, this);
    }

    @Override
    public void bindViewData(SimpleRecyclerViewHolder holder, int position, BtnType data) {

    }

    private ConfirmListener listener;

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at tap time, so it can be set after the rows exist; with none set,
        // taps do nothing.
        if (listener != null) {
            listener.confirm();
        }
    }

    public interface ConfirmListener {
        void confirm();
    }
}
