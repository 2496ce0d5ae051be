/*
 * Shows a paged list of works that can be narrowed by style, by room type and by sort order. Each
 * filter is a CheckBox that opens its own PopupWindow, and the choice made there is written into
 * requestWorkMap before requestWorkList sends it. Page 1 replaces the adapter content and caches
 * the raw response, while later pages are appended. The style and room type options come from two
 * more requests, and each filter's choice is also put into the other list's request map, so
 * picking a style reloads the room types and the reverse. Failed work-list requests rerun initData
 * after 1500 ms through refreshHandler, and onPause cancels any pending retry.
 */
package com.gartenix.homebar.ui;

import com.gartenix.homebar.ui.base.BaseFrag;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gartenix.homebar.adapter.RecommendListAdapter;
import com.gartenix.homebar.adapter.RecommendTypeListAdapter;
import com.gartenix.homebar.adapter.StyleGridAdapter;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.Product;
import com.gartenix.homebar.model.WorkStyle;
import com.gartenix.homebar.packet.WorkStyleResponse;
import com.gartenix.homebar.packet.WorksListResponse;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.CacheHelper;
import com.gartenix.openapi.utils.ToastUtil;
import com.gartenix.widget.CustomRefreshLayout;
import com.jalvenex.homebar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 页面：作品推荐
 * <p/>
 * 描述：顶部为风格、户型和排序选项，下面是作品列表
 */
public class RecommendFragment extends BaseFrag implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {


    private LinearLayout checkLL;
    private CheckBox chooseStyleCB;
    private PopupWindow styleWindow;
    private CheckBox chooseTypeCB;
    private PopupWindow typeWindow;
    private CheckBox chooseSortCB;
    private PopupWindow sortWindow;
    private ListView recommendLV;
    private RecommendListAdapter recommendListAdapter;
    private List<Product> products;
    private CustomRefreshLayout refreshLayout;
    private View styleView;
    private GridView styleGV;
    private StyleGridAdapter styleGridAdapter;
    private View typeView;
    private ListView typeLV;
    private RecommendTypeListAdapter typeListAdapter;
    private View sortView;

    /**
     * Index into the style grid, where 0 is the "不限" entry inserted at the head of the list; a
     * click on the same index sends no request.
     */
    private int currentStylePosition = 0;
    /**
     * Index into the room type list, with the same meaning and rule as currentStylePosition.
     */
    private int currentTypePosition = 0;
    /**
     * Label text of the sort option now applied; it is compared with the text of the tapped option
     * rather than with an index.
     */
    private String currentSortPosition = "不限";

    /**
     * Query for the work list: act, hall and status are fixed, while page, design_type_id,
     * room_type_id and order_by are added or removed by the paging and filter handlers.
     */
    private HashMap<String, String> requestWorkMap = new HashMap<String, String>();
    /**
     * Reset to 1 by pull-to-refresh and by every filter change; only values above 1 are sent as
     * "page".
     */
    private int pageNum = 1;                        // 作品列表分页
    /**
     * Taken from next_page of the last successful response and read by the load-more listener.
     */
    private boolean hasNextPage = false;            // 作品列表下一页

    private WorkStyleResponse workStyleResponse;    // 作品风格
    /**
     * Query for the style list; it carries house_type_id of the chosen room type, so the styles
     * follow that choice.
     */
    private HashMap<String, String> workStyleMap = new HashMap<String, String>();

    private WorkStyleResponse workTypeResponse;     // 户型风格
    /**
     * Query for the room type list; it carries design_type_id of the chosen style.
     */
    private HashMap<String, String> workRooomTypeMap = new HashMap<String, String>();
    private ImageView searchIV;                     // "搜索"按钮

    private ImageView communitybackIv;              //返回按钮
    private View emptyImg, emptyTxt; // 无数据显示

    /**
     * One shared "不限" entry is put at index 0 of both option lists, so server item i shows at
     * position i + 1, and position 0 means no filter.
     */
    private WorkStyle workStyle;

    /**
     * Holds the delayed retries; they are removed on each success, before a new one is queued in
     * onError, and in onPause.
     */
    private Handler refreshHandler = new Handler();

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend, container, false);
        emptyImg = view.findViewById(R.id.imageView_fragment_recommend_emptyTip);
        emptyTxt = view.findViewById(R.id.textView_fragment_recommend_emptyTip);
        checkLL = (LinearLayout) view.findViewById(R.id.check_layout);
        chooseStyleCB = (CheckBox) view.findViewById(R.id.recommend_style_cb);
        chooseTypeCB = (CheckBox) view.findViewById(R.id.recommend_type_cb);
        chooseSortCB = (CheckBox) view.findViewById(R.id.recommend_sort_cb);
        searchIV = (ImageView) view.findViewById(R.id.recommend_search);
        recommendLV = (ListView) view.findViewById(R.id.recommend_list_content);
        // Backing list handed to the adapter below; the "no works" branch of the work-list
        // callback clears it directly.
        products = new ArrayList<Product>();

        refreshLayout = (CustomRefreshLayout) view.findViewById(R.id.recommend_conetnt_refresh);
        refreshLayout.setColorSchemeResources(R.color.swipe_color);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh goes back to page 1 and also reloads both option lists, so
                // changes on the server reach the popups.
                pageNum = 1;
                requestWorkList();
                requestWorkStyleList();
                requestWorkRoomTypeList();
            }
        });
        refreshLayout.setOnLoadListener(new CustomRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // With no next page no request runs, so the loading indicator is stopped here
                // because onFinished will not do it.
                if (hasNextPage) {
                    pageNum++;
                    requestWorkList();
                } else {
                    refreshLayout.setLoading(false);
                }
            }
        });

        chooseStyleCB.setOnCheckedChangeListener(this);
        chooseTypeCB.setOnCheckedChangeListener(this);
        chooseSortCB.setOnCheckedChangeListener(this);

        searchIV.setOnClickListener(this);

        recommendListAdapter = new RecommendListAdapter(products, getActivity());
        recommendListAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // Runs on every notifyDataSetChanged: the empty tip is visible only while the
                // adapter holds 0 items.
                int v = recommendListAdapter.getCount() != 0? View.GONE : View.VISIBLE;
                emptyImg.setVisibility(v);
                emptyTxt.setVisibility(v);
            }
        });
        recommendLV.setAdapter(recommendListAdapter);
        recommendLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail screen for the tapped product, passing its id as "work_id".
                Product product = recommendListAdapter.getItem(position);
                Intent intent = new Intent(context, SolutionDetailActivity.class);
                intent.putExtra("work_id", product.getId());
                context.startActivity(intent);
            }
        });
        communitybackIv = (ImageView) view.findViewById(R.id.city_community_back);
        communitybackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // Cached products are shown at once and are replaced when a page 1 response arrives.
        List<Product> cachedProducts = CacheHelper.getRecommendResponseCache();
        if (cachedProducts != null) {
            recommendListAdapter.display(cachedProducts);
        }

        return view;
    }

    /**
     * Builds the three popups in turn. Each one is focusable and has a background drawable so that
     * a touch outside closes it, and each unchecks its CheckBox on dismiss, which keeps the box
     * and the window in step.
     */
    private void onCreateChoice(View view) {
        /**
         * 初始化
         */
        // 风格布局
        styleView = View.inflate(context, R.layout.recommend_style_popup_item, null);
        styleWindow = new PopupWindow(context);
        styleWindow.setFocusable(true);// 让popupwindow获取点击事件
        styleWindow.setContentView(styleView);
        styleWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        styleWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        styleWindow.setBackgroundDrawable(new ColorDrawable());

        styleGV = (GridView) styleView.findViewById(R.id.style_choice_grid);

        // 风格监听
        styleWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Unchecking calls onCheckedChanged, which sees that the window is already closed
                // and does nothing more.
                chooseStyleCB.setChecked(false);
            }
        });
        styleGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label is set even when the same item is chosen again, and unchecking closes
                // the popup through onCheckedChanged.
                chooseStyleCB.setText(workStyleResponse.getResult().get(position).getName() + "  ");
                chooseStyleCB.setChecked(false);
                // Example: position 0 removes design_type_id from both maps, while position 3 puts
                // the id of result item 3 into both. Room types are then reloaded for that style
                // and the work list restarts at page 1.
                if (position != currentStylePosition) {
                    if (position == 0) {
                        requestWorkMap.remove("design_type_id");
                        workRooomTypeMap.remove("design_type_id");
                    } else {
                        workRooomTypeMap.put("design_type_id", workStyleResponse.getResult().get(position).getId() + "");
                        requestWorkMap.put("design_type_id", workStyleResponse.getResult().get(position).getId() + "");
                    }
                    requestWorkRoomTypeList();
                    pageNum = 1;
                    currentStylePosition = position;
                    requestWorkList();
                }
            }
        });

        /**
         * 初始化：户型
         */
        typeView = View.inflate(context, R.layout.recommend_type_popup_item, null);
        typeWindow = new PopupWindow(context);
        typeWindow.setFocusable(true);// 让popupwindow获取点击事件
        typeWindow.setContentView(typeView);
        typeWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        typeWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        typeWindow.setBackgroundDrawable(new ColorDrawable());
        typeWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                chooseTypeCB.setChecked(false);
            }
        });
        typeLV = (ListView) typeView.findViewById(R.id.recommend_type_list_content);
        typeLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The room type id goes out under two keys: house_type_id to narrow the style list
                // and room_type_id to filter the works.
                chooseTypeCB.setText(workTypeResponse.getResult().get(position).getName() + "  ");
                chooseTypeCB.setChecked(false);
                if (position != currentTypePosition) {
                    if (position == 0) {
                        workStyleMap.remove("house_type_id");
                        requestWorkMap.remove("room_type_id");
                    } else {
                        workStyleMap.put("house_type_id", workTypeResponse.getResult().get(position).getId() + "");
                        requestWorkMap.put("room_type_id", workTypeResponse.getResult().get(position).getId() + "");
                    }
                    // Reloads styles for the new room type, then fetches page 1 of works with the
                    // new filter.
                    requestWorkStyleList();
                    pageNum = 1;
                    currentTypePosition = position;
                    requestWorkList();
                }
            }
        });

        /**
         * 初始化排序布局
         */
        sortView = View.inflate(context, R.layout.recommend_sort_popup_item, null);
        sortWindow = new PopupWindow(context);
        sortWindow.setFocusable(true);// 让popupwindow获取点击事件
        sortWindow.setContentView(sortView);
        sortWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        sortWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        sortWindow.setBackgroundDrawable(new ColorDrawable());
        // 排序监听
        sortWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                chooseSortCB.setChecked(false);
            }
        });
        // Every direct child of the sort layout gets a listener and is cast to TextView, so each
        // child must be a TextView; its visible text decides the order.
        for (int i = 0; i < ((ViewGroup) sortView).getChildCount(); i++) {
            ((ViewGroup) sortView).getChildAt(i).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    chooseSortCB.setText(((TextView) v).getText().toString() + "  ");
                    chooseSortCB.setChecked(false);
                    // Example: tapping "最热" while "不限" is current puts order_by=hot and reloads
                    // page 1. A label outside the four known ones leaves order_by as it was but is
                    // still recorded and still triggers a reload.
                    if (!currentSortPosition.equals(((TextView) v).getText().toString())) {
                        if ("不限".equals(((TextView) v).getText().toString())) {
                            requestWorkMap.remove("order_by");
                        } else if ("按时间".equals(((TextView) v).getText().toString())) {
                            requestWorkMap.put("order_by", "time");
                        } else if ("最热".equals(((TextView) v).getText().toString())) {
                            requestWorkMap.put("order_by", "hot");
                        } else if ("最好".equals(((TextView) v).getText().toString())) {
                            requestWorkMap.put("order_by", "best");
                        }
                        pageNum = 1;
                        currentSortPosition = ((TextView) v).getText().toString();
                        requestWorkList();
                    }
                }
            });
        }
    }

    @Override
    protected void initData() {
        // The "不限" entry is made again on each call, including the retries started by the request
        // callbacks.
        workStyle = new WorkStyle();
        workStyle.setName("不限");

        requestWorkList();
        requestWorkStyleList();
        requestWorkRoomTypeList();
        // Each call rebuilds all three popup windows together with their grid and list views.
        onCreateChoice(fragmentView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when the list has no items, such as on first display or after every earlier
        // load failed.
        if(recommendListAdapter == null || recommendListAdapter.isEmpty()){
            initData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops queued retries so initData does not run while the fragment is paused.
        refreshHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 请求作品列表
     */
    private void requestWorkList() {
        // Page 1 sets act and drops any old page value so the server returns the first page; act
        // then stays in the map for later pages.
        if (pageNum == 1) {
            requestWorkMap.put("act", "works_list");
            requestWorkMap.remove("page");
        } else {
            requestWorkMap.put("page", "" + pageNum);
        }
        // hall and status are put on every call, whatever the page.
        requestWorkMap.put("hall", "2");
        requestWorkMap.put("status", "1");
        Log.d("TEST_REQUEST", "发起请求");
        HomebarApplication.aiiRequest.get(requestWorkMap, new AIIResponseCallback<String>() {
            @Override
            public void onError(Throwable throwable, boolean isOnCallback, int requestCode) {
                // 请求失败后延时重试
                refreshHandler.removeCallbacksAndMessages(null);
                refreshHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("RecommendFramgnt", "发起重试");
                        // The retry reruns all of initData, so the style and room type lists are
                        // requested again and the popups are rebuilt.
                        initData();
                    }
                }, 1500);
            }

            @Override
            public void onSuccess(String result, int requestCode) {
                super.onSuccess(result, requestCode);
                // A reply arrived, so any pending retry is dropped even if the reply turns out to
                // carry an error.
                refreshHandler.removeCallbacksAndMessages(null);
                try {
                    WorksListResponse worksListResponse = JSON.parseObject(result, WorksListResponse.class);
                    if (worksListResponse.getError() == 0) {
                        // A non-null, non-empty next_page string means more pages exist; anything
                        // else ends load-more.
                        if (worksListResponse.getResult().getNext_page() != null && worksListResponse.getResult().getNext_page().length() > 0) {
                            hasNextPage = true;
                        } else {
                            hasNextPage = false;
                        }
                        // Only page 1 goes to the cache and replaces the list; later pages are
                        // added to the end.
                        if (pageNum == 1) {
                            CacheHelper.putRecommendResponseCache(result);
                            recommendListAdapter.display(worksListResponse.getResult().getWorks_list());
                        } else {
                            recommendListAdapter.add(worksListResponse.getResult().getWorks_list());
                        }
                    } else if (worksListResponse.getError() == 2004) {// 无作品数据，清空列表
                        // Clears the backing list and notifies the adapter, which shows the empty
                        // tip through the observer.
                        products.clear();
                        recommendListAdapter.notifyDataSetChanged();
                    } else {
                        // Any other error code queues a retry after 1500 ms and shows the server
                        // message as a toast.
                        refreshHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("RecommendFramgnt", "发起重试");
                                initData();
                            }
                        }, 1500);
                        if (worksListResponse.getMessage().trim() != null && worksListResponse.getMessage().trim().length() > 0) {
                            ToastUtil.show(context, worksListResponse.getMessage());
                        }
                    }
                } catch (Exception e) {
                    // Parse failures are only printed; the finally block still runs.
                    e.printStackTrace();
                } finally {
                    // After page 1 loads, the list jumps back to the top so the new result starts
                    // from its first item.
                    if (pageNum == 1)
                        recommendLV.setSelection(0);
                }
            }

            @Override
            public void onFinished(int requestCode) {
                super.onFinished(requestCode);
                // This runs after both success and error, so the refresh spinner and the loading
                // indicator are always stopped.
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoading(false);
            }
        }, 0);
    }

    /**
     * 请求作品风格
     */
    private void requestWorkStyleList() {
        // act is set on each call; house_type_id may also be present from the room type choice.
        workStyleMap.put("act", "design_types_list");
        HomebarApplication.aiiRequest.get(workStyleMap, new AIIResponseCallback<String>() {
            @Override
            public void onSuccess(String result, int requestCode) {
                super.onSuccess(result, requestCode);
                try {
                    workStyleResponse = JSON.parseObject(result, WorkStyleResponse.class);
                    if (workStyleResponse.getError() == 0) {
                        // Puts the "不限" entry at index 0 and builds a new adapter for each
                        // response; on an error code the old grid content stays.
                        workStyleResponse.getResult().add(0, workStyle);
                        styleGridAdapter = new StyleGridAdapter(context, workStyleResponse.getResult());
                        styleGV.setAdapter(styleGridAdapter);
                    } else {
                        if (workStyleResponse.getMessage().trim() != null && workStyleResponse.getMessage().trim().length() > 0) {
                            ToastUtil.show(context, workStyleResponse.getMessage());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0);
    }

    /**
     * 请求户型风格
     */
    private void requestWorkRoomTypeList() {
        // act is set on each call; design_type_id may also be present from the style choice.
        workRooomTypeMap.put("act", "work_to_room");
        HomebarApplication.aiiRequest.get(workRooomTypeMap, new AIIResponseCallback<String>() {

            @Override
            public void onSuccess(String result, int requestCode) {
                super.onSuccess(result, requestCode);
                try {
                    workTypeResponse = JSON.parseObject(result, WorkStyleResponse.class);
                    if (workTypeResponse.getError() == 0) {
                        // Same shared "不限" instance as the style list, again at index 0, so list
                        // positions match the indexes used by the click handler.
                        workTypeResponse.getResult().add(0, workStyle);
                        typeListAdapter = new RecommendTypeListAdapter(context, workTypeResponse.getResult());
                        typeLV.setAdapter(typeListAdapter);
                    } else {
                        if (workTypeResponse.getMessage().trim() != null && workTypeResponse.getMessage().trim().length() > 0) {
                            ToastUtil.show(context, workTypeResponse.getMessage());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking one box unchecks the other two, whose own callbacks then close their windows,
        // so only one popup is open at a time; unchecking closes that box's popup.
        if (buttonView.getId() == R.id.recommend_style_cb) {
            if (isChecked) {
                chooseTypeCB.setChecked(false);
                chooseSortCB.setChecked(false);
                if (!styleWindow.isShowing()) {
                    styleWindow.showAsDropDown(checkLL);
                }
            } else if (styleWindow.isShowing()) {
                styleWindow.dismiss();
            }
        } else if (buttonView.getId() == R.id.recommend_type_cb) {
            if (isChecked) {
                chooseStyleCB.setChecked(false);
                chooseSortCB.setChecked(false);
                if (!typeWindow.isShowing()) {
                    typeWindow.showAsDropDown(checkLL);
                }
            } else if (typeWindow.isShowing()) {
                typeWindow.dismiss();
            }
        } else if (buttonView.getId() == R.id.recommend_sort_cb) {
            if (isChecked) {
                chooseStyleCB.setChecked(false);
                chooseTypeCB.setChecked(false);
                if (!sortWindow.isShowing()) {
                    sortWindow.showAsDropDown(checkLL);
                }
            } else if (sortWindow.isShowing()) {
                sortWindow.dismiss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Opens the search screen with a slide-in transition.
        if (v.getId() == R.id.recommend_search) {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }
}
