package com.gartenix.homebar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.gartenix.homebar.model.Community;
import com.gartenix.homebar.widget.wheelview.adapters.AbstractWheelTextAdapter;
import com.jalvenex.homebar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class for wheel view
 */
public class WheelViewHouseAdapter extends AbstractWheelTextAdapter {

    /**
     * Never null after construction; a null or empty input becomes a new empty list.
     */
    private List<Community> list;

    /**
     * Constructor
     *
     * @param context         the current context
     * @param citys           the list using for wheel
     * @param currentItem     the index of current item
     * @param maxsize         the max size of text size
     * @param minsize         the min size of text size
     */
    public WheelViewHouseAdapter(Context context, List<Community> citys, int currentItem, int maxsize, int minsize) {
        super(context, R.layout.dialog_wheel_item, 0, currentItem, maxsize, minsize);
        // The caller's list is kept, not copied, when it has items.
        if (citys != null && citys.size() > 0) {
            list = citys;
        } else {
            list = new ArrayList<Community>();
        }
        setItemTextResource(R.id.wheel_item);
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        View view = super.getItem(index, cachedView, parent);
        return view;
    }

    @Override
    public int getItemsCount() {
        return list.size();
    }

    @Override
    public CharSequence getItemText(int index) {
        // Indexes past the end yield empty text instead of an exception; negative indexes are not
        // guarded.
        if (list.size() <= index) return "";
        return list.get(index).getCommunity_name();
    }

    public int getItemId(int index) {
        // Out of range indexes return 0, so a real community id of 0 cannot be told apart from a
        // missing item.
        if (list.size() <= index) return 0;
        return list.get(index).getCommunity_id();
    }
}
