/*
 * Lists the user's 360 work shares under a pull-to-refresh layout, with a swipe menu on each row
 * to delete it. Each load calls share360List and replaces the adapter's items, treating a null or
 * empty result as an empty list. A delete calls deleteWorkShare with the row's id, shows a
 * progress dialog while the request runs, and removes the row only when the server returns 1. A
 * StatusView merged around the refresh layout shows loading at start and afterwards a state picked
 * from a success flag and the adapter.
 */
package com.gartenix.homebar.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.widget.SwipeRefreshLayout;

import com.gartenix.homebar.adapter.ShareListAdapter;
import com.gartenix.homebar.http.HttpMethods;
import com.gartenix.homebar.model.HttpResult;
import com.gartenix.homebar.model.WorkShareItem;
import com.gartenix.homebar.ui.base.BaseTitleActivity;
import com.gartenix.homebar.widget.StatusView;
import com.gartenix.openapi.utils.ToastUtil;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.jalvenex.homebar.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 作品分享列表
 *
 */
public class ShareWorkListActivity extends BaseTitleActivity implements SwipeRefreshLayout.OnRefreshListener {
    SwipeRefreshLayout refreshLayout;
    SwipeMenuListView swipeMenuListView;
    ShareListAdapter listAdapter;
    private StatusView statusView;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_share_work;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        setTitle("360分享");
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        swipeMenuListView = (SwipeMenuListView) findViewById(R.id.lv_share);
        listAdapter = new ShareListAdapter(this, new ArrayList<WorkShareItem>());
        swipeMenuListView.setAdapter(listAdapter);
        // The empty state uses this image and text; showLoading stays up until the first response
        // calls showBy.
        statusView = new StatusView(this, new StatusView.State(R.drawable.img_state_receive_work, "空空如也"));
        statusView.merge(refreshLayout);
        statusView.showLoading();

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.swipe_color);
        //添加侧滑菜单
        swipeMenuListView.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // The item's width is taken from the icon bitmap's width, so the menu is exactly
                // as wide as its icon; the bitmap is decoded again for every menu created.
                SwipeMenuItem openItem = new SwipeMenuItem(ShareWorkListActivity.this);
                Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.collection_delete);
                openItem.setWidth(bm.getWidth());
                openItem.setIcon(R.drawable.collection_delete);
                // add to menu
                menu.addMenuItem(openItem);
            }
        });
        //设置侧滑回调
        swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // The row's id is read when the item is clicked, and the captured position is used
                // again in onNext to remove that same row.
                HttpMethods.getInstance().deleteWorkShare(listAdapter.getItem(position).getId(), new Subscriber<HttpResult<Integer>>() {
                    @Override
                    public void onCompleted() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        dismissProgressDialog();
                        ToastUtil.show(R.string.state_network_error);
                    }

                    @Override
                    public void onNext(HttpResult<Integer> integerHttpResult) {
                        // Any result other than 1 keeps the row and shows a failure toast.
                        if (integerHttpResult.getResult() == 1) {
                            listAdapter.removeItem(position);
                        } else {
                            ToastUtil.show("删除失败");
                        }
                        // Runs after either outcome with the success flag, so the status view is
                        // updated from the adapter as it stands after the removal.
                        statusView.showBy(true, listAdapter);
                    }

                    @Override
                    public void onStart() {
                        showProgressDialog();
                        super.onStart();
                    }
                });
                // Returning false lets the swipe list close the open menu at once, while the
                // delete request is still running.
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        requestShareList();
    }

    private void requestShareList() {
        HttpMethods.getInstance().share360List(new Subscriber<HttpResult<List<WorkShareItem>>>() {
            @Override
            public void onCompleted() {
                // Only stops the refresh spinner; onNext has already updated the list and status.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable throwable) {
                refreshLayout.setRefreshing(false);
                ToastUtil.show(R.string.state_network_error);
                // The false flag tells the status view that the load failed, unlike the true
                // passed from onNext.
                statusView.showBy(false, listAdapter);
            }

            @Override
            public void onNext(HttpResult<List<WorkShareItem>> listHttpResult) {
                // Both branches reset the adapter, so a refresh that returns nothing clears rows
                // left from an earlier load.
                if (listHttpResult.getResult() != null && listHttpResult.getResult().size() > 0) {
                    listAdapter.resetItem(listHttpResult.getResult());
                } else {
                    listAdapter.resetItem(new ArrayList<WorkShareItem>());
                }
                statusView.showBy(true, listAdapter);
            }
        });
    }

    @Override
    public void onRefresh() {
        requestShareList();
    }
}
