/*
 * Holds the tag data and a list of listeners; a TagFlowLayout registers itself here, reads
 * getCount, getItem and getView to build one child per item, and rebuilds whenever
 * notifyDataChanged runs.
 */
package com.gartenix.homebar.widget;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the tags of a TagFlowLayout; notifyDataChanged rebuilds the tags and tells every
 * OnDataChangedListener.
 */
public abstract class TagAdapter<T> {

    private List<T> datas;
    private final List<OnDataChangedListener> listeners = new ArrayList<>();

    public interface OnDataChangedListener {
        void onChanged();
    }

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public void addOnDataChangedListener(OnDataChangedListener listener) {
        listeners.add(listener);
    }

    public int getCount() {
        // A null list counts as zero tags, so a layout built from it stays empty and never calls
        // getItem.
        return datas == null ? 0 : datas.size();
    }

    public boolean isEmpty() {
        return getCount() == 0;
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public void notifyDataChanged() {
        // Iterating a copy lets a listener register another listener from inside onChanged without
        // disturbing this loop.
        for (OnDataChangedListener listener : new ArrayList<>(listeners)) {
            listener.onChanged();
        }
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
