/*
 * Lists the user's themes for one review status passed in as a fragment argument, refreshes them
 * with a pull gesture, lets themes with status 0 or -1 be deleted from a swipe menu after a
 * confirmation dialog, and opens a screen when a row is tapped. newInstance stores the status in
 * the arguments. initView reads it back into the status field before the adapter, the request and
 * the swipe menu use it, then issues the first "my_theme_list" request. Deleting sends
 * "delete_theme" with the row's id and removes the row only when the server result is 1. Both
 * requests update the shared StateView and stop the refresh spinner when they finish.
 */
package com.gartenix.homebar.ui.mytheme;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.gartenix.homebar.adapter.MyThemeAdapter;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.MyTheme;
import com.gartenix.homebar.model.Default2Response;
import com.gartenix.homebar.ui.MainActivity;
import com.gartenix.homebar.ui.PublishThemeActivity;
import com.gartenix.homebar.ui.ThemeDetailActivity;
import com.gartenix.homebar.ui.base.BaseDialog;
import com.gartenix.homebar.ui.base.BaseFrag;
import com.gartenix.homebar.ui.dlg.TipsDialog;
import com.gartenix.homebar.widget.StateView;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.ToastUtil;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.jalvenex.homebar.R;

import core.mate.app.RefreshRate;

import java.util.HashMap;
import java.util.List;

public class MyThemeFrag extends BaseFrag implements AdapterView.OnItemClickListener {
    private SwipeRefreshLayout mRefreshLayout;
    private SwipeMenuListView mListView;
    private MyThemeAdapter mAdapter;
    private static final String KEY_STATUS = "KEY_STATUS";
    /**
     * A null status means no argument was given, and the list request then carries no status
     * filter.
     */
    private Integer status;
    private StateView mState;
    TipsDialog deleteDialog;

    /**
     * 得到状态
     */
    public Integer getStatus() {
        return status;
    }

    /**
     * 按状态创建实例
     */
    public static MyThemeFrag newInstance(Integer status) {
        MyThemeFrag frag = new MyThemeFrag();
        // With a null status no arguments are set, so initView later reads status as null.
        if (status != null) {//绑定数据
            Bundle args = new Bundle();
            args.putInt(KEY_STATUS, status);
            frag.setArguments(args);
        }
        return frag;
    }

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_under_review_, container, false);
        // The status is read from the arguments rather than only kept in a field, because
        // arguments are kept when the fragment is recreated.
        status = getArguments() != null ? getArguments().getInt(KEY_STATUS) : null;
        mRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.collection_refresh);
        mRefreshLayout.setColorSchemeResources(R.color.swipe_color);//设置滑动控件色调
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestMyThemeList();
            }
        });
        mListView = (SwipeMenuListView) rootView.findViewById(R.id.listview);
        // The adapter gets the status both in its constructor and through setStatus.
        mAdapter = new MyThemeAdapter(status);//传入参数让适配器区分
        mAdapter.setStatus(status);
        mListView.setAdapter(mAdapter);
        requestMyThemeList();
        mListView.setOnItemClickListener(this);
        //添加状态对象：无数据
        mState = new StateView(getContext(), new StateView.State(R.drawable.img_state_collect, "去首页看看", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回主页
                MainActivity.start(getContext(), 1);
            }
        })).merge(mRefreshLayout);

        // Only statuses 0 and -1 get the swipe delete menu. For any other status, swiping does
        // nothing.
        if (status == 0 || status == -1) {//未审核、已驳回
            //手指左滑Item，显示删除菜单
            mListView.setMenuCreator(new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    //创建一个 删除menuItem
                    SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                    // The bitmap is decoded only to read its width, so the menu item is exactly as
                    // wide as the delete icon.
                    Bitmap image1 = BitmapFactory.decodeResource(getResources(), R.drawable.collection_delete);
                    deleteItem.setWidth(image1.getWidth());
                    deleteItem.setIcon(R.drawable.collection_delete);//设置图标
                    //添加菜单
                    menu.addMenuItem(deleteItem);
                }
            });
            //菜单项点击监听设置
            mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                    // position is final so the dialog listener can still use it after this method
                    // returns. Only the OK button starts the server delete; any other button does
                    // nothing.
                    deleteDialog = new TipsDialog(context, "确认删除该主题", new BaseDialog.OnBtnClickListener() {
                        @Override
                        public void onBtnClick(BaseDialog.BtnWitch witch) {
                            if (witch == BaseDialog.BtnWitch.okBtn) {//点击了确定
                                deleteTheme(position);//服务器删除
                            }
                        }
                    });
                    return true;
                }
            });
        }
        return rootView;
    }

    /**
     * 请求数据
     */
    protected void requestMyThemeList() {
        setRefreshRate(RefreshRate.ALWAYS);//总是刷新
        HashMap<String, String> map = new HashMap<>();
        map.put("act", "my_theme_list");
        // The status parameter is only sent when a status is set. For example, status 1 sends "1",
        // and null sends no parameter.
        if (status != null) {//绑定数据
            map.put("status", String.valueOf(status));
        }
        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
            @Override
            public void onSuccess(String content, int index) {
                super.onSuccess(content, index);
                try {
                    MyTheme theme = JSON.parseObject(content, MyTheme.class);//解析对象
                    int error = theme.getError();
                    // 0 shows the list and 2004 empties the adapter. Any other code shows the
                    // server's message as a toast if that message is non-blank.
                    if (error == 0) {//成功
                        List<MyTheme.ResultBean.ThemeListBean> theme_list = theme.getResult().getTheme_list();
                        mAdapter.display(theme_list);//数据添加到适配器
                    } else if (error == 2004) {//没有主题
                        mAdapter.clear();//适配器清除
                    } else if (theme.getMessage().trim() != null && theme.getMessage().trim().length() > 0) {
                        ToastUtil.show(getActivity(), theme.getMessage());//Toast消息
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after every success path, including a parse failure caught above, so the
                // state view always reflects the adapter's current contents.
                mState.showBy(true, mAdapter);//显示状态
            }

            @Override
            public void onError(Throwable throwable, boolean isCallback, int index) {
                super.onError(throwable, isCallback, index);
                mState.showBy(false, mAdapter);
            }

            @Override
            public void onFinished(int index) {
                super.onFinished(index);
                mRefreshLayout.setRefreshing(false);
            }
        }, 1);
    }

    /**
     * 删除主题
     *
     * @param position 适配器删除的项位置
     */
    private void deleteTheme(final int position) {
        HashMap<String, String> map = new HashMap<>();
        map.put("act", "delete_theme");
        // The id is read from the adapter when the request is built, and position indexes that
        // same adapter when the row is removed on success.
        map.put("theme_id", mAdapter.getItem(position).getId());
        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
            @Override
            public void onSuccess(String content, int index) {
                super.onSuccess(content, index);
                try {
                    Default2Response response = JSON.parseObject(content, Default2Response.class);
                    int result = response.getResult();
                    // Result 1 removes the row and refreshes the list, and 2003 shows a
                    // parameter-error toast. Other results leave the list unchanged without a
                    // message.
                    if (result == 1) {//成功
                        mAdapter.remove(position);//适配器删除select位置项
                        mAdapter.notifyDataSetChanged();
                    } else if (result == 2003) {
                        ToastUtil.show(getActivity(), "参数错误");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Only a parse or handling exception reaches this point; network failures go
                    // to onError instead.
                    ToastUtil.show(getActivity(), "删除失败,请稍后再试");//Toast提示信息
                }
                // Re-checks the state view against the adapter, which may now be empty after the
                // last row was removed.
                mState.showBy(true, mAdapter);//显示状态

            }

            @Override
            public void onError(Throwable throwable, boolean isCallback, int index) {
                super.onError(throwable, isCallback, index);
                mState.showBy(false, mAdapter);
            }

            @Override
            public void onFinished(int index) {
                super.onFinished(index);
                // Stops the spinner here too, in case a pull-refresh started while the delete was
                // in flight.
                mRefreshLayout.setRefreshing(false);
            }
        }, 2);
    }

    /**
     * 列表点击监听
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on status 2 rows are ignored. Status 1 opens ThemeDetailActivity and also passes
        // KEY_THEME_ID; any other status opens PublishThemeActivity.
        if (status != 2) {
            Intent intent;
            if (status == 1) {//已通过
                //进入查看主题详情界面
                intent = new Intent(getActivity(), ThemeDetailActivity.class);
                intent.putExtra("KEY_THEME_ID", mAdapter.getData().get(position).getId());
            } else {//待审核、被驳回
                //进入上传页面
                intent = new Intent(getActivity(), PublishThemeActivity.class);
            }
            // Both target screens receive theme_id and work_id, taken from the same position in
            // the adapter's data.
            intent.putExtra("theme_id", mAdapter.getData().get(position).getId());
            intent.putExtra("work_id", mAdapter.getData().get(position).getWork_id());
            startActivity(intent);
        }

    }

}
