package com.gartenix.homebar.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartenix.homebar.widget.FlowLayout;
import com.gartenix.homebar.widget.TagAdapter;
import com.jalvenex.homebar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags of one attribute of a goods (its colours, sizes or materials). selectAttr marks the value
 * the goods already has, and the tag for it is built selected.
 */
public class AttrAdapter extends TagAdapter<String> {

    private LayoutInflater inflater;
    private final List<String> list;
    /**
     * The position built selected; -1 for none.
     */
    private int selectedPosition = -1;

    public AttrAdapter() {
        this(new ArrayList<String>());
    }

    private AttrAdapter(List<String> datas) {
        super(datas);
        // The same list the TagAdapter shows, so changes here are what the tags display.
        this.list = datas;
    }

    /**
     * Replaces the values; null empties the tags.
     */
    public void display(List<String> data) {
        this.list.clear();
        if (data != null) {
            this.list.addAll(data);
        }
        // New values clear the mark, as the old position could point at a different value.
        selectedPosition = -1;
        notifyDataChanged();
    }

    /**
     * Marks the tag equal to attr as selected; a value not among the tags clears the mark.
     */
    public void selectAttr(String attr) {
        // Null or empty clears the mark. indexOf takes the first equal value, or -1 when absent.
        selectedPosition = TextUtils.isEmpty(attr) ? -1 : list.indexOf(attr);
        notifyDataChanged();
    }

    @Override
    public View getView(FlowLayout parent, int position, String s) {
        // Made once, from the context of the first parent it builds for.
        if (inflater == null)
            inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_product_size, parent, false);
        TextView textView = (TextView) view.findViewById(R.id.tv_good_attr_color);
        textView.setText(s);
        boolean selected = position == selectedPosition;
        view.setSelected(selected);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // The children get the selected state too, so their state drawables follow the
                // tag.
                group.getChildAt(i).setSelected(selected);
            }
        }
        return view;
    }
}
