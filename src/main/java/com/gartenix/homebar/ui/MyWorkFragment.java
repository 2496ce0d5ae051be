/*
 * Lists the works returned by the server action my_works_list in a pull-to-refresh list, with
 * paging and swipe-to-delete. A refresh fetches the first page and replaces the adapter's rows,
 * while a load-more request sends the saved nextPage value and appends the rows it gets back.
 * Swiping a row shows one delete button, and the row is dropped from the adapter only after the
 * server confirms delete_work. Tapping a row, or the adapter's enter callback, opens the work
 * through MyWorkActivity; the send callback opens SendWorkDlgFrag. initView must run before
 * onViewCreated, because it creates refreshLayout and stateView, which every request callback
 * uses.
 */
package com.gartenix.homebar.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.gartenix.homebar.adapter.MyWorkAdapter;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.DesignerWork;
import com.gartenix.homebar.model.Default2Response;
import com.gartenix.homebar.packet.MyWorkResponse;
import com.gartenix.homebar.ui.base.BaseFrag;
import com.gartenix.homebar.ui.dlg.SendWorkDlgFrag;
import com.gartenix.homebar.widget.StateView;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.AiiUtil;
import com.gartenix.openapi.utils.ToastUtil;
import com.gartenix.widget.CustomRefreshLayout;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.jalvenex.homebar.R;

import java.util.HashMap;

/**
 * 我的作品
 */
public class MyWorkFragment extends BaseFrag implements MyWorkAdapter.OnWorkItemClickListener{

    /**
     * Holds the rows shown in the list. A first-page response replaces them all, and each later
     * page is appended.
     */
    private MyWorkAdapter adapter;
    private CustomRefreshLayout refreshLayout;
    private SwipeMenuListView myWorkLV;
    /**
     * Page value cut from the server's next_page string. Null or empty means there is no further
     * page, so load-more stops at once.
     */
    private String nextPage;
    /**
     * True from the start of a load-more request until its onFinished, so repeated load triggers
     * during one request are ignored.
     */
    private boolean isLoading;

    private StateView stateView;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_work, container, false);
        refreshLayout = (CustomRefreshLayout) view.findViewById(R.id.my_work_refresh);
        // stateView is merged with refreshLayout, and its empty-state button opens MainActivity
        // with argument 1.
        stateView = new StateView(getContext(), new StateView.State(R.drawable.img_state_my_work, "去首页看看", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.start(getContext(), 1);
            }
        })).merge(refreshLayout);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshLayout.setColorSchemeResources(R.color.swipe_color);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestMyWorkList();
            }
        });
        refreshLayout.setOnLoadListener(new CustomRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadNextPageMyWorkList();
            }
        });

        myWorkLV = (SwipeMenuListView) view.findViewById(R.id.mywork_listview);
        // Every row gets exactly one menu item, so the index passed to onMenuItemClick is always 0
        // and is not read.
        myWorkLV.setMenuCreator(new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity());
                // set item background
                deleteItem.setBackground(android.R.color.transparent);
                // set item width
                deleteItem.setWidth(AiiUtil.dip2px(getContext(), 87.0F));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_my_work_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        });

        // set SwipeListener
        myWorkLV.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // Only the request is sent here. The row is removed later, in the callback, and
                // only if the server reports success.
                requestDeleteMyWork(position, adapter.getItem(position).getId());
                return true;
            }
        });

        myWorkLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast requires this fragment to be hosted by MyWorkActivity; any other host
                // throws ClassCastException.
                DesignerWork work  = adapter.getItem(position);
                ((MyWorkActivity)getActivity()).goToUnity3d(work.getId(), work.getName());
            }
        });

        // The listeners above read adapter only when a row is touched, so creating it after them
        // works. It must exist before requestMyWorkList, whose callbacks use it.
        adapter = new MyWorkAdapter();
        adapter.setListener(this);
        myWorkLV.setAdapter(adapter);

        requestMyWorkList();
    }

    /**
     * Fetches the first page, with no page parameter. Unlike load-more, it does not check or set
     * isLoading.
     */
    private void requestMyWorkList() {

        HashMap<String, String> requestWorkMap = new HashMap<>();
        requestWorkMap.put("act", "my_works_list");
        requestWorkMap.put("status", "3");
        // The spinner stays on until onFinished turns it off.
        refreshLayout.setRefreshing(true);

        HomebarApplication.aiiRequest.get(requestWorkMap, new AIIResponseCallback<String>() {



            @Override
            public void onError(Throwable throwable, boolean b, int i) {
                super.onError(throwable, b, i);
                stateView.showBy(false, adapter);
            }

            @Override
            public void onSuccess(String content, int i) {
                super.onSuccess(content, i);
                try {
                    MyWorkResponse myWorkResponse = JSON.parseObject(content, MyWorkResponse.class);
                    // A non-zero error leaves the rows and nextPage as they were, but stateView is
                    // still updated below.
                    if (myWorkResponse.getError() == 0) {
                        adapter.display(myWorkResponse.getResult().getWorks_list());
                        adapter.notifyDataSetChanged();
                        String nextPageStr = myWorkResponse.getResult().getNext_page();
                        // For example, next_page "act=my_works_list&page=2" gives idx at "page".
                        // Skipping its 4 letters plus one separator character leaves nextPage =
                        // "2". If "page" is absent, nextPage is cleared.
                        int idx = -1;
                        if (!TextUtils.isEmpty(nextPageStr)) {
                            idx = nextPageStr.indexOf("page");
                        }
                        if (idx >= 0) {
                            nextPage = nextPageStr.substring(idx + "page".length() + 1);
                        } else {
                            nextPage = null;
                        }
                    }
                } catch (Exception e) {
                    // A parse failure or a missing result object is only logged, and the code
                    // still falls through to stateView.
                    e.printStackTrace();
                }
                stateView.showBy(true, adapter);
            }

            @Override
            public void onFinished(int i) {
                super.onFinished(i);
                refreshLayout.setRefreshing(false);
            }


        }, 0);
    }

    private void loadNextPageMyWorkList() {

        // With no next page, the loading indicator the layout may have shown is turned off right
        // away.
        if (TextUtils.isEmpty(nextPage)) {
            refreshLayout.setLoading(false);
            return;
        }
        if(isLoading){
            return;
        }
        isLoading = true;
        HashMap<String, String> requestWorkMap = new HashMap<>();
        requestWorkMap.put("act", "my_works_list");
        requestWorkMap.put("status", "3");
        // nextPage is sent as-is as the page parameter.
        requestWorkMap.put("page", nextPage);
        refreshLayout.setLoading(true);

        HomebarApplication.aiiRequest.get(requestWorkMap, new AIIResponseCallback<String>() {

            @Override
            public void onSuccess(String content, int i) {
                super.onSuccess(content, i);
                try {
                    MyWorkResponse myWorkResponse = JSON.parseObject(content, MyWorkResponse.class);
                    if (myWorkResponse.getError() == 0) {
                        // A null works_list is skipped, so nothing is appended, but nextPage is
                        // still updated from next_page.
                        if(myWorkResponse.getResult().getWorks_list()!=null){
                            adapter.add(myWorkResponse.getResult().getWorks_list());
                        }
                        String nextPageStr = myWorkResponse.getResult().getNext_page();
                        int idx = -1;
                        if (!TextUtils.isEmpty(nextPageStr)) {
                            idx = nextPageStr.indexOf("page");
                        }
                        if (idx >= 0) {
                            nextPage = nextPageStr.substring(idx + "page".length() + 1);
                        } else {
                            nextPage = null;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                stateView.showBy(true, adapter);
            }

            @Override
            public void onFinished(int i) {
                super.onFinished(i);
                refreshLayout.setLoading(false);
                // Clearing the flag here allows the next load-more trigger to send a request.
                isLoading =false;
            }


        }, 0);
    }

    /**
     * Deletes by server id. position is captured so the matching adapter row can be removed once
     * the server confirms.
     */
    private void requestDeleteMyWork(final int position, long workId){
        progressDialog.show();
        HashMap<String , String> map  = new HashMap<>();
        map.put("act", "delete_work");
        map.put("work_id", workId+"");
        refreshLayout.setRefreshing(true);
        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>(){

            @Override
            public void onSuccess(String content, int i) {
                super.onSuccess(content, i);
                try {
                    Default2Response result =  JSON.parseObject(content , Default2Response.class);
                    if(result.getError() == 0) {
                        // An inner result of 1 means the work was deleted. Any other value shows a
                        // failure toast and keeps the row.
                        if(1 == result.getResult()){
                            adapter.remove(position);
                            adapter.notifyDataSetChanged();
                            // When the last row is removed, the list container is hidden.
                            if (adapter.isEmpty()) {
                                refreshLayout.setVisibility(View.GONE);
                            } else {
                                refreshLayout.setVisibility(View.VISIBLE);
                            }
                            ToastUtil.show(getActivity(), "删除成功");
                        }else{
                            ToastUtil.show(getActivity(), "删除失败");
                        }
                    }else if(result.getMessage().trim() != null
                            && result.getMessage().trim().length()>0){
                        ToastUtil.show(getActivity(), result.getMessage());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    // The progress dialog is dismissed here and again in onFinished.
                    progressDialog.dismiss();
                }
                stateView.showBy(true, adapter);
            }

            @Override
            public void onFinished(int i) {
                super.onFinished(i);
                refreshLayout.setRefreshing(false);
                progressDialog.dismiss();
            }


        }, 0);
    }

    @Override
    public void onSend(DesignerWork work) {
        // Shows the send dialog with this fragment as its host.
        SendWorkDlgFrag.newInstance(work).show(MyWorkFragment.this);
    }

    @Override
    public void onEnter(DesignerWork work){
        ((MyWorkActivity)getActivity()).goToUnity3d(work.getId(), work.getName());
    }

}
