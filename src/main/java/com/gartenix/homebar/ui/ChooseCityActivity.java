/*
 * Shows a back button and a grid of cities fetched from the server. onCreate wires the views and
 * immediately sends a "get_region_list" request. On a reply with error 0, the parsed result
 * replaces cityList and a new grid adapter is built around it. Parse failures are only logged and
 * leave the grid as it was.
 */
package com.gartenix.homebar.ui;

import com.gartenix.homebar.ui.base.BaseActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.homebar.adapter.NewRecommendHotCityGridAdapter;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.RegoinListCity;
import com.gartenix.homebar.packet.NewRecommendCityListResponse;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.jalvenex.homebar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChooseCityActivity extends BaseActivity {

	private NewRecommendHotCityGridAdapter cityAdapter;
	private GridView chooseCityGridView;
	private TextView nowChooseCity;
	private TextView loactionCity;
	private ImageView chooseCityIv;
	private List<RegoinListCity> cityList = new ArrayList<RegoinListCity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activty_recommend_choose_activity);
		nowChooseCity = (TextView) findViewById(R.id.now_choose_city);
		loactionCity = (TextView) findViewById(R.id.location_city);
		chooseCityGridView = (GridView) findViewById(R.id.gridView_choose_city);
		chooseCityIv = (ImageView) findViewById(R.id.city_choose_back);
		chooseCityIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		requestRegionlist();
	}

	/**
	 * The request uses its own callback and a fixed tag of 0, so the reply needs no tag check.
	 */
	private void requestRegionlist() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("act", "get_region_list");
		HomebarApplication.aiiRequest.get(map,
				new AIIResponseCallback<String>() {

					@Override
					public void onSuccess(String content, int index) {
						super.onSuccess(content, index);
						try {
							NewRecommendCityListResponse regionListResponse = JSON
									.parseObject(content,
											NewRecommendCityListResponse.class);
							if (regionListResponse.getError() == 0) {
								// cityList is replaced rather than filled in place, which is why a
								// fresh adapter is built around the new list; a non-zero error
								// keeps whatever grid was already shown.
								cityList=regionListResponse.getResult();
								cityAdapter = new NewRecommendHotCityGridAdapter(
										ChooseCityActivity.this, cityList);
								chooseCityGridView.setAdapter(cityAdapter);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, 0);

	}
}
