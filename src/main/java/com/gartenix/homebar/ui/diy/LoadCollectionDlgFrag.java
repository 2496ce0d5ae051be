/*
 * Full-screen dialog that lists the user's collected themes from the server, with pull-to-refresh,
 * and opens the first work of a tapped theme in the Unity editor through the native bridge.
 * onCreateDialog builds the views, stores the adapter and refresh layout in fields, then sends the
 * first request; onRefresh sends the same request again. A successful response replaces the
 * adapter contents and onFinished stops the refresh spinner, so both fields must be assigned
 * before any request is sent.
 */
package com.gartenix.homebar.ui.diy;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gartenix.homebar.adapter.CollectionThemeAdapter;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.db.CacheDb;
import com.gartenix.homebar.model.CollectTheme;
import com.gartenix.homebar.packet.ThemeCollectionResponse;
import com.gartenix.homebar.ui.dlg.BaseDlgFrag;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.widget.CustomRefreshLayout;
import com.jalvenex.homebar.R;
import com.brirara.tbhomebarnative.TbHomeBarNativeBridge;

import core.mate.util.DataUtil;
import core.mate.util.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设计编辑界面中“载入收藏”的弹框类
 *
 */

public class LoadCollectionDlgFrag extends BaseDlgFrag implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    /**
     * Assigned in onCreateDialog and read by the request callback and item clicks, so neither can
     * run before the dialog is built.
     */
    private CollectionThemeAdapter adapter;
    private CustomRefreshLayout refreshLayout;

    // 初始化Dialog
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        Dialog loadCollection = new Dialog(getActivity(), R.style.CustomDialogDIY);
        loadCollection.setContentView(R.layout.dlg_load_collection);
        ListView collectionLV = (ListView) loadCollection.findViewById(R.id.list);
        adapter = new CollectionThemeAdapter();
        collectionLV.setOnItemClickListener(this);
        collectionLV.setAdapter(adapter);
        loadCollection.findViewById(R.id.back).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
        // Touches outside the window do not cancel it; the back button in the layout closes it.
        loadCollection.setCanceledOnTouchOutside(false);

        refreshLayout = (CustomRefreshLayout) loadCollection.findViewById(R.id.refreshLayout_dlg_load_collection);
        refreshLayout.setOnRefreshListener(this);

        // The first load is sent only after adapter and refreshLayout are assigned, because the
        // success and finish callbacks use both.
        requestCollectionWorkList();
        return loadCollection;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        CollectTheme theme = adapter.getItem(position);
        // The first entry of the theme's work list is the work to open; an empty or null result
        // takes the toast branch instead.
        String workId = DataUtil.getFirstQuietly(theme.getWork());
        if (!TextUtils.isEmpty(workId)) {
            // parseLong throws on a non-numeric id; the exception is only printed and nothing is
            // opened.
            try {
                enterUnity(Long.parseLong(workId), theme.getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.show("该主题暂无样板间");
        }
    }

    @Override
    public void onRefresh() {
        requestCollectionWorkList();
    }

    /**
     * 进入Unity3D编辑界面
     *
     * @param workId 作品Id
     * @param name   作品名称
     */
    public void enterUnity(long workId, String name) {
        try {
            // Command object for the bridge: c_edit "0" with sceneOption 0 loads the work as a
            // fresh design. The bridge call sits inside the try, so if a put throws, nothing is
            // sent.
            JSONObject jData = new JSONObject();
            jData.put("c_edit", "0");
            jData.put("cmd", 0);
            // 作品ID
            jData.put("id", workId);
            jData.put("sceneOption", 0);
            jData.put("isHall", "0");
            // 是否需要新手教程
            jData.put("needGuide", false);
            // 作品名称
            jData.put("work_name", name);
            // 是否已有本地缓存
            jData.put("localData", CacheDb.getInstance().isCached(workId));
            TbHomeBarNativeBridge.GetInstance().A2U_AskToLoad_DesignSet(getActivity(), getActivity().getClass(), jData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends act=collected_themes and replaces the whole list with the result, so repeated
     * refreshes never duplicate rows. A non-zero error code or a parse failure leaves the list as
     * it was.
     */
    private void requestCollectionWorkList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("act", "collected_themes");
        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
            @Override
            public void onSuccess(String content, int index) {
                super.onSuccess(content, index);
                try {
                    ThemeCollectionResponse collectWorkResponse = JSON.parseObject(content, ThemeCollectionResponse.class);
                    if (collectWorkResponse.getError() == 0) {
                        adapter.display(collectWorkResponse.getResult());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished(int index) {
                super.onFinished(index);
                // The spinner is cleared here, outside onSuccess, so the error-code and
                // parse-failure paths there don't have to clear it themselves.
                refreshLayout.setRefreshing(false);
            }
        }, 0);
    }
}
