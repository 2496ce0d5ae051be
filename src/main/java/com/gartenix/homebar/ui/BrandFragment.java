/*
 * Shows a paged list of suppliers in a pull-to-refresh list, filled first from rows stored in the
 * local database and then from the server. initData loads the stored Supplier rows and then calls
 * requestBrandList, which sends the "suppliers_list" action with the current page number. The
 * shared aiiResponseCallback routes replies tagged CODE_BRAND_LIST to getBrandListResponse. That
 * method replaces the list on page 1 or appends on later pages, saves the rows and clears both
 * refresh indicators. pageNum and hasNextPage are shared between the pull-down and load-more
 * listeners and the response handlers.
 */
package com.gartenix.homebar.ui;

import com.gartenix.homebar.ui.base.BaseFrag;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gartenix.homebar.adapter.BrandListAdapter;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.Supplier;
import com.gartenix.homebar.packet.SuppliersListResponse;
import com.gartenix.openapi.db.AIIDBManager;
import com.gartenix.openapi.enums.CombinationType;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.ToastUtil;
import com.gartenix.widget.CustomRefreshLayout;
import com.jalvenex.homebar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;

public class BrandFragment extends BaseFrag {

	
	// 页码
	private int pageNum = 1;
	// 分页
	private boolean hasNextPage = false;
	private CustomRefreshLayout customRefreshLayout;
	private ListView brandLV;
	private List<Supplier> suppliers;
	private BrandListAdapter adapter;
	private AIIDBManager aiidbManager;
	/************************************请求code*****************************************/
	private static final int CODE_BRAND_LIST = 1;

	@Override
	protected View initView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_brand, null);
		customRefreshLayout = (CustomRefreshLayout) view.findViewById(R.id.brand_refresh);
		aiidbManager = AIIDBManager.getInstance(getActivity());
		customRefreshLayout.setColorSchemeResources(R.color.swipe_color);
		customRefreshLayout.setOnRefreshListener(
				new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Pull-down restarts at page 1 so the reply replaces the list instead of
						// being appended to it.
						pageNum = 1;
						requestBrandList();
					}
				});
		customRefreshLayout.setOnLoadListener(
				new CustomRefreshLayout.OnLoadListener() {
					@Override
					public void onLoad() {
						// hasNextPage comes from the last successful reply; when it is false no
						// request is sent, so the loading indicator must be cleared here or it
						// would keep spinning.
						if(hasNextPage){
							++pageNum;
							requestBrandList();
						}
						else {

							customRefreshLayout.setLoading(false);
						}

					}
				});
		brandLV = (ListView) view.findViewById(R.id.brand_list);
		suppliers = new ArrayList<Supplier>(); 
		// The adapter wraps this same list object, so later code changes it in place and calls
		// notifyDataSetChanged rather than assigning a new list.
		adapter = new BrandListAdapter(context, suppliers);
		brandLV.setAdapter(adapter);
		brandLV.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent(context, BrandDetailActivity.class);
						// position is used directly as an index into suppliers, which lines up
						// because this code adds no header views to brandLV.
						intent.putExtra("supplier_id",suppliers.get(position).getId());
						context.startActivity(intent);
						}
				});
		return view;
	}

	@Override
	protected void initData() {
		try {
			// Stored rows show before the network reply arrives; a null result leaves the list
			// empty. Reflection exceptions are only logged, and the request below still runs.
			List<Supplier> suppliersCache =  aiidbManager.findAll(Supplier.class);
			if (suppliersCache != null){
				suppliers.clear();
				suppliers.addAll(suppliersCache);
				adapter.notifyDataSetChanged();
			}
		} catch (java.lang.InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// pageNum is still 1 here, so the reply replaces the stored rows.
		requestBrandList();
	}

	private void requestBrandList(){
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("act","suppliers_list");
		map.put("page",String.valueOf(pageNum));
		HomebarApplication.aiiRequest.get(map,aiiResponseCallback,CODE_BRAND_LIST);
	}

	private void getBrandListResponse(String content) {
		try {
			SuppliersListResponse suppliersListResponse = JSON.parseObject(content, SuppliersListResponse.class, CombinationType.YIFANGXIU_STYLE);
			if (suppliersListResponse.getError() == 0) {
                // A non-empty next_page value means more pages exist; null or an empty string ends
                // paging.
                if(suppliersListResponse.getNext_page()!=null && suppliersListResponse.getNext_page().length()>0)
                    hasNextPage = true;
                else
                    hasNextPage = false;
                // Example: after a pull-down pageNum is 1 and the result replaces the list; a
                // load-more that raised pageNum to 2 appends the second page after the first
                // page's rows.
                if(pageNum == 1){
					suppliers.clear();
					suppliers.addAll(suppliersListResponse.getResult());
					adapter.notifyDataSetChanged();
				}else {
					suppliers.addAll(suppliersListResponse.getResult());
					adapter.notifyDataSetChanged();
				}
				// Each successful page is saved so that initData can show it on the next start.
				aiidbManager.save(suppliersListResponse.getResult());
			} else {
				// On a non-zero error the list is left as it was, and a toast appears only when
				// the server sent a non-empty message.
				if (suppliersListResponse.getMessage() != null && suppliersListResponse.getMessage().length()>0){
					ToastUtil.show(context, suppliersListResponse.getMessage());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			// Running in finally clears both indicators even when parsing throws, for example on
			// content that is not valid JSON.
			stopRefresh();
			customRefreshLayout.setLoading(false);
		}
	}

	AIIResponseCallback<String> aiiResponseCallback = new AIIResponseCallback<String>() {
		@Override
		public void onSuccess(String content, int index) {
			switch (index){
				case CODE_BRAND_LIST:
					getBrandListResponse(content);
					break;
				default:
					break;
			}
		}

		// Errors stop the refresh indicators and step back a failed load-more page; cancellation
		// and finish are ignored.
		@Override
		public void onError(Throwable throwable, boolean b, int i) {
			if (i == CODE_BRAND_LIST) {
				// Stepping back makes the next load-more retry the same page: if fetching page 3
				// fails, pageNum returns to 2 and the next load asks for page 3 again. Page 1 is
				// never lowered.
				if (pageNum > 1)
					--pageNum;
				stopRefresh();
				customRefreshLayout.setLoading(false);
				if (throwable != null && throwable.getMessage() != null && throwable.getMessage().length() > 0)
					ToastUtil.show(context, throwable.getMessage());
			}
		}

		@Override
		public void onCancelled(Callback.CancelledException e, int i) {

		}

		@Override
		public void onFinished(int i) {

		}
	};

	private void stopRefresh(){
		// The check avoids resetting an indicator that is not showing.
		if (customRefreshLayout.isRefreshing())
			customRefreshLayout.setRefreshing(false);

	}

	private void startRefresh(){

		if(!customRefreshLayout.isRefreshing())
			customRefreshLayout.setRefreshing(true);
	}

	
}
