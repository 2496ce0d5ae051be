/*
 * Turns each adapter item into a clickable child view and keeps the positions of selected tags in
 * a set. setAdapter registers the layout with the adapter and builds the children at once; each
 * later notifyDataChanged rebuilds them through onChanged. A click goes first to the
 * OnTagClickListener, which may consume it; otherwise toggle deselects every selected tag, selects
 * the tapped one unless it was already selected, and reports a copy of the set.
 */
package com.gartenix.homebar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * FlowLayout of the tags a TagAdapter supplies. A tap selects one tag (a second tap on it clears
 * it); the selected tag is shown selected and reported to the OnSelectListener.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    private TagAdapter adapter;
    /**
     * Children are added in adapter order, so each stored child index is also the adapter
     * position.
     */
    private final Set<Integer> selected = new LinkedHashSet<>();
    private OnSelectListener onSelectListener;
    private OnTagClickListener onTagClickListener;

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        adapter.addOnDataChangedListener(this);
        onChanged();
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    public Set<Integer> getSelectedList() {
        // A copy, so neither callers nor the OnSelectListener can change the layout's selection
        // through it.
        return new HashSet<>(selected);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onChanged() {
        removeAllViews();
        // A rebuild drops the old selection without telling the OnSelectListener; only views the
        // adapter hands back already selected are counted again.
        selected.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View tag = adapter.getView(this, i, adapter.getItem(i));
            tag.setClickable(true);
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A true return consumes the tap, so the selection stays as it was.
                    if (onTagClickListener != null && onTagClickListener.onTagClick(tag, position, TagFlowLayout.this)) {
                        return;
                    }
                    toggle(position);
                }
            });
            addView(tag);
            if (tag.isSelected()) {
                selected.add(position);
            }
        }
    }

    private void toggle(int position) {
        // Example: with tag 2 selected, tapping 2 leaves the set empty, while tapping 4 deselects
        // 2 and selects 4.
        boolean wasSelected = selected.contains(position);
        for (Integer old : selected) {
            setChildSelected(getChildAt(old), false);
        }
        selected.clear();
        if (!wasSelected) {
            selected.add(position);
            setChildSelected(getChildAt(position), true);
        }
        if (onSelectListener != null) {
            onSelectListener.onSelected(getSelectedList());
        }
    }

    private static void setChildSelected(View view, boolean isSelected) {
        view.setSelected(isSelected);
        // Only the view and its direct children are marked, so selector states one level down
        // follow the tag.
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                group.getChildAt(i).setSelected(isSelected);
            }
        }
    }
}
