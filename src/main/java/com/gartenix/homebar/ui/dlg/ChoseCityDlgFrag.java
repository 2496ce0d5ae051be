/*
 * Lets the user pick a province, then a city, then optionally an area, using one list shared by
 * three tabs. Each level is an asynchronous RegionDb query for the children of a parent region id,
 * shown through RegionAdapter. Checking a tab loads the children of the selection above it.
 * Clicking a row stores the region, clears the deeper levels and queries the clicked region's
 * children to decide whether to advance to the next tab or report the region to the listener.
 * needExist is passed to every query, and needArea decides whether a chosen city continues to its
 * areas.
 */
package com.gartenix.homebar.ui.dlg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gartenix.homebar.db.RegionDb;
import com.gartenix.homebar.db.region.FindRegionDao;
import com.gartenix.homebar.db.region.Region;
import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleAdapter;
import core.mate.adapter.SimpleViewHolder;
import core.mate.async.OnTaskListenerImpl;
import core.mate.util.DataUtil;
import core.mate.util.ViewUtil;

import java.util.List;

public class ChoseCityDlgFrag extends BasePanelDlgFrag implements AdapterView.OnItemClickListener, RadioGroup
        .OnCheckedChangeListener {
    private static final String KEY_NEED_EXIST = "KEY_NEED_EXIST";
    private static final String KEY_NEED_AREA = "KEY_NEED_AREA";
    /**
     * 所有省份的父ID
     */
    private static final int ALL_PROVINCE_PARENT_ID = 1;

    private OnCityListener listener;
    private TextView titleTxtView;
    private ImageButton closeBtn;
    private RadioGroup radioGroup;
    private RadioButton provinceRadio;
    private RadioButton cityRadio;
    private RadioButton areaRadio;
    private ListView listView;
    /**
     * Created with the fragment, before any view exists; its rows come only from query callbacks.
     */
    private RegionAdapter adapter = new RegionAdapter();

    private Region province;
    private Region city;
    private Region area;

    private RegionDb regionDB = RegionDb.getInstance();

    /**
     * 是否要求字典中存在
     */
    private boolean needExist;

    /**
     * 是否要求有区
     */
    private boolean needArea;

    /**
     * This factory leaves out needArea, which onCreateView then reads as true.
     */
    public static ChoseCityDlgFrag newInstance(boolean needExist) {
        ChoseCityDlgFrag frag = new ChoseCityDlgFrag();
        Bundle args = new Bundle(1);
        args.putBoolean(KEY_NEED_EXIST, needExist);
        frag.setArguments(args);
        return frag;
    }

    public static ChoseCityDlgFrag newInstance(boolean needExist, boolean needArea) {
        ChoseCityDlgFrag frag = new ChoseCityDlgFrag();
        Bundle args = new Bundle(1);
        args.putBoolean(KEY_NEED_EXIST, needExist);
        args.putBoolean(KEY_NEED_AREA, needArea);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // needExist defaults to false and needArea to true when there are no arguments or the key
        // is missing.
        needExist = getArguments() != null && getArguments().getBoolean(KEY_NEED_EXIST);
        needArea = getArguments() == null || getArguments().getBoolean(KEY_NEED_AREA, true);
        setHeight(ViewUtil.dpToPx(400.0F));
        View view = inflater.inflate(R.layout.dlg_chosecity, container, false);
        titleTxtView = (TextView) view.findViewById(R.id.textView_dlg_choseCity_title);
        closeBtn = (ImageButton) view.findViewById(R.id.imageButton_dlg_choseCity_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup_dlg_choseCity);
        radioGroup.setOnCheckedChangeListener(this);
        provinceRadio = (RadioButton) view.findViewById(R.id.radioButton_dlg_choseCity_province);
        cityRadio = (RadioButton) view.findViewById(R.id.radioButton_dlg_choseCity_city);
        areaRadio = (RadioButton) view.findViewById(R.id.radioButton_dlg_choseCity_region);
        listView = (ListView) view.findViewById(R.id.listView_dlg_choseCity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Checking the province tab after the listener is set lets onCheckedChanged load the
        // provinces under the fixed parent id.
        provinceRadio.setChecked(true);
        return view;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The parent id follows the tab: the fixed province parent, the chosen province's id, or
        // the chosen city's id. So province must be set before the city tab is checked, and city
        // before the area tab.
        int parentId;
        FindRegionDao dao = regionDB.getCachedDaoOrNewInstance(FindRegionDao.class);
        if (checkedId == R.id.radioButton_dlg_choseCity_province) {
            parentId = ALL_PROVINCE_PARENT_ID;
        } else if (checkedId == R.id.radioButton_dlg_choseCity_city) {
            parentId = province.getRegion_id();
        } else if (checkedId == R.id.radioButton_dlg_choseCity_region) {
            parentId = city.getRegion_id();
        } else {
            // Any other id, such as -1 when the group has no check, is rejected.
            throw new IllegalStateException();
        }

        // The cached DAO is reconfigured through its chained setters for each query, and the
        // result replaces the list only when it arrives.
        regionDB.access(dao.setParent(parentId).setNeedExist(needExist), new OnTaskListenerImpl<List<Region>>() {
            @Override
            public void onSuccess(List<Region> regions) {
                adapter.display(regions);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int checkedTab = radioGroup.getCheckedRadioButtonId();
        if (checkedTab == -1) {
            return;
        }
        final Region region = adapter.getItem(position);
        // A province click clears city and area, and a city click clears area, so a selection
        // never keeps a child of an older parent.
        if (checkedTab == provinceRadio.getId()) {
            if (province == null || !province.equals(region)) {
                province = region;
            }
            city = null;
            area = null;
        } else if (checkedTab == cityRadio.getId()) {
            if (city == null || !city.equals(region)) {
                city = region;
            }
            area = null;
        } else if (checkedTab == areaRadio.getId()) {
            area = region;
        }

        // 更新标签头
        provinceRadio.setText(province != null ? province.getRegion_name() : "省份");
        cityRadio.setText(city != null ? city.getRegion_name() : "城市");
        areaRadio.setText(area != null ? area.getRegion_name() : "地区");
        // The adapter's override also recomputes which region id is checked.
        adapter.notifyDataSetChanged();

        FindRegionDao dao = regionDB.getCachedDaoOrNewInstance(FindRegionDao.class);
        // The clicked region's children are queried only to choose the next step. For example,
        // clicking a province that has cities shows and checks the city tab, whose check change
        // loads those cities; a region with no children ends the choice.
        regionDB.access(dao.setParent(region.getRegion_id()).setNeedExist(needExist), new OnTaskListenerImpl<List<Region>>() {
            @Override
            public void onSuccess(List<Region> regions) {
                if (!DataUtil.isEmpty(regions)) {
                    if (province == null && city == null && area == null) {
                        provinceRadio.setChecked(true);
                        cityRadio.setVisibility(View.INVISIBLE);
                        areaRadio.setVisibility(View.INVISIBLE);
                    } else if (city == null && area == null) {
                        cityRadio.setVisibility(View.VISIBLE);
                        cityRadio.setChecked(true);
                        areaRadio.setVisibility(View.INVISIBLE);
                    } else if (area == null) {
                        // A city with areas leads to the area tab only when needArea is set.
                        // Otherwise the city is reported, and the dialog closes only if a listener
                        // exists, whatever the listener returns.
                        if (needArea) {
                            areaRadio.setChecked(true);
                            areaRadio.setVisibility(View.VISIBLE);
                        } else {
                            if (listener != null) {
                                listener.onCitySelected(region);
                                dismiss();
                            }
                        }
                    }
                } else {
                    // For a region with no children, the dialog closes when there is no listener
                    // or the listener returns false; a return of true keeps it open.
                    if (listener == null || !listener.onCitySelected(region)) {
                        dismiss();
                    }

                }
            }
        });
    }

    public ChoseCityDlgFrag setListener(OnCityListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Clearing the listener after closing means query callbacks that arrive later no longer report
     * a selection.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        listener = null;
    }

    private class RegionAdapter extends SimpleAdapter<Region> {
        /**
         * Id of the row to mark; -1 marks none.
         */
        int checkRegionId = -1;

        public RegionAdapter() {
            super(R.layout.dlg_chosecity_item);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            // Takes the id of the selection at the checked tab's level; if that level has nothing
            // chosen, the previous id is kept.
            int checkedTab = radioGroup.getCheckedRadioButtonId();
            if (checkedTab == provinceRadio.getId() && province != null) {
                checkRegionId = province.getRegion_id();
            } else if (checkedTab == cityRadio.getId() && city != null) {
                checkRegionId = city.getRegion_id();
            } else if (checkedTab == areaRadio.getId() && area != null) {
                checkRegionId = area.getRegion_id();
            }
        }

        @Override
        protected void bindViewData(SimpleViewHolder holder, int position, Region data, int viewType) {
            holder.setText(R.id.textView_dlg_choseCity_item_text, data.getRegion_name());
            // Rows are matched by region id, not by object identity.
            holder.setVisible(R.id.imageView_dlg_choseCity_item_check, data.getRegion_id() == checkRegionId);
        }
    }

    /**
     * The dialog's own dismissal depends on the returned value only for regions without children;
     * the city path with needArea off ignores it.
     */
    public static interface OnCityListener {
        /**
         * @param region 用户选中的城市
         * @return true - 不再走后续流程
         */
        boolean onCitySelected(Region region);
    }
}
