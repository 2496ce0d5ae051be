/*
 * Walks the user through province, city and district lists read from a local region database and
 * returns the chosen place to the hosting activity. initData creates CityDBUtils, registers a
 * listener and asks for provinces. Each listener callback swaps the contents of the shared list
 * and refreshes the adapter. Tapping a row moves mPosition from 0 to 1 to 2 and asks for the next
 * level. A tap at level 2 sends back the joined city and district names plus the district's region
 * id.
 */
package com.gartenix.homebar.ui;

import com.gartenix.homebar.ui.base.BaseFrag;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gartenix.homebar.adapter.ChooseCityAdapter;
import com.gartenix.homebar.db.City;
import com.gartenix.homebar.db.CityDBUtils;
import com.gartenix.homebar.db.Region;
import com.gartenix.homebar.model.RegionResult;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.utils.ToastUtil;
import com.jalvenex.homebar.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseCityFragment extends BaseFrag {

	private CityDBUtils cityDBUtils;
	private ChooseCityAdapter chooseCityAdapter;
	private List<Region> list;
	private ListView cityListLV;
	private int currentPostion = 0;
	private int mPosition = 0;//省级列表：0，城市列表：1，区县列表：2
	/**
	 * Name of the city tapped at level 1, put in front of the district name in the result.
	 */
	private String region_name_city;
	/************************************请求code*****************************************/
	private static final int CODE_REGION_LIST = 1;

	@Override
	protected View initView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_choose_city, null);
		view.findViewById(R.id.choose_city_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		cityListLV = (ListView) view.findViewById(R.id.choose_city_list);
		list = new ArrayList<Region>();
		chooseCityAdapter = new ChooseCityAdapter(context, list);
		cityListLV.setAdapter(chooseCityAdapter);
		cityListLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// mPosition advances as soon as the request is made, while the rows change only
				// when the listener delivers the next level.
				if (mPosition==0) {
					cityDBUtils
							.initCities(list.get(position).getRegionId());
					mPosition = 1;
				} else if (mPosition==1) {
					// The city level passes TYPE_DISTRICT explicitly, while the province level
					// uses the one-argument form.
					cityDBUtils.initCities(list.get(position).getRegionId(),CityDBUtils.TYPE_DISTRICT);
					region_name_city = list.get(position).getRegionName();
					mPosition = 2;
				} else {
					Intent intent = new Intent();
					// Example: tapping a city named "A" and then a district named "B" returns
					// "AB"; no separator is added.
					intent.putExtra("city", region_name_city + list.get(position).getRegionName());
					// Only the district's id is returned; the province and city ids are not kept.
					intent.putExtra("regionId", list.get(position).getRegionId());
					getActivity().setResult(getActivity().RESULT_OK, intent);
					getActivity().finish();
				}

			}
		});
		return view;
	}

    @Override                                                                             
	protected void initData() {

		cityDBUtils = new CityDBUtils(getActivity());
		cityDBUtils
				.setCityInitListener(new CityDBUtils.CityInitListener() {
					@Override
					public void getCitys(List<Region> citys, int type) {

						// All three types replace the rows in the same way, so the type value does
						// not change what is shown.
						switch (type) {
						case CityDBUtils.TYPE_PROVINCE:
							list.clear();
							list.addAll(citys);
							chooseCityAdapter.notifyDataSetChanged();
							break;
						case CityDBUtils.TYPE_CITY:
							list.clear();
							list.addAll(citys);
							chooseCityAdapter.notifyDataSetChanged();
							break;
						case CityDBUtils.TYPE_DISTRICT:
							list.clear();
							list.addAll(citys);
							chooseCityAdapter.notifyDataSetChanged();
							break;

						default:
							break;
						}

					}

					@Override
					public void getCity(City city, int index) {

					}
				});
		// Provinces are requested first, which fills the list while mPosition is 0.
		cityDBUtils.initProvince();
	}

	private void getRegionListResponse(String content) {
		try {
			RegionResult regionResult = JSON.parseObject(content,
					RegionResult.class);
			// A toast appears only for a non-zero error with a non-blank message; a successful
			// reply changes nothing here.
			if (regionResult.getError() != 0) {
				if (regionResult.getMessage().trim() != null
						&& regionResult.getMessage().trim().length() > 0) {
					ToastUtil.show(context, regionResult.getMessage());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
				
	}
