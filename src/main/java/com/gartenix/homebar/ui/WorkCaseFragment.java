/*
 * Shows the user's shared work cases in a pull-to-refresh list where each row can be swiped open
 * to a delete button or tapped to open the case. requestMyWorkList loads the list with act
 * share_work_list, both when the view is created and on every pull. requestDeleteWorkCase sends
 * delete_share_work for one row and removes that row locally when the server confirms. Both
 * requests feed the same adapter, and stateView is refreshed from that adapter after each
 * response. Opening a case marks it checked, and once no unchecked case is left the hosting
 * MyWorkActivity is told to hide its received count.
 */
package com.gartenix.homebar.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartenix.homebar.adapter.WorkCaseAdapter;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.WorkCase;
import com.gartenix.homebar.model.Default2Response;
import com.gartenix.homebar.packet.WorkCaseResponse;
import com.gartenix.homebar.ui.base.BaseFrag;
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

public class WorkCaseFragment extends BaseFrag {

    private CustomRefreshLayout refreshLayout;
    private StateView stateView;
    private WorkCaseAdapter adapter;
    private SwipeMenuListView myWorkLV;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_work_case, container, false);
        refreshLayout = (CustomRefreshLayout) view.findViewById(R.id.work_case_refresh);
        // The StateView is built around refreshLayout with the received-work image as its state;
        // the later showBy calls pass the adapter so it can choose what to display.
        stateView = new StateView(getContext(), new StateView.State(R.drawable.img_state_receive_work)).merge(refreshLayout);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout.setColorSchemeResources(R.color.swipe_color);//设置颜色
        // Pull-to-refresh re-runs the same request as the first load, so both take one code path.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestMyWorkList();
            }
        });
        myWorkLV = (SwipeMenuListView) view.findViewById(R.id.work_case_listview);
        // Every row gets exactly one transparent item, 87dp wide, with the delete icon, so the
        // menu index in the click listener is always 0 and is not read.
        myWorkLV.setMenuCreator(new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                deleteItem.setBackground(android.R.color.transparent);
                deleteItem.setWidth(AiiUtil.dip2px(getContext(), 87));
                deleteItem.setIcon(R.drawable.ic_my_work_delete);
                menu.addMenuItem(deleteItem);
            }
        });
        myWorkLV.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // The id is read from the adapter now, and the position is passed along so the
                // success callback can remove that same row.
                requestDeleteWorkCase(position, adapter.getItem(position).getId());
                return true;
            }
        });
        // Created after the menu listener above, which is safe because that listener reads this
        // field only when a row is swiped, after the adapter is bound below.
        adapter = new WorkCaseAdapter();
        adapter.setListener(new WorkCaseAdapter.OnWorkCaseClickListener() {
            @Override
            public void onEnter(WorkCase workCase, int position) {
                // The case is marked read only on the client; notifyDataSetChanged redraws the
                // row, and no request is sent for it.
                workCase.setIs_checked(1);
                adapter.notifyDataSetChanged();
                // hasNo turns true at the first unchecked case; e.g. with three cases where two
                // were already checked and the tapped one was just set, the loop finds none and
                // the count is hidden.
                boolean hasNo = false;
                for (WorkCase w : adapter) {
                    if (!w.isChecked()) {
                        hasNo = true;
                        break;
                    }
                }
                if (!hasNo) {
                    // Casts the host without a check, so this fragment must be hosted by
                    // MyWorkActivity.
                    MyWorkActivity myWorkActivity = (MyWorkActivity) getActivity();
                    myWorkActivity.hideReceivedCount();
                }
                ((MyWorkActivity) getActivity()).goToUnity3d(workCase.getId(), workCase.getName(), "1", 4);
            }
        });
        myWorkLV.setAdapter(adapter);
        requestMyWorkList();
    }

    /**
     * The only parameter is act. The refresh spinner is switched on before the call and switched
     * off in onFinished, whichever of the other callbacks ran.
     */
    private void requestMyWorkList() {
        HashMap<String, String> requestWorkMap = new HashMap<>();
        requestWorkMap.put("act", "share_work_list");
        refreshLayout.setRefreshing(true);
        HomebarApplication.aiiRequest.get(requestWorkMap, new AIIResponseCallback<String>() {
            @Override
            public void onError(Throwable throwable, boolean b, int tag) {
                super.onError(throwable, b, tag);
                // On failure the adapter keeps its previous rows and showBy gets false.
                stateView.showBy(false, adapter);
            }

            @Override
            public void onSuccess(String s, int tag) {
                super.onSuccess(s, tag);
                try {
                    WorkCaseResponse resp = JSON.parseObject(s, WorkCaseResponse.class);
                    // Only error 0 replaces the adapter contents; a nonzero error or a parse
                    // exception leaves the old list, and showBy is still called with true.
                    if (resp.getError() == 0) {
                        adapter.display(resp.getResult());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                stateView.showBy(true, adapter);
            }

            @Override
            public void onFinished(int tag) {
                super.onFinished(tag);
                refreshLayout.setRefreshing(false);
            }
        }, 0);
    }

    /**
     * The progressDialog inherited from BaseFrag is shown before the request and dismissed in
     * onFinished.
     */
    private void requestDeleteWorkCase(final int position, String id) {
        progressDialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("act", "delete_share_work");
        map.put("work_id", id);
        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {

            @Override
            public void onSuccess(String s, int tag) {
                super.onSuccess(s, tag);
                try {
                    Default2Response result = JSON.parseObject(s, Default2Response.class);
                    // Error 0 with result 1 removes the row and shows a success toast, any other
                    // result shows a failure toast, and a nonzero error shows nothing.
                    if (result.getError() == 0) {
                        if (1 == result.getResult()) {
                            adapter.remove(position);
                            ToastUtil.show(getActivity(), "删除成功");
                        } else {
                            ToastUtil.show(getActivity(), "删除失败");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Re-evaluated after a removal, so deleting the last row lets stateView switch to
                // its empty image.
                stateView.showBy(true, adapter);
            }

            @Override
            public void onFinished(int tag) {
                super.onFinished(tag);
                progressDialog.dismiss();
            }
        }, 0);
    }
}
