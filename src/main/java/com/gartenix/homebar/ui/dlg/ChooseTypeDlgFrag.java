/*
 * Runs a two-step picker for a home layout. A room tab and a hall tab share one list, and checking
 * a tab fills the list with that tab's labels. Clicking a row stores it in room or hall, relabels
 * the tab buttons and refreshes the check marks, which StringAdapter draws from the same two
 * fields. Picking a room clears the hall and moves to the hall tab. Once both are set, the dialog
 * closes and hands the pair to the listener.
 */
package com.gartenix.homebar.ui.dlg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleAdapter;
import core.mate.adapter.SimpleViewHolder;
import core.mate.util.ViewUtil;

public class ChooseTypeDlgFrag extends BasePanelDlgFrag implements View.OnClickListener, AdapterView.OnItemClickListener,
        RadioGroup.OnCheckedChangeListener {
    public static final String[] COLUMN_ROOM = new String[]{"一房", "二房", "三房", "四房", "五房"};
    public static final String[] COLUMN_HALL = new String[]{"一厅", "二厅", "三厅", "四厅", "五厅"};

    private OnTypeListener listener;
    private RadioGroup radioGroup;
    private RadioButton roomRadio;
    private RadioButton hallRadio;
    private ListView listView;
    private StringAdapter adapter;
    private String room;
    private String hall;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The height is 400dp converted to pixels, set before the view is built.
        setHeight(ViewUtil.dpToPx(400.0F));
        View view = inflater.inflate(R.layout.dlg_choosetype, container, false);
        view.findViewById(R.id.imageButton_dlg_chooseType_close).setOnClickListener(this);
        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup_dlg_chooseType);
        // The listener is registered before the room button is checked below, so that check can
        // load the room labels through onCheckedChanged.
        radioGroup.setOnCheckedChangeListener(this);
        roomRadio = (RadioButton) view.findViewById(R.id.radioButton_dlg_chooseType_room);
        hallRadio = (RadioButton) view.findViewById(R.id.radioButton_dlg_chooseType_hall);
        listView = (ListView) view.findViewById(R.id.listView_dlg_chooseType);
        listView.setAdapter(adapter = new StringAdapter());
        listView.setOnItemClickListener(this);
        roomRadio.setChecked(true);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imageButton_dlg_chooseType_close) {
            dismiss();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.radioButton_dlg_chooseType_room) {
            adapter.display(COLUMN_ROOM);
        } else if (checkedId == R.id.radioButton_dlg_chooseType_hall) {
            adapter.display(COLUMN_HALL);
        }
    }

    public ChooseTypeDlgFrag setListener(OnTypeListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int checkedTab = radioGroup.getCheckedRadioButtonId();
        if (checkedTab == -1) {
            return;
        }
        String item = adapter.getItem(position);
        if (checkedTab == R.id.radioButton_dlg_chooseType_room) {
            // A room click always clears hall, so each new room needs a fresh hall choice.
            if (room == null || !item.equals(room)) {
                room = item;
            }
            hall = null;
        } else if (checkedTab == R.id.radioButton_dlg_chooseType_hall) {
            if (hall == null || !item.equals(hall)) {
                hall = item;
            }
        }
        // Each tab label shows the chosen value, or a placeholder label when that field is null.
        roomRadio.setText(room != null ? room : "几房");
        hallRadio.setText(hall != null ? hall : "几厅");
        // Rebinds the rows so the check mark follows the new room or hall.
        adapter.notifyDataSetChanged();

        // The dialog is dismissed before the listener is called, so the callback runs while the
        // dialog is already closing.
        if (room != null && hall != null) {
            if (room != null && hall != null) {
                dismiss();
                if (listener != null) {
                    listener.onTypeSelected(room, hall);
                }
                return;
            }
        } else if (room == null && hall == null) {
            roomRadio.setChecked(true);
            hallRadio.setVisibility(View.INVISIBLE);
            return;
        } else if (hall == null) {
            // With a room but no hall, the hall tab is shown and checked, which makes
            // onCheckedChanged swap the list to hall labels.
            hallRadio.setVisibility(View.VISIBLE);
            hallRadio.setChecked(true);
        }
    }

    public static interface OnTypeListener {
        void onTypeSelected(String room, String hall);
    }

    private class StringAdapter extends SimpleAdapter<String> {

        public StringAdapter() {
            super(R.layout.dlg_chosecity_item);
        }

        @Override
        protected void bindViewData(SimpleViewHolder holder, int position, String data, int type) {
            holder.setText(R.id.textView_dlg_choseCity_item_text, data);
            // A row is checked when its text equals room or hall. TextUtils.equals accepts null,
            // and since room labels and hall labels never overlap, only the choice for the list on
            // screen matches.
            holder.setVisible(R.id.imageView_dlg_choseCity_item_check, TextUtils.equals(room, data) ||
                    TextUtils.equals(hall, data));
        }
    }


}
