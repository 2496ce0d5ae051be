/*
 * Shows a paged list of works for one community, with three dropdown filters (style, room type and
 * sort order) that edit one shared request parameter map before the list is fetched again.
 * Pull-to-refresh goes back to page 1 and reloads the works, style and room-type lists. Load-more
 * asks for the next page only when the last response reported one. All three requests share one
 * callback, which routes each result by its request id. The style and room-type popups pick
 * entries by position from the parsed responses, where index 0 is a "不限" entry inserted while
 * parsing.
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
 * 推荐页面
 */
public class OldRemcendFragment extends BaseFrag implements CompoundButton.OnCheckedChangeListener,View.OnClickListener {
	/**
	 * Request ids passed to aiiRequest.get and handed back to the shared callback, which uses them
	 * to route success and error handling.
	 */
	private static final int CODE_WORK_LIST = 1;
	private static final int CODE_WORK_STYLE_LIST = 2;
	private static final int CODE_WORK_ROOM_TYPE_LIST = 3;

	private CustomRefreshLayout refreshLayout;

	private CheckBox chooseStyleCB;
	private CheckBox chooseTypeCB;
	private CheckBox chooseSortCB;
	
	private ImageView searchIV;
    private ImageView  communitybackIv;
	private ListView recommendLV;

	private LinearLayout checkLL;//选择
	
	private RecommendListAdapter recommendListAdapter;
	

	private View styleView;
	private PopupWindow styleWindow;
	private GridView styleGV;
	private StyleGridAdapter styleGridAdapter;
	
	private View typeView;
	private PopupWindow typeWindow;
	private ListView typeLV;
	private RecommendTypeListAdapter typeListAdapter;
	
	private View sortView;
	private PopupWindow sortWindow;
	
	/**
	 * Index of the last applied style or room-type filter in its response list; 0 is the inserted
	 * "不限" entry, so the starting state applies no filter.
	 */
	private int currentStylePosition = 0;
	private int currentTypePosition = 0;
	/**
	 * Holds the label text of the last applied sort option, so tapping the same label again sends
	 * no request.
	 */
	private String currentSortPosition = "不限";
	private  TextView  titleTv;
	private List<Product> products;
	
	/**
	 * Filter keys put here stay across pages and refreshes until choosing "不限" removes them.
	 */
	private HashMap<String, String> requestWorkMap = new HashMap<String, String>();//请求参数
    private long communityId;
    private  String  communityName;

	/**
	 * Page of the last works request; it is rolled back after a failed load-more so the next
	 * attempt asks for the same page.
	 */
	private int pageNum = 1; // 页码

	/**
	 * Set from the next_page field of the latest successful works-list response.
	 */
	private boolean hasNextPage = false;//是否有下一页数据

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Arguments from newInstanceRecommend come first; otherwise the host activity's intent
		// extras are used, and if both are absent communityName stays null and communityId stays
		// 0.
		Bundle  bundle= getArguments();
		if (bundle == null)
		  bundle=getActivity().getIntent().getExtras();
		if (bundle!=null) {
			communityName=bundle.getString("communityName","遇见空间");
			communityId=bundle.getLong("communityId");
		}
	}

	@Override
	protected View initView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_recommend, container, false);
		titleTv =(TextView) view.findViewById(R.id.recommend_title);
        titleTv.setText(communityName);
		checkLL = (LinearLayout) view.findViewById(R.id.check_layout);
		
		chooseStyleCB = (CheckBox) view.findViewById(R.id.recommend_style_cb);
		chooseTypeCB = (CheckBox) view.findViewById(R.id.recommend_type_cb);
		chooseSortCB = (CheckBox) view.findViewById(R.id.recommend_sort_cb);
		
		searchIV = (ImageView) view.findViewById(R.id.recommend_search);
		
		recommendLV = (ListView) view.findViewById(R.id.recommend_list_content);
		products = new ArrayList<>();
		refreshLayout = (CustomRefreshLayout) view.findViewById(R.id.recommend_conetnt_refresh);
		refreshLayout.setColorSchemeResources(R.color.swipe_color);
		// A refresh also fetches the filter lists again; each new response gets its own "不限" entry
		// and a new adapter.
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
				// Without a next page the loading footer is cleared at once, so it does not stay
				// visible.
				if(hasNextPage){
					// The page number is raised before the request; if the request fails, it is
					// lowered again. For example, a failed load of page 2 sets pageNum back to 1,
					// and the next load-more asks for page 2 again.
					pageNum++;
					requestWorkList();
				}else{
					refreshLayout.setLoading(false);
					stopRefresh();
				}
			}
		});
		
		chooseStyleCB.setOnCheckedChangeListener(this);
		chooseTypeCB.setOnCheckedChangeListener(this);
		chooseSortCB.setOnCheckedChangeListener(this);
		searchIV.setOnClickListener(this);
		recommendListAdapter = new RecommendListAdapter();
		recommendLV.setAdapter(recommendListAdapter);
		recommendLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes the adapter directly, and its product id is passed to
				// the detail screen as work_id.
				Product product = recommendListAdapter.getItem(position);
				Intent intent = new Intent(context,SolutionDetailActivity.class);
				intent.putExtra("work_id", product.getId());
				context.startActivity(intent);
			}
		});
		
		
		communitybackIv = (ImageView) view.findViewById(R.id.city_community_back);
		communitybackIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getActivity().finish();

			}
		});
		
		// A cached list is shown at once while the network request runs; getWorkListResponse
		// stores the cache only for page 1.
		List<Product> cache =  CacheHelper.getOldRecommendProductResponseCache(communityId);
		if( cache != null )
			recommendListAdapter.display(cache);
		return view;
	}
	
	/**
	 * Builds the three filter popups; styleGV and typeLV created here are the views that the style
	 * and room-type responses later give adapters.
	 */
	private void onCreateChoice(View view) {
		
		styleView = View.inflate(context, R.layout.recommend_style_popup_item, null);
		styleWindow = new PopupWindow(context);
		styleWindow.setFocusable(true);
		styleWindow.setContentView(styleView);
		styleWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		styleWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A non-null background lets the focusable popup close on an outside touch.
		styleWindow.setBackgroundDrawable(new ColorDrawable());
		
		styleGV = (GridView) styleView.findViewById(R.id.style_choice_grid);
		styleWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// However the popup closes, its checkbox is unchecked, so the checkbox and the
				// window stay in step.
				chooseStyleCB.setChecked(false);
			}
		});
		styleGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position maps straight into workStyleResponse.getResult(), because the grid
				// adapter was built from that same list with "不限" at index 0.
				chooseStyleCB.setText(workStyleResponse.getResult().get(position).getName()+"  ");
				chooseStyleCB.setChecked(false);

				// Tapping the filter already applied only closes the popup and sends no request.
				if(position != currentStylePosition){//如果不是上次点击的则更换筛选样式
					if(position == 0){//选择不限，所以要去掉设计风格id
						requestWorkMap.remove("design_type_id");
					}else{
						requestWorkMap.put("design_type_id", workStyleResponse.getResult().get(position).getId()+"");
					}
					// A changed filter starts paging again from page 1, so requestWorkList resets
					// act and community_id and drops page.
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
				// As with styles, position maps into workTypeResponse.getResult(), where index 0
				// is the "不限" entry.
				chooseTypeCB.setText(workTypeResponse.getResult().get(position).getName()+"  ");
				chooseTypeCB.setChecked(false);
				
				if(position != currentTypePosition){//如果不是上次点击的则更换筛选空间类型
					if(position == 0){//选择不限，所以要去掉房间类型id
						requestWorkMap.remove("room_type_id");
					}else{
						requestWorkMap.put("room_type_id", workTypeResponse.getResult().get(position).getId()+"");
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
		sortWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		sortWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		sortWindow.setBackgroundDrawable(new ColorDrawable());
		sortWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				chooseSortCB.setChecked(false);
			}
		});
		
		// Each direct child of the sort layout is cast to TextView, and its label text picks the
		// order_by value.
		for(int i=0;i<((ViewGroup)sortView).getChildCount();i++){
			((ViewGroup)sortView).getChildAt(i).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					chooseSortCB.setText(((TextView)v).getText().toString()+"  ");
					chooseSortCB.setChecked(false);
					
					if(!currentSortPosition.equals(((TextView)v).getText().toString())){//如果不是上次点击的则更换排序方式
						// For example, tapping "最热" stores order_by=hot and tapping "不限" removes
						// the key; a label matching none of the four leaves the map as it is but
						// still reloads.
						if("不限".equals(((TextView)v).getText().toString())){
							requestWorkMap.remove("order_by");
						}else if("按时间".equals(((TextView)v).getText().toString())){
							requestWorkMap.put("order_by", "time");
						}else if("最热".equals(((TextView)v).getText().toString())){
							requestWorkMap.put("order_by", "hot");
						}else if("最好".equals(((TextView)v).getText().toString())){
							requestWorkMap.put("order_by", "best");
						}
						pageNum = 1;
						currentSortPosition = ((TextView)v).getText().toString();
						startRefresh();
						requestWorkList();
					}
				}
			});
			
		}
	}



	@Override
	protected void initData() {
        // Posted to the view's queue so the spinner is switched on after the view has been laid
        // out.
        refreshLayout.post(new Runnable() {
			@Override
			public void run() {
                refreshLayout.setRefreshing(true);
			}
		});
		// A shared placeholder entry named "不限"; it is put at index 0 of both the style list and
		// the room-type list.
		workStyle = new WorkStyle();
		workStyle.setName("不限");
		requestWorkList();
		requestWorkStyleList();
		requestWorkRoomTypeList();
		onCreateChoice(fragmentView);
	}
	
	/**
	 * 请求方案列表
	 */
	private void requestWorkList() {
		// Page 1 sets act and community_id again and removes page; later pages only add page and
		// keep every other key from earlier requests.
		if (pageNum == 1) {
			requestWorkMap.put("act", "works_list"); // 方案列表
			requestWorkMap.put("community_id", communityId+"");
			requestWorkMap.remove("page");
		} else {
			requestWorkMap.put("page", pageNum + "");
		}
		// hall and status are sent with the same fixed values on every works request.
		requestWorkMap.put("hall", "2");
		requestWorkMap.put("status", "1");
		HomebarApplication.aiiRequest.get(requestWorkMap, aiiResponseCallback, CODE_WORK_LIST);
	}
	
	/**
	 * 请求方案风格列表
	 */
	private void requestWorkStyleList() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("act", "design_types_list");
		map.put("community_id", communityId+"");
		HomebarApplication.aiiRequest.get(map, aiiResponseCallback, CODE_WORK_STYLE_LIST);
	}
	/**
	 * 请求方案空间类型列表
	 */
	private void requestWorkRoomTypeList() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("act", "work_to_room");
		map.put("community_id", communityId +"");
		HomebarApplication.aiiRequest.get(map, aiiResponseCallback, CODE_WORK_ROOM_TYPE_LIST);
	}

	/**
	 * Shared by all three request types; onFinished stops the refresh spinner after any of them
	 * ends.
	 */
	AIIResponseCallback<String> aiiResponseCallback = new AIIResponseCallback<String>() {

		@Override
		public void onFinished(int id) {
			stopRefresh();
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback, int id) {
			// Only a failed works-list request lowers pageNum, and never below 1.
			if (id == CODE_WORK_LIST) {
				refreshLayout.setLoading(false);
				if (pageNum > 1) {
					pageNum--;
				}
			}
		}

		@Override
		public void onSuccess(String content, int id) {
			switch (id) {
			case CODE_WORK_LIST:
				getWorkListResponse(content);
				break;
			case CODE_WORK_STYLE_LIST:
				getWorkStyleListResponse(content);
				break;
			case CODE_WORK_ROOM_TYPE_LIST:
				getWorkRoomTypeListResponse(content);
			default:
				break;
			}
		}
	};

	/** 方案列表信息 */
	private void getWorkListResponse(String content) {
		// Stays false unless the response has error code 0; the finally block uses it to undo the
		// page increment.
		boolean loaded = false;
		try {
			WorksListResponse worksListResponse = JSON.parseObject(content,
					WorksListResponse.class);
			if(worksListResponse.getError() == 0){
				// A non-empty next_page string means another page can be loaded.
				if (worksListResponse.getResult().getNext_page() != null
						&& worksListResponse.getResult().getNext_page().length() > 0) {
					hasNextPage = true;
				} else {
					hasNextPage = false;
				}
				List<Product> products  = worksListResponse.getResult().getWorks_list();
				// Page 1 replaces the whole list and caches the raw JSON; later pages add to the
				// end.
				if (pageNum == 1) {
                    recommendListAdapter.display(products);
					CacheHelper.putOldRecommendProductResponseCache(communityId,content);
				} else {
                    recommendListAdapter.add(products);
				}
				loaded = true;
			}else if(worksListResponse.getError() == 2004){
				// Error 2004 clears the displayed list and refreshes the adapter.
				recommendListAdapter.display(new ArrayList<Product>());
				recommendListAdapter.notifyDataSetChanged();
			}else if(worksListResponse.getMessage().trim()!=null&&worksListResponse.getMessage().trim().length()>0){
				ToastUtil.show(context, worksListResponse.getMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			stopRefresh();
			refreshLayout.setLoading(false);
			// After a first-page load the list scrolls to the top, so a new filter result starts
			// from its first item.
			if (pageNum == 1) {
                recommendLV.setSelection(0);
			}
			// Covers a parse failure or a non-zero error code on a load-more, where onError was
			// not called.
			if (!loaded && pageNum > 1) {
				pageNum--;
			}
		}
	}
	
	private WorkStyleResponse workStyleResponse;
	private WorkStyle workStyle;
	/** 方案风格列表信息 */
	private void getWorkStyleListResponse(String content) {
		try {
			workStyleResponse = JSON.parseObject(content,
					WorkStyleResponse.class);
			if(workStyleResponse.getError() == 0){
				// Inserting the placeholder moves every server entry down by one, so grid position
				// n matches result index n.
				workStyleResponse.getResult().add(0, workStyle);
				styleGridAdapter = new StyleGridAdapter(context,workStyleResponse.getResult());
				styleGV.setAdapter(styleGridAdapter);
			}else if(workStyleResponse.getMessage().trim()!=null&&workStyleResponse.getMessage().trim().length()>0){
				ToastUtil.show(context, workStyleResponse.getMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			stopRefresh();
			refreshLayout.setLoading(false);
		}
	}
	private WorkStyleResponse workTypeResponse;
	/** 方案空间类型列表信息 */
	private void getWorkRoomTypeListResponse(String content) {
		try {
			// Room types are parsed with the same WorkStyleResponse type as styles and use the
			// same placeholder.
			workTypeResponse = JSON.parseObject(content,
					WorkStyleResponse.class);
			if(workTypeResponse.getError() == 0){
				workTypeResponse.getResult().add(0, workStyle);
				typeListAdapter = new RecommendTypeListAdapter(context,workTypeResponse.getResult());
				typeLV.setAdapter(typeListAdapter);
			}else if(workTypeResponse.getMessage().trim()!=null&&workTypeResponse.getMessage().trim().length()>0){
				ToastUtil.show(context, workTypeResponse.getMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			stopRefresh();
			refreshLayout.setLoading(false);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking any box unchecks the other two, and their dismiss branches close any open
		// popup, so at most one popup is shown.
		if(buttonView.getId() == R.id.recommend_style_cb){//风格选择
			
			if(isChecked){//选中
				chooseTypeCB.setChecked(false);
				chooseSortCB.setChecked(false);
				if (!styleWindow.isShowing())
					styleWindow.showAsDropDown(checkLL);
			}else{//没选中
				if (styleWindow.isShowing())
					styleWindow.dismiss();
			}
		}else if(buttonView.getId() == R.id.recommend_type_cb){//空间类型选择
			
			if(isChecked){//选中
				chooseStyleCB.setChecked(false);
				chooseSortCB.setChecked(false);
				if (!typeWindow.isShowing())
					typeWindow.showAsDropDown(checkLL);
			}else{//没选中
				if (typeWindow.isShowing())
					typeWindow.dismiss();
			}
		}else if(buttonView.getId() == R.id.recommend_sort_cb){//排序选择
			
			if(isChecked){//选中
				chooseStyleCB.setChecked(false);
				chooseTypeCB.setChecked(false);
				if (!sortWindow.isShowing())
					sortWindow.showAsDropDown(checkLL);
			}else{//没选中
				if (sortWindow.isShowing())
					sortWindow.dismiss();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.recommend_search){//跳转搜索界面
			Intent intent=new Intent(getActivity(),SearchActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	

	/** 关闭刷新 */
	private void stopRefresh() {
		// Changes the spinner state only when it differs; startRefresh below does the same for
		// switching it on.
		if (refreshLayout.isRefreshing())
			refreshLayout.setRefreshing(false);
	}
	
	private void startRefresh() {
		if (!refreshLayout.isRefreshing())
			refreshLayout.setRefreshing(true);
	}
	/**
	 * Stores the arguments that onCreate reads back under the same keys.
	 */
	public static OldRemcendFragment newInstanceRecommend(String communityName, long communityId) {
		
		 Bundle  bundle =new Bundle();
		 bundle.putString("communityName", communityName);
	     bundle.putLong("communityId", communityId);
		 OldRemcendFragment  recommendFragment =new OldRemcendFragment();
		 recommendFragment.setArguments(bundle);
		return recommendFragment;
	}

}
