/*
 * Lets the user narrow a DIY search by picking a city, then a community (楼盘), then a house type,
 * each from a dialog, with communities and house types fetched from the server and cached per
 * parent choice. The three chosen IDs are shared fields that later steps read: choosing a
 * different city clears the community and house-type state, and choosing a different community
 * clears the house-type state, so a stale lower choice never survives a change above it. The main
 * search needs all three IDs, while the keyword search needs only the city. Both searches build
 * `DIYSearchResultActivity.Params` with the theme ID from the arguments. In 3D mode the params go
 * out on the default EventBus; otherwise the result activity is started directly.
 */
package com.gartenix.homebar.ui.productdetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.db.region.Region;
import com.gartenix.homebar.model.Community;
import com.gartenix.homebar.model.HouseType;
import com.gartenix.homebar.packet.CommunityListResponse;
import com.gartenix.homebar.packet.HouseTypeResponse;
import com.gartenix.homebar.ui.CustomHouseActivity;
import com.gartenix.homebar.ui.DIYSearchResultActivity;
import com.gartenix.homebar.ui.NoLoginActivity;
import com.gartenix.homebar.ui.base.BaseFrag;
import com.gartenix.homebar.ui.dlg.ChooseItemDlgFrag;
import com.gartenix.homebar.ui.dlg.ChoseCityDlgFrag;
import com.gartenix.homebar.utils.ConfigHelper;
import com.gartenix.homebar.utils.LocationUtil;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.TextUtil;
import com.jalvenex.homebar.R;

import core.mate.util.DataUtil;
import core.mate.util.ToastUtil;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DIYChooseTypeFragment extends BaseFrag implements View.OnClickListener {


    /**
     * Argument keys written by `newInstance` and read back in `initView` and `onClick`;
     * `getArguments()` must be non-null there, which holds when the fragment is built through a
     * factory.
     */
    public static final String KEY_THEME_ID = "KEY_THEME_ID";
    public static final String KEY_IS_IN_3D = "KEY_IS_IN_3D";

    /**
     * Communities of the currently chosen region; null after a region change, which makes
     * `showCommunityDlg` fetch again.
     */
    private List<Community> communities;
    /**
     * House types of the currently chosen community; null after a community change, which makes
     * `showTypeDlg` fetch again.
     */
    private List<HouseType> houseTypes;
    private TextView cityTxtView;
    private TextView houseTxtView;
    private TextView typeTxtView;
    private EditText editText;
    /**
     * Read once in `initView`; when true, the back button is hidden and searches post their params
     * on EventBus instead of opening `DIYSearchResultActivity`.
     */
    private boolean isIn3D;

    /**
     * Omits `KEY_IS_IN_3D`, so `initView` falls back to its default of false and the fragment
     * behaves as the non-3D screen.
     */
    public static DIYChooseTypeFragment newInstance(String themeId) {
        DIYChooseTypeFragment fragment = new DIYChooseTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_THEME_ID, themeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static DIYChooseTypeFragment newInstance(String themeId, boolean isIn3D) {
        DIYChooseTypeFragment fragment = new DIYChooseTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_THEME_ID, themeId);
        bundle.putBoolean(KEY_IS_IN_3D, isIn3D);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_type, container, false);
        this.cityTxtView = (TextView) view.findViewById(R.id.choose_city_tv);
        this.houseTxtView = (TextView) view.findViewById(R.id.choose_house_tv);
        this.typeTxtView = (TextView) view.findViewById(R.id.choose_type_tv);
        this.editText = (EditText) view.findViewById(R.id.editText);

        view.findViewById(R.id.choose_type_search).setOnClickListener(this);
        view.findViewById(R.id.choose_city_ll).setOnClickListener(this);
        view.findViewById(R.id.choose_house_ll).setOnClickListener(this);
        view.findViewById(R.id.choose_house_type_ll).setOnClickListener(this);
        view.findViewById(R.id.go_customHouse).setOnClickListener(this);
        view.findViewById(R.id.tvSearch).setOnClickListener(this);
        isIn3D = getArguments().getBoolean(KEY_IS_IN_3D, false);
        if (isIn3D) {
            view.findViewById(R.id.back).setVisibility(View.GONE);
        }
        view.findViewById(R.id.back).setOnClickListener(this);
        return view;
    }

    /**
     * Selection IDs kept as strings so they compare directly with `TextUtils.equals`; null means
     * the level is not chosen yet.
     */
    private String region_id;
    private String community_id;
    private String house_type_id;

    private void showCityDlg() {
        ChoseCityDlgFrag.newInstance(false, false)
                .setListener(new ChoseCityDlgFrag.OnCityListener() {
                    @Override
                    public boolean onCitySelected(Region region) {
                        // `region_id` starts as null, so the first pick always differs and runs
                        // the reset block; re-picking the same city keeps the current community
                        // and house type.
                        String id = String.valueOf(region.getRegion_id());
                        if (!TextUtils.equals(id, region_id)) {
                            region_id = id;
                            LocationUtil.setRegion(region_id, cityTxtView);
                            // Clears the cached communities and both lower selections and puts the
                            // placeholder text back on their labels.
                            communities = null;
                            community_id = null;
                            houseTxtView.setText("请选择");
                            houseTypes = null;
                            house_type_id = null;
                            typeTxtView.setText("请选择");
                        }
                        return false;
                    }
                }).show(this);
    }

    public void showCommunityDlg() {
        // The guard order enforces the cascade: no region, no community list.
        if (region_id == null) {
            ToastUtil.show("请选择城市");
        } else if (DataUtil.isEmpty(communities)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("act", "get_community");
            map.put("region_id", region_id);
            HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
                @Override
                public void onSuccess(String content, int index) {
                    super.onSuccess(content, index);
                    try {
                        CommunityListResponse resp = JSON.parseObject(content, CommunityListResponse.class);
                        // Error 0 caches the list and opens the dialog. Error 2004 shows a fixed
                        // "no community data" toast. Any other code shows the server message when
                        // it is non-blank.
                        if (resp.getError() == 0) {
                            communities = resp.getCommunitys();
                            doShowCommunityDlg(communities);
                        } else {
                            if (resp.getError()==2004) {
                                ToastUtil.show("暂无楼盘数据!");
                            } else if(resp.getMessage().trim()!=null && resp.getMessage().trim().length()>0){
                                ToastUtil.show(resp.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 0);
        } else {
            doShowCommunityDlg(communities);
        }
    }

    private void showTypeDlg() {
        // Needs a chosen community, because the request below is keyed by `community_id`.
        if (community_id == null) {
            ToastUtil.show("请先选择楼盘");
        } else if (DataUtil.isEmpty(houseTypes)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("act", "room_types_list");
            map.put("community_id", community_id);
            HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
                @Override
                public void onSuccess(String content, int index) {
                    super.onSuccess(content, index);
                    try {
                        HouseTypeResponse resp = JSON.parseObject(content, HouseTypeResponse.class);
                        if (resp.getError() == 0) {
                            // Caches the types for this community until a different community is
                            // chosen.
                            houseTypes = resp.getResult();
                            doShowTypeDlg(houseTypes);
                        } else {
                            if (resp.getError()==2004) {
                                ToastUtil.show("暂无户型数据");
                            } else if(resp.getMessage().trim()!=null && resp.getMessage().trim().length()>0){
                                ToastUtil.show(resp.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 0);
        } else {
            doShowTypeDlg(houseTypes);
        }
    }

    /**
     * The `houseTypes` parameter shadows the field and is final, so the listener indexes the exact
     * list whose names were shown. Because `items` keeps the list order, the dialog's `position`
     * maps straight back to a `HouseType`.
     */
    private void doShowTypeDlg(final List<HouseType> houseTypes) {
        int len = DataUtil.getSize(houseTypes);
        String[] items = new String[len];
        for (int i = 0; i < len; i++) {
            items[i] = houseTypes.get(i).getName();
        }
        ChooseItemDlgFrag.newInstance("选择户型", items)
                .setListener(new ChooseItemDlgFrag.OnItemListener() {
                    @Override
                    public void onItem(int position, String item) {
                        HouseType houseType = houseTypes.get(position);
                        String id = String.valueOf(houseType.getId());
                        // Picking the entry that is already selected changes nothing.
                        if (!TextUtils.equals(id, house_type_id)) {
                            house_type_id = id;
                            typeTxtView.setText(houseType.getName());
                        }
                    }
                })
                .show(this);
    }

    /**
     * Like `doShowTypeDlg`, the shown names and the captured list share one order, so `position`
     * selects the matching `Community`.
     */
    private void doShowCommunityDlg(final List<Community> communities) {
        int len = DataUtil.getSize(communities);
        String[] items = new String[len];
        for (int i = 0; i < len; i++) {
            items[i] = communities.get(i).getCommunity_name();
        }
        ChooseItemDlgFrag.newInstance("选择楼盘", items)
                .setListener(new ChooseItemDlgFrag.OnItemListener() {
                    @Override
                    public void onItem(int position, String item) {
                        Community community = communities.get(position);
                        String id = String.valueOf(community.getCommunity_id());
                        // Only a different community resets the house-type cache and selection,
                        // because house types are fetched per community.
                        if (!TextUtils.equals(id, community_id)) {
                            community_id = id;
                            houseTxtView.setText(community.getCommunity_name());
                            houseTypes = null;
                            house_type_id = null;
                            typeTxtView.setText("请选择");
                        }
                    }
                })
                .show(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            getActivity().finish();
        } else if (v.getId() == R.id.go_customHouse) {
            // A user who is not logged in is sent to `NoLoginActivity` with request code 1 instead
            // of opening `CustomHouseActivity`.
            if (!ConfigHelper.isUserLogin()) {
                Intent intent = new Intent(getContext(), NoLoginActivity.class);
                startActivityForResult(intent, 1);
            } else {
                startActivity(new Intent(getContext(), CustomHouseActivity.class));
            }
        } else if (v.getId() == R.id.choose_city_ll) {
            showCityDlg();
        } else if (v.getId() == R.id.choose_house_ll) {
            showCommunityDlg();
        } else if (v.getId() == R.id.choose_house_type_ll) {
            showTypeDlg();
        } else if (v.getId() == R.id.choose_type_search) {
            // The checks run city, community, house type in turn, so the toast names the first
            // missing level.
            if (region_id == null) {
                ToastUtil.show("请选择城市");
            } else if (community_id == null) {
                ToastUtil.show("请选择楼盘");
            } else if (house_type_id == null) {
                ToastUtil.show("请选择户型");
            } else {
                String themeId = getArguments().getString(KEY_THEME_ID);
                DIYSearchResultActivity.Params params = new DIYSearchResultActivity.Params();
                params.setRegionId(region_id);
                params.setCommunityId(community_id);
                params.setHouseTypeId(house_type_id);
                params.setThemeId(themeId);
                // In 3D mode the params are posted on the default EventBus for whichever
                // subscriber is registered; otherwise the result screen is started with them.
                if (isIn3D) {
                    EventBus.getDefault().post(params);
                } else {
                    DIYSearchResultActivity.start(getContext(), params);
                }
            }
        } else if (v.getId() == R.id.tvSearch) {
            // Keyword search needs only a region; any community or house-type choice is ignored,
            // and the keyword may be an empty string.
            if (TextUtil.isEmpty(region_id)) {
                ToastUtil.show("请选择城市");
            } else {
                String themeId = getArguments().getString(KEY_THEME_ID);
                DIYSearchResultActivity.Params params = new DIYSearchResultActivity.Params();
                params.setThemeId(themeId);
                params.setRegionId(region_id);
                // The raw text of the edit field is passed without trimming.
                params.setKeyWord(editText.getText().toString());
                if (isIn3D) {
                    EventBus.getDefault().post(params);
                } else {
                    DIYSearchResultActivity.start(getContext(), params);
                }
            }
        }
    }
}
