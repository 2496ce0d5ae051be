/*
 * Shows a paged list of works for one community, with three drop-down filters for style, room type
 * and sort order. initData starts the first work-list request along with requests for the style
 * and room-type options, then builds the three popups. All responses return through one shared
 * callback, which picks a handler by request code. The filters, the community id and the page
 * number live in the shared requestWorkMap and pageNum, and every work-list request reads them.
 * Pull-to-refresh goes back to page 1, load-more moves forward one page, and picking a different
 * filter value goes back to page 1 and reloads.
 */
package com.gartenix.homebar.ui;

import com.gartenix.homebar.ui.base.BaseFrag;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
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
import com.gartenix.openapi.utils.ToastUtil;
import com.gartenix.widget.CustomRefreshLayout;
import com.jalvenex.homebar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;

public class CommunityFragment extends BaseFrag implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {


    private View sortView;
    private PopupWindow sortWindow;
    /**
     * Placeholder option whose name is the default label. getWorkStyleListResponse and
     * getWorkRoomTypeListResponse insert this same instance at index 0 of their lists, so position
     * 0 in either popup stands for no filter.
     */
    private WorkStyle workStyle;
    /**
     * Stays 0 unless onCreate finds a communityId. It is sent as community_id on every page-1
     * work-list request.
     */
    private long communityId;

    /**
     * Set by each successful work-list response. It is true only when next_page is non-null and
     * non-empty, and the load-more listener reads it to decide whether to ask for another page.
     */
    private boolean hasNextPage;
    /**
     * Page of the work list being requested. Page 1 replaces the list and larger values append to
     * it; a failed load-more moves it back by one.
     */
    private int pageNum = 1;
    private static final int CODE_WORK_LIST = 1;
    private static final int CODE_WORK_STYLE_LIST = 2;
    private static final int CODE_WORK_ROOM_TYPE_LIST = 3;
    private List<Product> products;
    /**
     * Query parameters for the work list. The map is reused across requests, so the chosen style,
     * room type and sort order stay applied while paging. A filter is removed from the map when
     * its first option is chosen.
     */
    private HashMap<String, String> requestWorkMap = new HashMap<>();
    private CustomRefreshLayout refreshLayout;

    private CheckBox chooseStyleCB;
    private CheckBox chooseTypeCB;
    private CheckBox chooseSortCB;

    private RecommendListAdapter recommendListAdapter;
    private ListView recommendLV;

    private LinearLayout checkLL;

    private PopupWindow styleWindow;
    private GridView styleGV;
    private StyleGridAdapter styleGridAdapter;
    private WorkStyleResponse workStyleResponse;
    private View styleView;
    /**
     * Index of the chosen entry in the style popup, where 0 is the placeholder. Only a tap on a
     * different index triggers a reload.
     */
    private int currentStylePosition = 0;

    private View typeView;
    private PopupWindow typeWindow;
    private ListView typeLV;
    private RecommendTypeListAdapter typeListAdapter;
    private WorkStyleResponse workTypeResponse;
    private int currentTypePosition = 0;

    /**
     * Holds the text of the chosen sort entry rather than an index, and is compared against the
     * tapped view's text.
     */
    private String currentSortPosition = "不限";

    /**
     * A single callback serves all three requests. The index passed with each request sends the
     * response to its handler. A failed or cancelled work-list request ends its spinners and
     * restores the page number.
     */
    AIIResponseCallback<String> aiiResponseCallback = new AIIResponseCallback<String>() {
        @Override
        public void onSuccess(String content, int index) {
            switch (index) {
                case CODE_WORK_LIST:
                    getWorkListResponse(content);
                    break;
                case CODE_WORK_STYLE_LIST:
                    getWorkStyleListResponse(content);
                    break;
                case CODE_WORK_ROOM_TYPE_LIST:
                    getWorkRoomTypeListResponse(content);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFinished(int index) {
        }

        @Override
        public void onError(Throwable content, boolean isOnCallback, int index) {
            if (index == CODE_WORK_LIST) {
                onWorkListFailed();
                ToastUtil.show(context, "加载失败");
            }
        }

        @Override
        public void onCancelled(Callback.CancelledException content, int index) {
            if (index == CODE_WORK_LIST) {
                onWorkListFailed();
            }
        }
    };

    /**
     * Undoes the effect of a failed work-list request: both spinners stop, and after a load-more
     * pageNum steps back so the next load-more asks for the same page again. For example, if
     * loading page 3 fails, pageNum goes from 3 to 2 and the next load-more requests page 3 again;
     * at page 1 it stays 1.
     */
    private void onWorkListFailed() {
        stopRefresh();
        refreshLayout.setLoading(false);
        if (pageNum > 1) {
            pageNum--;
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // communityId is read from the fragment arguments, else from the hosting activity's intent
        // extras, and stays 0 when there are none.
        Bundle bundle = getArguments();
        if (bundle == null || !bundle.containsKey("communityId")) {
            bundle = getActivity().getIntent().getExtras();
        }
        if (bundle != null) {
            communityId = bundle.getLong("communityId");
        }
    }

    @Nullable
    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_community, container, false);
        checkLL = (LinearLayout) rootView.findViewById(R.id.check_layout_community);

        chooseStyleCB = (CheckBox) rootView.findViewById(R.id.community_style_cb);
        chooseTypeCB = (CheckBox) rootView.findViewById(R.id.community_type_cb);
        chooseSortCB = (CheckBox) rootView.findViewById(R.id.community_sort_cb);

        recommendLV = (ListView) rootView.findViewById(R.id.community_list_content);

        products = new ArrayList<Product>();
        refreshLayout = (CustomRefreshLayout) rootView.findViewById(R.id.community_conetnt_refresh);
        refreshLayout.setColorSchemeResources(R.color.swipe_color);
        // Refresh reloads all three lists from page 1 and keeps the filters already held in
        // requestWorkMap. Each response handler stops the spinner in its finally block, so the
        // spinner ends with whichever response arrives first.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                requestWorkList();
                requestWorkStyleList();
                requestWorkRoomTypeList();
            }
        });

        refreshLayout.setOnLoadListener(new CustomRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // When the last response reported no next page, only the loading indicator is
                // cleared and no request is sent, so the layout does not stay stuck in the loading
                // state.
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

        recommendListAdapter = new RecommendListAdapter(products, getActivity());
        recommendLV.setAdapter(recommendListAdapter);
        recommendLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped product's id is passed to the detail screen under work_id.
                Product p = recommendListAdapter.getItem(position);
                Intent intent = new Intent(context, SolutionDetailActivity.class);
                intent.putExtra("work_id", p.getId());
                context.startActivity(intent);
            }
        });
        return rootView;
    }

    /**
     * Builds the style, room-type and sort popups, each anchored later below checkLL. Each popup's
     * dismiss listener unchecks its checkbox, which keeps the box and the popup in step however
     * the popup closes.
     */
    private void onCreateChoice(View rootView) {
        styleView = View.inflate(context, R.layout.recommend_style_popup_item, null);
        styleWindow = new PopupWindow(context);
        styleWindow.setFocusable(true);
        styleWindow.setContentView(styleView);
        styleWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        styleWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        styleWindow.setBackgroundDrawable(new ColorDrawable());
        styleGV = (GridView) styleView.findViewById(R.id.style_choice_grid);
        styleWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                chooseStyleCB.setChecked(false);
            }
        });
        styleGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label is set and the box unchecked on every tap, even a repeat, and
                // unchecking dismisses the popup through onCheckedChanged. A reload happens only
                // when the index changes. For example, tapping position 2 while 0 is current puts
                // that style's id under design_type_id, resets to page 1, shows the spinner and
                // requests the list.
                chooseStyleCB.setText(workStyleResponse.getResult().get(position).getName() + "  ");
                chooseStyleCB.setChecked(false);
                if (position != currentStylePosition) {
                    // Position 0 is the placeholder inserted by getWorkStyleListResponse, so
                    // choosing it clears the filter instead of sending the placeholder's id.
                    if (position == 0) {
                        requestWorkMap.remove("design_type_id");
                    } else {
                        requestWorkMap.put("design_type_id", workStyleResponse.getResult().get(position).getId() + "");
                    }
                    pageNum = 1;
                    currentStylePosition = position;
                    startRefresh();
                    requestWorkList();
                }
            }

        });
        typeView = View.inflate(context, R.layout.recommend_type_popup_item, null);
        typeWindow = new PopupWindow(context);
        typeWindow.setFocusable(true);
        typeWindow.setContentView(typeView);
        typeWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        typeWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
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
                // Works like the style grid, but for the room_type_id parameter and the list in
                // workTypeResponse.
                chooseTypeCB.setText(workTypeResponse.getResult().get(position).getName() + "  ");
                chooseTypeCB.setChecked(false);
                if (position != currentTypePosition) {
                    if (position == 0) {
                        requestWorkMap.remove("room_type_id");
                    } else {
                        requestWorkMap.put("room_type_id", workTypeResponse.getResult().get(position).getId() + "");
                    }
                    pageNum = 1;
                    currentTypePosition = position;
                    startRefresh();
                    requestWorkList();
                }
            }
        });
        sortView = View.inflate(context, R.layout.recommend_sort_popup_item, null);
        sortWindow = new PopupWindow(context);
        sortWindow.setFocusable(true);
        sortWindow.setContentView(sortView);
        sortWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        sortWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        sortWindow.setBackgroundDrawable(new ColorDrawable());
        sortWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                chooseSortCB.setChecked(false);
            }
        });
        // Every direct child of the sort layout is cast to TextView, and its visible text decides
        // the order_by value. The cast is made when a child is tapped, not here.
        for (int i = 0; i < ((ViewGroup) sortView).getChildCount(); i++) {
            ((ViewGroup) sortView).getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseSortCB.setText(((TextView) v).getText().toString() + "  ");
                    chooseSortCB.setChecked(false);
                    // A label that matches none of the four strings leaves order_by as it was, but
                    // still becomes current and triggers a reload.
                    if (!currentSortPosition.equals(((TextView) v).getText().toString())) {
                        // The default label removes order_by; the other three labels map to time,
                        // hot and best.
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
                        startRefresh();
                        requestWorkList();
                    }

                }
            });
        }
    }

    @Override
    protected void initData() {

        // Posted to the layout's queue, so the spinner is switched on after this setup call
        // returns rather than during it.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        // The placeholder must exist before the option responses arrive, because both option
        // handlers insert it at index 0.
        workStyle = new WorkStyle();
        workStyle.setName("不限");
        requestWorkList();
        requestWorkStyleList();
        requestWorkRoomTypeList();
        // Creates styleGV and typeLV, which the two option handlers fill with adapters. It relies
        // on fragmentView and on refreshLayout set by initView.
        onCreateChoice(fragmentView);
    }

    /**
     * Page 1 writes act and community_id and drops any page key, so a refresh or filter change
     * restarts from the first page. Later pages only add page and rely on the act and community_id
     * left in the map by the page-1 request. hall and status are sent with fixed values every
     * time.
     */
    private void requestWorkList() {
        if (pageNum == 1) {
            requestWorkMap.put("act", "works_list");
            requestWorkMap.put("community_id", communityId + "");
            requestWorkMap.remove("page");
        } else {
            requestWorkMap.put("page", pageNum + "");
        }
        requestWorkMap.put("hall", "2");
        requestWorkMap.put("status", "1");
        HomebarApplication.aiiRequest.get(requestWorkMap, aiiResponseCallback, CODE_WORK_LIST);
    }

    private void requestWorkStyleList() {
        // Uses its own map so the work-list parameters are not sent with this request.
        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("act", "design_types_list");
        HomebarApplication.aiiRequest.get(requestMap, aiiResponseCallback, CODE_WORK_STYLE_LIST);
    }

    private void requestWorkRoomTypeList() {
        // Uses its own map for the same reason as requestWorkStyleList; the reply comes back under
        // CODE_WORK_ROOM_TYPE_LIST.
        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("act", "room_types_list");
        HomebarApplication.aiiRequest.get(requestMap, aiiResponseCallback, CODE_WORK_ROOM_TYPE_LIST);
    }

    /**
     * Parse failures are printed and otherwise dropped. Whatever the outcome, the finally block
     * stops both spinners and, on page 1, scrolls the list back to the top.
     */
    private void getWorkListResponse(String content) {
        try {
            WorksListResponse response = JSON.parseObject(content, WorksListResponse.class);
            // With error 0, hasNextPage is updated first, then the works either replace the list
            // on page 1 or are appended on later pages.
            if (response.getError() == 0) {
                if (response.getResult().getNext_page() != null && response.getResult().getNext_page().length() > 0) {
                    hasNextPage = true;
                } else {
                    hasNextPage = false;
                }
                if (pageNum == 1) {
                    products.clear();
                    products.addAll(response.getResult().getWorks_list());
                    recommendListAdapter.notifyDataSetChanged();
                } else {
                    products.addAll(response.getResult().getWorks_list());
                    recommendListAdapter.notifyDataSetChanged();
                }
            } else if (response.getError() == 2004) {
                products.clear();
                recommendListAdapter.notifyDataSetChanged();
            } else {
                if (response.getMessage().trim() != null && response.getMessage().trim().length() > 0) {
                    ToastUtil.show(context, response.getMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            stopRefresh();
            refreshLayout.setLoading(false);
            if (pageNum == 1) {
                recommendLV.setSelection(0);
            }
        }
    }

    private void getWorkStyleListResponse(String content) {
        try {
            workStyleResponse = JSON.parseObject(content, WorkStyleResponse.class);
            if (workStyleResponse.getError() == 0) {
                // Putting the placeholder first means a grid position maps directly to an index in
                // getResult(), which the style click listener relies on.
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
        } finally {
            // Stops the spinner even when the work list may still be loading.
            stopRefresh();
        }
    }

    private void getWorkRoomTypeListResponse(String content) {
        try {
            workTypeResponse = JSON.parseObject(content, WorkStyleResponse.class);
            if (workTypeResponse.getError() == 0) {
                // The same placeholder instance is shared with the style list, and its insertion
                // at 0 gives the type list the same position-to-index mapping.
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
        } finally {
            stopRefresh();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.community_style_cb) {
            if (isChecked) {
                chooseTypeCB.setChecked(false);
                chooseSortCB.setChecked(false);
                if (!styleWindow.isShowing()) {
                    styleWindow.showAsDropDown(checkLL);
                }
            } else {
                if (styleWindow.isShowing()) {
                    styleWindow.dismiss();
                }
            }
        } else if (buttonView.getId() == R.id.community_type_cb) {
            if (isChecked) {
                chooseStyleCB.setChecked(false);
                chooseSortCB.setChecked(false);
                if (!typeWindow.isShowing()) {
                    typeWindow.showAsDropDown(checkLL);
                }
            } else {
                if (typeWindow.isShowing()) {
                    typeWindow.dismiss();
                }
            }
        } else if (buttonView.getId() == R.id.community_sort_cb) {
            if (isChecked) {
                chooseStyleCB.setChecked(false);
                chooseTypeCB.setChecked(false);
                if (!sortWindow.isShowing()) {
                    sortWindow.showAsDropDown(checkLL);
                }
            } else {
                if (sortWindow.isShowing()) {
                    sortWindow.dismiss();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    private void stopRefresh() {
        // Only changes the state when needed, so repeated calls from several response handlers are
        // harmless.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    private void startRefresh() {
        // Used before a filter reload so the spinner appears while the page-1 request is pending.
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
    }

    /**
     * Stores the name and id in the arguments; onCreate reads communityId from them.
     */
    public static CommunityFragment newInstanceRecommend(String name, long id) {
        Bundle bundle = new Bundle();
        bundle.putString("communityName", name);
        bundle.putLong("communityId", id);
        CommunityFragment mRecommendFragment = new CommunityFragment();
        mRecommendFragment.setArguments(bundle);
        return mRecommendFragment;
    }
}
