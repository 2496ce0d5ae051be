/*
 * Full-screen dialog that pages through the user's works with status 3, with pull-to-refresh and
 * load-more when the list stops at its last row. Tapping a work opens it for editing in the Unity
 * editor. nextPage carries the page value for the next request: "0" makes the response replace the
 * list, and any other value makes it append. cancelable marks a request in flight and blocks new
 * ones until onFinished clears it, and onRefresh resets nextPage to "0" before loading.
 */
package com.gartenix.homebar.ui.diy;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.gartenix.homebar.adapter.MyWorkAdapter;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.DesignerWork;
import com.gartenix.homebar.packet.MyWorkResponse;
import com.gartenix.homebar.ui.dlg.BaseDlgFrag;
import com.gartenix.openapi.enums.CombinationType;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.widget.CustomRefreshLayout;
import com.jalvenex.homebar.R;
import com.brirara.tbhomebarnative.TbHomeBarNativeBridge;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 设计编辑界面中“载入作品”的弹框类
 */
public class LoadSaveDlgFrag extends BaseDlgFrag implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Kept in a field so the quit button's listener can dismiss it.
     */
    private Dialog loadSave;
    private ListView saveLV;
    private MyWorkAdapter adapter;
    /**
     * Page value for the next request; null or empty means no more pages, and loadNextWorkList
     * then sends nothing.
     */
    private String nextPage = "0";
    private CustomRefreshLayout refreshLayout;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        loadSave = new Dialog(getActivity(), R.style.CustomDialogDIY);
        loadSave.setContentView(R.layout.dlg_load_save);
        refreshLayout = (CustomRefreshLayout) loadSave.findViewById(R.id.refreshLayout_dlg_load_save);
        refreshLayout.setOnRefreshListener(this);
        saveLV = (ListView) loadSave.findViewById(R.id.load_save_list);
        adapter = new MyWorkAdapter();
        // Only entering a work does anything: its numeric id is turned into a string for the
        // editor. The send callback has no body, and the adapter is told to hide its send
        // controls.
        adapter.setListener(new MyWorkAdapter.OnWorkItemClickListener() {
            @Override
            public void onSend(DesignerWork work) {

            }

            @Override
            public void onEnter(DesignerWork work) {
                goToUnity3d(String.valueOf(work.getId()), work.getName());
            }
        });
        adapter.setHideSendEnable(true);
        saveLV.setAdapter(adapter);
        saveLV.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Checking only when scrolling stops gives one load attempt per fling rather than
                // one per scroll frame; a call made while a request is pending is dropped by
                // loadNextWorkList.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 当不滚动时、判断最后一个可见的Item是否等于Item的总数，相等则到底。注意：listView.getCount()包括头部和底部
                    if (saveLV.getLastVisiblePosition() == adapter.getCount() - 1) {
                        // 加载下一页数据
                        loadNextWorkList();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        ImageView saveQuit = (ImageView) loadSave.findViewById(R.id.load_save_quit);

        saveQuit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadSave.dismiss();
            }
        });
        // Touches outside the window do not cancel the dialog; the quit image closes it.
        loadSave.setCanceledOnTouchOutside(false);
        // nextPage is still "0" here, so the first response replaces the empty list.
        loadNextWorkList();
        return loadSave;
    }


    /**
     * 进入Unity3D编辑界面
     *
     * @param workId 作品Id
     * @param name   作品名称
     */
    public void goToUnity3d(String workId, String name) {
        // c_edit "1" with sceneOption 2 opens an existing work for editing, and the id is sent as
        // a string. The bridge call is outside the try, so the object is sent even if a put
        // throws.
        JSONObject jData = new JSONObject();
        try {
            jData.put("c_edit", "1");
            jData.put("cmd", 0);
            // 作品ID
            jData.put("id", workId);
            jData.put("sceneOption", 2);
            jData.put("isHall", "0");
            // 作品名称
            jData.put("work_name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TbHomeBarNativeBridge.GetInstance().A2U_AskToLoad_DesignSet(getActivity(), getActivity().getClass(), jData);
    }

    @Override
    public void onRefresh() {
        // 重新加载,ListView元素归零，开始加载第一页元素
        nextPage = "0";
        // While cancelable is non-null this reload is not sent; the pending request's onFinished
        // still stops the spinner.
        loadNextWorkList();
    }

    /**
     * Sends nothing when nextPage is null or empty or while cancelable is set, so scroll-stops and
     * refreshes cannot stack requests.
     */
    private void loadNextWorkList() {
        if (!TextUtils.isEmpty(nextPage) && cancelable == null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("act", "my_works_list");
            map.put("status", "3");
            map.put("page", nextPage);
            cancelable = HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
                @Override
                public void onSuccess(String content, int index) {
                    super.onSuccess(content, index);
                    try {
                        MyWorkResponse myWorkResponse = JSON.parseObject(content, MyWorkResponse.class, CombinationType.YIFANGXIU_STYLE);
                        if (myWorkResponse.getError() == 0) {
                            // Page "0" replaces the list; any later page is appended to it.
                            if ("0".equals(nextPage)) {
                                adapter.display(myWorkResponse.getResult().getWorks_list());
                            } else {
                                adapter.add(myWorkResponse.getResult().getWorks_list());
                            }
                            // The next page value is the text after the first "page" plus one
                            // separator character. For example, "act=x&page=3" gives idx 6 and
                            // substring(11), which is "3". A missing or empty next_page sets null
                            // and ends paging.
                            String nextPageStr = myWorkResponse.getResult().getNext_page();
                            int idx = -1;
                            if (!TextUtils.isEmpty(nextPageStr)) {
                                idx = nextPageStr.indexOf("page");
                            }
                            if (idx >= 0) {
                                nextPage = nextPageStr.substring(idx + 1 + "page".length());
                            } else {
                                nextPage = null;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinished(int index) {
                    super.onFinished(index);
                    // Cleared on completion so the next scroll-stop or refresh can send again.
                    cancelable = null;
                    refreshLayout.setRefreshing(false);
                }
            }, 0);
        }
    }

    /**
     * Holds the handle of the pending page request, taken from the return value of get.
     */
    Callback.Cancelable cancelable;
}
