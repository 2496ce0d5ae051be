/*
 * Shows a fixed furniture-list entry row and passes a tap on its ll_root view to an
 * OnFurnitureListListener. The bound string goes only to the base class.
 */
package com.gartenix.homebar.adapter.themedetail;

import android.view.View;

import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleRecyclerType;
import core.mate.adapter.SimpleRecyclerViewHolder;

public class FurnitureListType extends SimpleRecyclerType<String> implements View.OnClickListener
{
    private OnFurnitureListListener listener;

    public FurnitureListType()
    {
        super(R.layout.theme_furniture_list);
    }

    @Override
    public void onViewHolderCreated(SimpleRecyclerViewHolder holder)
    {
        super.onViewHolderCreated(holder);
        holder.setOnClickListener(R.id.ll_root, this);
    }

    @Override
    public void bindViewData(SimpleRecyclerViewHolder holder, int position, String data)
    {
        super.bindViewData(holder, position, data);
    }

    @Override
    public void onClick(View v)
    {
        // Taps are ignored before setListener is called or after it has been given null.
        if (this.listener != null)
        {
            this.listener.onFurnitureList();
        }
    }

    public void setListener(OnFurnitureListListener listener)
    {
        this.listener = listener;
    }

    public interface OnFurnitureListListener
    {
        void onFurnitureList();
    }
}
