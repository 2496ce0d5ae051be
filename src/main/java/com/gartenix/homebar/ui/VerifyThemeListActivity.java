/*
 * Lists the themes waiting to be verified, page by page, and lets the user open, refuse or publish
 * each one. requestGetThemeList is the single loader. pageNum picks the page: a pull to refresh or
 * a returned RESULT_OK resets it to 1 and replaces the list, while a scroll that stops on the last
 * row raises it and appends. The SwipeRefreshLayout spinner also works as the in-flight flag that
 * stops scroll stops from firing a second request. Publishing from a row removes it locally
 * without a reload.
 */
package com.gartenix.homebar.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.ThemeItem;
import com.gartenix.homebar.model.Default2Response;
import com.gartenix.homebar.packet.ThemeListResponse;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.homebar.ui.base.BaseDialog;
import com.gartenix.homebar.ui.dlg.TipsDialog;
import com.gartenix.homebar.widget.StatusView;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.net.PramsMap;
import com.gartenix.openapi.utils.ToastUtil;
import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleRecyclerAdapter;
import core.mate.adapter.SimpleRecyclerViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class VerifyThemeListActivity extends BaseActivity {


    /**
     * Request code used to start both the detail screen and the refuse screen; either one
     * returning RESULT_OK reloads the first page.
     */
    private static final int request_refuse = 0x0B;
    public static void start(final Context context) {
        Intent intent = new Intent(context, VerifyThemeListActivity.class);
        context.startActivity(intent);
    }


    private RecyclerView lvThemes;
    private VerifyThemeAdapter adapter;
    private List<ThemeItem> themeItems;
    /**
     * Query for theme_list, limited to themes awaiting verification. It is built once in onCreate
     * and reused, and only its page entry changes between requests.
     */
    private Map<String, String> reqThemeMap;
    private SwipeRefreshLayout refreshLayout;
    private StatusView statusView;
    /**
     * Set from each successful response; when false, scrolling to the end shows a toast instead of
     * loading.
     */
    private boolean hasNextPage = false;
    /**
     * One-based page of the current or next request. It is raised before a load-more request and
     * lowered again if that request fails.
     */
    private int pageNum = 1;
    /**
     * Index of the last fully visible row, updated on every scroll; the layout manager reports -1
     * when no row is fully visible.
     */
    private int lastVisibleItem = 0;
    private boolean isScrolled = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_theme_list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        refreshLayout.setColorSchemeResources(R.color.swipe_color);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新
                pageNum = 1;
                // Pulling down reloads the first page, which replaces the list instead of
                // appending to it.
                requestGetThemeList();
            }
        });
        lvThemes = (RecyclerView) findViewById(R.id.lv_theme);
        lvThemes.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        lvThemes.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The next page loads only after a real scroll stops with the last item fully
                // visible; isScrolled keeps the first layout from counting as such a stop, and a
                // request still running (the spinner on) keeps a second stop from counting.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isScrolled && lastVisibleItem + 1 == adapter.getItemCount()
                        && !refreshLayout.isRefreshing()) {
                    // Example: with 20 rows loaded, the last fully visible index becomes 19, and
                    // 19 + 1 equals 20, so a stop there asks for page 2 if the server said more
                    // exist.
                    if (hasNextPage) {
                        pageNum++;
                        requestGetThemeList();
                    } else {
                        ToastUtil.show(VerifyThemeListActivity.this, "没有更多内容了");
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy > dx counts as a downward scroll, for example dy 15 and dx 0. Scrolling up
                // gives a negative dy and leaves the flag as it is.
                if (dy > dx) {
                    isScrolled = true;
                }
                lastVisibleItem = ((LinearLayoutManager) lvThemes.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            }
        });


        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VerifyThemeListActivity.this.finish();
            }
        });
        statusView = new StatusView(this).merge(refreshLayout);

        themeItems = new ArrayList<>();
        adapter = new VerifyThemeAdapter(themeItems);
        lvThemes.setAdapter(adapter);

        reqThemeMap = new PramsMap.Builder("theme_list")
                .put("is_verify", "1")
                .getMap();
        requestGetThemeList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == request_refuse && resultCode == RESULT_OK) {
            //拒绝ok
            pageNum = 1;
            requestGetThemeList();
        }
    }

    /**
     * 请求主题列表
     */
    private void requestGetThemeList() {
        // Turning the spinner on first keeps the scroll listener from starting another load until
        // a callback turns it off.
        refreshLayout.setRefreshing(true);

        // Page 1 is sent with no page entry, so a page number left from an earlier load-more is
        // removed rather than overwritten.
        if (pageNum == 1)
            reqThemeMap.remove("page");
        else
            reqThemeMap.put("page", "" + pageNum);

        HomebarApplication.aiiRequest.get(reqThemeMap, new AIIResponseCallback<String>() {
            @Override
            public void onSuccess(String result, int whichAsyncTask) {
                Log.d("result", result);
                try {
                    ThemeListResponse response = JSON.parseObject(result, ThemeListResponse.class);
                    if (response.getError() == 0) {
                        hasNextPage = response.hasNext();
                        // Page 1 replaces the whole list, so a reload after a publish or refusal
                        // drops rows the server no longer returns; later pages are appended.
                        if (pageNum == 1) {
                            adapter.display(response.getResult().getTheme_list());
                        } else {
                            adapter.add(response.getResult().getTheme_list());
                            adapter.notifyDataSetChanged();
                        }
                        refreshLayout.setRefreshing(false);
                        statusView.showBy(true, adapter);
                    } else if (response.getError() == 2004) {
                        //没有更多数据; on page 1 no theme is left to review
                        if (pageNum == 1)
                            adapter.clear();
                        // For later pages the rows already shown are kept, and the state view is
                        // still told the load succeeded.
                        adapter.notifyDataSetChanged();
                        statusView.showBy(true, adapter);
                    }
                } catch (Exception e) {
                    // Rolling the page back means the next stop at the end asks for the same page
                    // again. For example, a failed page 3 leaves pageNum at 2, which the next stop
                    // raises to 3.
                    if (pageNum > 1)
                        pageNum--;
                    refreshLayout.setRefreshing(false);
                    statusView.showBy(false, adapter);

                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished(int whichAsyncTask) {
                super.onFinished(whichAsyncTask);
                // The spinner is turned off here as well as in the success and error paths; the
                // error-2004 branch does not turn it off itself.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback, int whichAsyncTask) {
                // Same rollback as a parse failure, so the failed page is asked for again the next
                // time.
                if (pageNum > 1)
                    pageNum--;
                refreshLayout.setRefreshing(false);
                statusView.showBy(false, adapter);
            }
        }, 0);
    }

    /**
     * Binds each ThemeItem to a row and gives the row three actions: open the detail, refuse, and
     * publish. Both screens are started with request_refuse, so their RESULT_OK reloads page 1.
     */
    private class VerifyThemeAdapter extends SimpleRecyclerAdapter<ThemeItem> {

        public VerifyThemeAdapter(Collection<ThemeItem> beans) {
            super(R.layout.item_verify_theme, beans);
        }

        @Override
        protected void bindViewData(SimpleRecyclerViewHolder holder, int position, final ThemeItem item, int viewType) {
            holder.setText(R.id.tv_designer, item.getDesigner());
            holder.setText(R.id.tv_name, item.getName());
            holder.setText(R.id.tv_style, item.getDesign_type());
            holder.setText(R.id.tv_time, item.getTimeFixed());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is turned into a string with + "" because both screens take the theme
                    // id as a String.
                    VerifyThemeDetailActivity.start4Result(VerifyThemeListActivity.this, item.getId() + "", request_refuse);
                }
            });

            holder.getViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //任务分发，点击【NO】，进入【拒绝页面】
                    RefuseThemeActivity.start4Result(VerifyThemeListActivity.this, item.getId() + "", request_refuse);
                }
            });

            holder.getViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The prompt includes the theme's name, and the request is sent only when the
                    // user taps OK.
                    new TipsDialog(VerifyThemeListActivity.this,"确认要发布主题["+item.getName()+"]吗", new BaseDialog.OnBtnClickListener() {
                        @Override
                        public void onBtnClick(BaseDialog.BtnWitch witch) {
                            if(witch== BaseDialog.BtnWitch.okBtn){
                                requestPublish(item);
                            }
                        }
                    });

                }
            });
        }

    }

    //发布该主题
    private void requestPublish(final ThemeItem item) {
        // The item is final so the callback can remove exactly this row once the server confirms.
        String themeId=item.getId()+"";
        showProgressDialog();

        HomebarApplication.aiiRequest
                .get(new PramsMap.Builder("verify_theme")
                                .put("theme_id", themeId)
                                .getMap(),
                        new AIIResponseCallback<String>() {
                            @Override
                            public void onSuccess(String result, int whichAsyncTask) {
                                try {
                                    Default2Response baseResponse = JSON.parseObject(result, Default2Response.class);
                                    if (baseResponse.getError() == 0 && baseResponse.getResult() == 1) {
                                        dismissProgressDialog();
                                        ToastUtil.show(VerifyThemeListActivity.this, "发布成功");
                                        // Unlike a refusal, a successful publish does not reload:
                                        // the row is removed from the adapter and the list is
                                        // redrawn.
                                        adapter.remove(item);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        dismissProgressDialog();
                                        ToastUtil.show(VerifyThemeListActivity.this, "发布失败");
                                    }
                                } catch (Exception e) {
                                    // A body that fails to parse closes the dialog without a toast
                                    // and leaves the row in place.
                                    dismissProgressDialog();
                                }
                            }


                            @Override
                            public void onError(Throwable ex, boolean isOnCallback, int whichAsyncTask) {
                                ToastUtil.show(VerifyThemeListActivity.this, "发布失败");
                                dismissProgressDialog();
                            }

                        }, 0);
    }



}
