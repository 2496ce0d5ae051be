/*
 * Lists houses matching a DIYSearchResultActivity.Params search and opens the chosen one in the 3D
 * engine. initView reads the params, wraps the list in a StatusView and fires the list request,
 * whose callback fills the adapter and picks the status shown. Tapping a house that has a 3D model
 * requests its AB id, and goToUnity3d then picks a native-bridge call from the params. The isIn3d
 * flag, set only through the two-argument factory, adds a confirmation before switching and makes
 * the back button detach this fragment instead of finishing the activity.
 */
package com.gartenix.homebar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gartenix.homebar.adapter.DIYSearchResultAdapter;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.constant.Constant;
import com.gartenix.homebar.packet.HouseABResponse;
import com.gartenix.homebar.packet.HouseNumberListResponse;
import com.gartenix.homebar.ui.base.BaseDialog;
import com.gartenix.homebar.ui.base.BaseFrag;
import com.gartenix.homebar.ui.dlg.TipsDialog;
import com.gartenix.homebar.widget.StatusView;
import com.gartenix.openapi.enums.CombinationType;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.TextUtil;
import com.jalvenex.homebar.R;
import com.brirara.tbhomebarnative.TbHomeBarNativeBridge;

import core.mate.util.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DIYSearchResultFragment extends BaseFrag implements AdapterView.OnItemClickListener, View.OnClickListener {
    public static final String KEY_PARAMS = DIYSearchResultActivity.Params.class.getCanonicalName();
    public static final String KEY_IS_IN_3D = "KEY_IS_IN_3D";
    private DIYSearchResultActivity.Params params;
    private DIYSearchResultAdapter adapter;
    private ListView searchResultLV;
    private StatusView stateView;
    private boolean isIn3d;

    /**
     * Leaves KEY_IS_IN_3D unset, so initView reads it as false.
     */
    public static DIYSearchResultFragment newInstance(DIYSearchResultActivity.Params params) {
        DIYSearchResultFragment fragment = new DIYSearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_PARAMS, params);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static DIYSearchResultFragment newInstance(DIYSearchResultActivity.Params params, boolean isIn3d) {
        DIYSearchResultFragment fragment = new DIYSearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_PARAMS, params);
        bundle.putBoolean(KEY_IS_IN_3D, isIn3d);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_diy_search_result, container, false);
        // The arguments must hold non-null Params, because requestHouseList dereferences them
        // right away.
        params = (DIYSearchResultActivity.Params) getArguments().getSerializable(KEY_PARAMS);
        isIn3d = getArguments().getBoolean(KEY_IS_IN_3D, false);
        view.findViewById(R.id.back).setOnClickListener(this);
        searchResultLV = (ListView) view.findViewById(R.id.diy_search_result);
        searchResultLV.setAdapter(adapter = new DIYSearchResultAdapter());
        searchResultLV.setOnItemClickListener(this);
        // Three states are built: one with a loading text, one whose button opens
        // CustomHouseActivity to upload a house, and one with only an error image.
        stateView = new StatusView(getContext(), new StatusView.State(R.drawable.img_state_my_work, "正在加载"),
                new StatusView.State(R.drawable.img_state_my_work, "上传户型", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getContext(), CustomHouseActivity.class));
                    }
                }), new StatusView.State(R.drawable.img_state_err)).merge(searchResultLV);
        // Loading shows first, and the request callbacks later replace it through showBy.
        stateView.showLoading();
        requestHouseList();
        return view;
    }

    /**
     * Does nothing unless Constant.isOpen3d is true. fromUnity takes priority and returns the id
     * to the engine as a result. Otherwise a non-empty themeId loads that theme set for the house,
     * passing the id as a string. With neither, the house loads as an empty scene.
     */
    private void goToUnity3d(int id) {
        JSONObject obj = new JSONObject();
        if (Constant.isOpen3d) {
            if (params.fromUnity) {
                try {
                    obj.put("cmd", 4);
                    obj.put("result", 1);
                    obj.put("id", id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                TbHomeBarNativeBridge.GetInstance()
                        .A2U_BackToUnity_From_SelectEmptyHouseIdPageSequence(getActivity(), obj);
            } else if (!TextUtils.isEmpty(params.themeId)) {
                TbHomeBarNativeBridge.GetInstance().A2U_AskToLoad_ThemeSet(getActivity(), MainActivity.class, params.themeId,
                        String.valueOf(id));
            } else {
                try {
                    obj.put("cmd", 1);
                    obj.put("id", id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                TbHomeBarNativeBridge.GetInstance().A2U_AskToLoad_EmptyScene(getActivity(), MainActivity.class, obj);
            }
        }
    }

    private void requestHouseList() {
        // region_id is put even when null. name, community_id and house_type_id are added only
        // when non-empty, so an empty keyword searches without a name filter.
        HashMap<String, String> map = new HashMap<>();
        map.put("act", "get_house_number_list");
        map.put("region_id", params.regionId);
        if (!TextUtil.isEmpty(params.keyWord)) {
            map.put("name", params.keyWord);
        }
        if (!TextUtil.isEmpty(params.communityId)) {
            map.put("community_id", params.communityId);
        }
        if (!TextUtil.isEmpty(params.houseTypeId)) {
            map.put("house_type_id", params.houseTypeId);
        }
        // stateView and adapter are created in initView before this call, and both callbacks rely
        // on that.
        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
            @Override
            public void onSuccess(String content, int index) {
                super.onSuccess(content, index);
                try {
                    // HouseNumber's own int id, not Entity's, holds the house id.
                    HouseNumberListResponse resp = JSON.parseObject(content, HouseNumberListResponse.class,
                            CombinationType.YIFANGXIU_STYLE);
                    // Error 0 displays the list, 2004 shows a no-search-results toast, and any
                    // other code shows the server message if it is not blank. In all three cases
                    // showBy(true, adapter) follows, so the status reflects whatever the adapter
                    // holds.
                    if (resp.getError() == 0) {
                        adapter.display(resp.getHouseNumbers());
                    } else if (resp.getError() == 2004) {
                        ToastUtil.show("暂无搜索结果");
                    } else if (resp.getMessage().trim().length() > 0) {
                        ToastUtil.show(resp.getMessage());
                    }
                    stateView.showBy(true, adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                    stateView.showBy(false, adapter);
                }
            }

            @Override
            public void onError(Throwable arg0, boolean arg1, int index) {
                super.onError(arg0, arg1, index);
                // Network failures get the same failed status as a parse error.
                stateView.showBy(false, adapter);
            }
        }, 0);
    }

    /**
     * Asks the server for the AB id of the given house id. Only error 0 continues; any other
     * response or exception is dropped without feedback.
     */
    private void requestHouseABList(final long id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("act", "get_house_ab");
        map.put("house_id", String.valueOf(id));
        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
            @Override
            public void onSuccess(String content, int index) {
                super.onSuccess(content, index);
                try {
                    final HouseABResponse resp = JSON.parseObject(content, HouseABResponse.class);
                    if (resp.getError() == 0) {
                        // Inside the 3D flow the user must confirm the scene switch before
                        // goToUnity3d runs.
                        if (isIn3d) {
                            new TipsDialog(getContext(), "确认切换场景吗？", new BaseDialog.OnBtnClickListener() {
                                @Override
                                public void onBtnClick(BaseDialog.BtnWitch witch) {
                                    if (witch == BaseDialog.BtnWitch.okBtn) {
                                        // On confirm the host activity finishes at once, and
                                        // goToUnity3d is posted 100 ms later on the list view
                                        // instead of running directly.
                                        searchResultLV.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                goToUnity3d(resp.getResult().getAb_id());
                                            }
                                        }, 100);
                                        getActivity().finish();
                                    }
                                }
                            });
                        } else {
                            goToUnity3d(resp.getResult().getAb_id());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            if (isIn3d) {
                detach();
            } else {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only has_3d equal to 1 counts as having a model; any other value offers an upload
        // through CustomHouseActivity instead.
        if (adapter.getItem(position).getHas_3d() == 1) {
            requestHouseABList(adapter.getItem(position).getHouseId());
        } else {
            new TipsDialog(getContext(), "暂无户型3D模型,去上传户型？", new BaseDialog.OnBtnClickListener() {
                @Override
                public void onBtnClick(BaseDialog.BtnWitch witch) {
                    if (witch == BaseDialog.BtnWitch.okBtn) {
                        startActivity(new Intent(getContext(), CustomHouseActivity.class));
                    }
                }
            }).show();
        }
    }
}
