/*
 * Panel dialog that shows a title and a list of strings passed through its arguments. Tapping an
 * item records it as checked, refreshes the check marks, closes the dialog, then reports the
 * position and text to the listener. checkedItem is shared with the inner adapter, which draws the
 * check icon from it.
 */
package com.gartenix.homebar.ui.dlg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleAdapter;
import core.mate.adapter.SimpleViewHolder;
import core.mate.util.ViewUtil;

/**
 * 功能：选择项选择框
 */
public class ChooseItemDlgFrag extends BasePanelDlgFrag implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String KEY_TITLE = "KEY_TITLE";
    private static final String KEY_ITEMS = "KEY_ITEMS";

    /**
     * Title and items go into the arguments bundle, which the fragment keeps across recreation and
     * onCreateView reads back.
     */
    public static ChooseItemDlgFrag newInstance(String title, String[] items) {
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putStringArray(KEY_ITEMS, items);
        ChooseItemDlgFrag frag = new ChooseItemDlgFrag();
        frag.setArguments(args);
        return frag;
    }

    private String title;

    private ListView listView;

    private String[] items;

    /**
     * Text of the last tapped item; every row whose text equals it shows the check icon, so
     * repeated strings are all marked.
     */
    private String checkedItem;

    private StringAdapter adapter;

    private OnItemListener listener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        title = getArguments().getString(KEY_TITLE);
        items = getArguments().getStringArray(KEY_ITEMS);
        // Height is fixed at 400 dp, converted to pixels.
        setHeight(ViewUtil.dpToPx(400));
        View view = inflater.inflate(R.layout.dlg_chooseitem, container, false);
        view.findViewById(R.id.imageButton_dlg_chooseItem_close).setOnClickListener(this);
        listView = (ListView) view.findViewById(R.id.listView_dlg_chooseItem);
        listView.setAdapter(adapter = new StringAdapter(items));
        listView.setOnItemClickListener(this);
        TextView titleTxt = (TextView) view.findViewById(R.id.textView_dlg_chooseItem_title);
        titleTxt.setText(title);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageButton_dlg_chooseItem_close: {
                dismiss();
            }
            break;
        }
    }

    /**
     * Returns this so it can be chained after newInstance.
     */
    public ChooseItemDlgFrag setListener(OnItemListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        checkedItem = adapter.getItem(position);
        adapter.notifyDataSetChanged();
        // The listener runs after dismiss, so it gets the choice once the dialog is already
        // closing.
        dismiss();
        if (listener != null) {
            listener.onItem(position, checkedItem);
        }
    }

    /**
     * Inner, not static, so it can read checkedItem when binding rows.
     */
    private class StringAdapter extends SimpleAdapter<String> {

        public StringAdapter(String[] items) {
            super(R.layout.dlg_chosecity_item, items);
        }

        @Override
        protected void bindViewData(SimpleViewHolder holder, int position, String data, int type) {
            holder.setText(R.id.textView_dlg_choseCity_item_text, data);
            // Before any tap checkedItem is null, so no row with text is marked.
            holder.setVisible(R.id.imageView_dlg_choseCity_item_check, TextUtils.equals(checkedItem, data));
        }
    }

    public interface OnItemListener {
        void onItem(int position, String item);
    }
}
