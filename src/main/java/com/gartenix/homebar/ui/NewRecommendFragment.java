/*
 * Lists communities for a region. The last successful server reply is kept in private
 * SharedPreferences, so the list can be filled from cache as soon as the view is built.
 * requestWorkList sends get_work_community with the current regionId from initData (also called on
 * every resume), from pull-to-refresh, from a city pick result and from updateCityCommunityList.
 * On success it caches the raw reply and replaces the list in place. Failed requests, and error
 * codes other than 0 and 2004, schedule another attempt on refreshHandler, and onPause clears
 * those pending attempts.
 */
package com.gartenix.homebar.ui;

import com.gartenix.homebar.ui.base.BaseFrag;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.gartenix.homebar.adapter.NewRecommendListAdapter;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.NewCommunity;
import com.gartenix.homebar.packet.NewCommunityListResponse;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.widget.CustomRefreshLayout;
import com.jalvenex.homebar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class NewRecommendFragment extends BaseFrag implements CompoundButton.OnCheckedChangeListener, View.OnClickListener{

	private ImageView searchIV;
	private ListView recommendLV;
	private CustomRefreshLayout refreshLayout;
	private NewRecommendListAdapter adapter;
	private List<NewCommunity> communities;
	private RelativeLayout cityInformation;
	/**
	 * Request parameters shared across calls; both keys are overwritten on each call, so the map
	 * carries the latest regionId.
	 */
	private HashMap<String, String> requestWorkMap = new HashMap<String, String>();
	/**
	 * Starting region id, also the fallback when a city pick result lacks region_id.
	 */
	private int regionId = 76;
	/**
	 * Main-thread handler for the pending retry. onError and onSuccess clear it before posting, so
	 * only the latest retry stays queued.
	 */
	private Handler refreshHandler = new Handler();

	@Override
	protected View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.newfrecommendfragment, null);

		searchIV = (ImageView) view.findViewById(R.id.recommend_search_new);
		recommendLV = (ListView) view.findViewById(R.id.recommend_list_content_new);

		communities = new ArrayList<NewCommunity>();

		refreshLayout = (CustomRefreshLayout) view.findViewById(R.id.recommend_conetnt_refresh_new);
		refreshLayout.setColorSchemeResources(R.color.swipe_color);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				requestWorkList();
			}
		});
		searchIV.setOnClickListener(this);

		adapter = new NewRecommendListAdapter(getActivity(),communities);
		recommendLV.setAdapter(adapter);

		// The cache fills the list at once; the live request from initData then replaces it.
		SharedPreferences pref = getContext().getSharedPreferences("NewRecommendFragmentCache", Context.MODE_PRIVATE);
		String cache = pref.getString("cache", null);
		if (!TextUtils.isEmpty(cache)) {
			try {
				NewCommunityListResponse response = JSON.parseObject(cache, NewCommunityListResponse.class);
				// A cache that fails to parse is only logged, and the list stays empty until the
				// server replies.
				communities.addAll(response.getResult().getCommunity_list());
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return view;
	}

	@Override
	protected void initData() {
		requestWorkList();
	}


	@Override
	public void onResume() {
		super.onResume();
		initData();
	}

	@Override
	public void onPause() {
		super.onPause();
		refreshHandler.removeCallbacksAndMessages(null);
	}

	private void requestWorkList() {
		requestWorkMap.put("act", "get_work_community");
		requestWorkMap.put("city_id", regionId+"");
		HomebarApplication.aiiRequest.get(requestWorkMap,new AIIResponseCallback<String>() {
			@Override
			public void onError(Throwable error, boolean isOnCallback, int index) {
				refreshHandler.removeCallbacksAndMessages(null);

				// A failed request retries every 1.5 s until it succeeds or the fragment pauses;
				// onResume requests again.
				if (isResumed()) refreshHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						initData();
					}
				}, 1500);
			}

			@Override
			public void onSuccess(String content, int index) {
				super.onSuccess(content, index);
				refreshHandler.removeCallbacksAndMessages(null);
				// The fragment may be detached by the time the reply arrives; without a context,
				// neither the cache nor the toast can be used.
				if (getContext() == null) return;

				try {
					JSONObject json = new JSONObject(content);

					// org.json's getString also accepts a numeric error field and returns its
					// text, so 0 and "0" both count as success.
					if (json.getString("error").equals("0")) {

						SharedPreferences pref = getContext().getSharedPreferences("NewRecommendFragmentCache",Context.MODE_PRIVATE);
						// The raw reply is stored before model parsing, so it replaces the cache
						// even if parsing then fails.
						pref.edit().putString("cache", content).commit();

						NewCommunityListResponse newCommunityListResponse = JSON.parseObject(content, NewCommunityListResponse.class);
						// Cleared and refilled in place, because the adapter holds this list
						// instance.
						communities.clear();
						communities.addAll(newCommunityListResponse.getResult().getCommunity_list());
						adapter.notifyDataSetChanged();

					}else if(!json.getString("error").equals("2004") && isResumed()){
						refreshHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								initData();
							}
						}, 1500);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A JSON or parsing failure shows a toast and schedules no retry.
					Toast.makeText(getContext(), "服务器参数错误", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFinished(int index) {
				// Hides the pull-to-refresh spinner once the request has finished.
				stopRefresh();
			}
		},0);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	@Override
	public void onClick(View v) {
		// The city-chooser branch sends its pick to onActivityResult with request code 101.
		if (v.getId() == R.id.recommend_search_new) {
			Intent intent = new Intent(getActivity(),SearchActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}else if (v.getId() == R.id.rl_city_choose_information) {
			Intent intent = new Intent(getActivity(), ChooseCityActivity.class);
			startActivityForResult(intent,101);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any OK result is treated as a city pick, whatever its request code; region_id falls back
		// to 76 when absent.
		if (resultCode == Activity.RESULT_OK) {
			int resultCityId = data.getExtras().getInt("region_id",76);
			regionId = resultCityId;
			requestWorkList();
		}

	}

	private void stopRefresh() {
		if (refreshLayout.isRefreshing()) {
			refreshLayout.setRefreshing(false);
		}
	}

	private void startRefresh() {
		if (!refreshLayout.isRefreshing()) {
			refreshLayout.setRefreshing(true);
		}
	}

	/**
	 * Lets a host switch region directly, with the same effect as a city pick result.
	 */
	public void updateCityCommunityList(int regonIdinfo){
		regionId = regonIdinfo;
		requestWorkList();
	}

}
