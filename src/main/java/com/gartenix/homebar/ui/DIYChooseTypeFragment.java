/*
 * Lets the user pick a region through three linked wheels (province, city and district) loaded
 * from a local city database, and then a community and a house type fetched from the server, each
 * picked in a dialog anchored to the bottom of the screen. The chosen district id feeds the
 * community request, and the community id feeds the house-type request, so region_id, community_id
 * and house_type_id are refreshed down that chain as each step completes. The three summary
 * TextViews double as state: the placeholder "请选择" marks a step still open, and onClick checks
 * them in order before opening the next dialog or searching. When all three are set, the search
 * passes the ids and the isFromUnity flag to a DIYSearchResultFragment pushed on the back stack.
 */
package com.gartenix.homebar.ui;

import com.gartenix.homebar.ui.base.BaseFrag;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartenix.homebar.adapter.DIYWheelViewAdapter;
import com.gartenix.homebar.adapter.WheelViewHouseAdapter;
import com.gartenix.homebar.adapter.WheelViewHouseTypeAdapter;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.db.City;
import com.gartenix.homebar.db.CityDBUtils;
import com.gartenix.homebar.db.Region;
import com.gartenix.homebar.model.Community;
import com.gartenix.homebar.model.RegionResult;
import com.gartenix.homebar.packet.CommunityListResponse;
import com.gartenix.homebar.packet.HouseTypeResponse;
import com.gartenix.homebar.widget.wheelview.adapters.AbstractWheelTextAdapter;
import com.gartenix.homebar.widget.wheelview.views.OnWheelChangedListener;
import com.gartenix.homebar.widget.wheelview.views.OnWheelScrollListener;
import com.gartenix.homebar.widget.wheelview.views.WheelView;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.ToastUtil;
import com.jalvenex.homebar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;

public class DIYChooseTypeFragment extends BaseFrag implements OnClickListener {

	private FragmentManager fragmentManager;
	/**
	 * Each summary shows either the chosen name followed by two spaces or the placeholder "请选择";
	 * the checks trim before comparing, so the padding does not matter.
	 */
	private TextView chooseCityTV, chooseHouseTV, chooseTypeTV;
	private View chooseTypeSearch;
	private DIYSearchResultFragment diySearchResultFragment;
	private Dialog wheelCityDialog, wheelHouseDialog, wheelTypeDialog;
	private RegionResult regionResult;
	private CityDBUtils cityDBUtils;
	/**
	 * Backing lists for the city and district wheels; each is cleared and refilled in place when
	 * the database reports rows for that level.
	 */
	private List<Region> cityLists;
	private List<Region> districtList;
	private List<Community> communities;
	private LinearLayout chooseCityLL;
	private LinearLayout chooseHouseLL;
	private LinearLayout chooseHouseTypeLL;
	// city wheelviews
	private WheelView wheelViewProvince;
	private WheelView wheelViewCity;
	private WheelView wheelViewDistrict;
	// house wheelviews
	private WheelView wheelViewHouse;
	// house type wheelviews
	private WheelView wheelViewHouseType;
	/**
	 * Each id is held as a string. region_id stays null until the first district list arrives,
	 * after which it follows the district wheel.
	 */
	private String region_id;
	private String community_id;
	private String house_type_id;

	private boolean isFromUnity;
	/**
	 * Set to true only after a community response with error 0 is fully applied; it gates opening
	 * the community dialog.
	 */
	private boolean hasHouseData = false;

	private DIYWheelViewAdapter wheelViewProvinceAdapter;
	private DIYWheelViewAdapter wheelViewCityAdapter;
	private DIYWheelViewAdapter wheelViewDistrictAdapter;

	// house adapter
	private WheelViewHouseAdapter wheelViewHouseAdapter;
	// 户型
	private WheelViewHouseTypeAdapter wheelViewHouseTypeAdapter;
	// 厅
	private DIYWheelViewAdapter wheelViewHallNumAdapetr;
	// 室
	private DIYWheelViewAdapter wheelViewHouseNumAdapetr;

	private TextView typeCancelTV, typeConfirmTV;
	private String regionName;

	/**
	 * Request ids passed to aiiRequest.get and handed back to the callback so it can pick the
	 * parser.
	 */
	private static final int CODE_COMMUNITY = 1;
	private static final int CODE_HOUSE_TYPE = 2;

	@Override
	protected View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_choose_type, null);
		fragmentManager = getFragmentManager();
		chooseCityTV = (TextView) view.findViewById(R.id.choose_city_tv);
		chooseHouseTV = (TextView) view.findViewById(R.id.choose_house_tv);
		// 户型
		chooseTypeTV = (TextView) view.findViewById(R.id.choose_type_tv);
		chooseTypeSearch = view.findViewById(R.id.choose_type_search);
		chooseCityLL = (LinearLayout) view.findViewById(R.id.choose_city_ll);
		chooseHouseLL = (LinearLayout) view.findViewById(R.id.choose_house_ll);
		chooseHouseTypeLL = (LinearLayout) view.findViewById(R.id.choose_house_type_ll);

		// Every click on this screen, plus the type dialog's buttons, goes to this fragment's
		// onClick, which dispatches by view id.
		chooseTypeSearch.setOnClickListener(this);
		chooseCityLL.setOnClickListener(this);
		chooseHouseLL.setOnClickListener(this);
		chooseHouseTypeLL.setOnClickListener(this);
		view.findViewById(R.id.go_customHouse).setOnClickListener(this);
		view.findViewById(R.id.choose_type_back).setOnClickListener(this);
		return view;
	}

	@Override
	protected void initData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			isFromUnity = bundle.getBoolean("isFromUnity");
		}
		cityLists = new ArrayList<>();
		districtList = new ArrayList<>();
		// 创建城市弹窗
		onCreateDialogCity();
		// 创建楼盘弹窗
		onCreateDialogHouse();
		// 创建户型弹窗
		onCreateDialogHouseType();

		// The dialogs are built first because this listener writes into wheelViewCity and
		// wheelViewDistrict, which onCreateDialogCity looks up from the city dialog's layout.
		cityDBUtils = new CityDBUtils(getActivity());
		cityDBUtils.setCityInitListener(new CityDBUtils.CityInitListener() {

			@Override
			public void getCity(City city, int type) {
			}

			@Override
			public void getCitys(List<Region> citys, int type) {

				// The type tells which level the rows belong to, so one listener serves all three
				// wheels.
				switch (type) {
				case CityDBUtils.TYPE_PROVINCE:
					// 省数据
					initProvinceAdapter(citys);
					break;
				// Refills the city wheel, resets it to the first row, then asks for that city's
				// districts, so a province change repopulates both lower wheels.
				case CityDBUtils.TYPE_CITY:
					// 市数据
					cityLists.clear();
					cityLists.addAll(citys);
					wheelViewCityAdapter = new DIYWheelViewAdapter(context, cityLists, 0, 20, 12);
					wheelViewCity.setViewAdapter(wheelViewCityAdapter);
					wheelViewCity.setCurrentItem(0);
					// Needs at least one row; get(0) throws on an empty city list.
					cityDBUtils.initCities(cityLists.get(0).getRegionId(), CityDBUtils.TYPE_DISTRICT);
					break;
				// Setting region_id to the first district means confirming without scrolling the
				// district wheel still sends the id of the row shown.
				case CityDBUtils.TYPE_DISTRICT:
					// 区数据
					region_id = String.valueOf(citys.get(0).getRegionId());
					districtList.clear();
					districtList.addAll(citys);
					wheelViewDistrictAdapter = new DIYWheelViewAdapter(context, districtList, 0, 20, 12);
					wheelViewDistrict.setViewAdapter(wheelViewDistrictAdapter);
					wheelViewDistrict.setCurrentItem(0);
					break;
				default:
					break;
				}
			}
		});
		// Starts the cascade: provinces arrive in initProvinceAdapter, which loads the first
		// province's cities, whose branch above loads the first city's districts.
		cityDBUtils.initProvince();
	}

	/**
	 * Builds the adapters and listeners for all three region wheels. The province adapter wraps
	 * the passed list, while the city and district adapters wrap the shared lists, which are still
	 * empty here and filled later by the database listener.
	 */
	protected void initProvinceAdapter(final List<Region> citys) {
		wheelViewProvinceAdapter = new DIYWheelViewAdapter(context, citys, 0, 20, 12);
		wheelViewProvince.setVisibleItems(5);
		wheelViewProvince.setCurrentItem(0);
		wheelViewProvince.setViewAdapter(wheelViewProvinceAdapter);
		// Requesting the cities of the first province here fills the city wheel through the
		// TYPE_CITY branch without any scroll.
		cityDBUtils.initCities(citys.get(0).getRegionId(), CityDBUtils.TYPE_CITY);
		wheelViewProvince.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				setTextviewSize(wheelViewProvinceAdapter.getItemText(wheel.getCurrentItem()).toString(), wheelViewProvinceAdapter);
				cityDBUtils.initCities(citys.get(newValue).getRegionId());
			}
		});
		wheelViewProvince.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				setTextviewSize(wheelViewProvinceAdapter.getItemText(wheel.getCurrentItem()).toString(), wheelViewProvinceAdapter);
			}
		});

		// The TYPE_CITY branch later swaps in a new adapter; the listeners below read the field
		// when they fire, so they always see the latest adapter.
		wheelViewCityAdapter = new DIYWheelViewAdapter(context, cityLists, 0, 20, 12);
		wheelViewCity.setVisibleItems(5);
		wheelViewCity.setCurrentItem(0);
		wheelViewCity.setViewAdapter(wheelViewCityAdapter);
		wheelViewCity.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				setTextviewSize(wheelViewCityAdapter.getItemText(wheel.getCurrentItem()).toString(), wheelViewCityAdapter);
				// getItemId turns the selected row into a region id, which reloads the district
				// wheel for that city.
				cityDBUtils.initCities(wheelViewCityAdapter.getItemId(newValue), CityDBUtils.TYPE_DISTRICT);
			}
		});
		wheelViewCity.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				setTextviewSize(wheelViewCityAdapter.getItemText(wheel.getCurrentItem()).toString(), wheelViewCityAdapter);
			}
		});
		wheelViewDistrictAdapter = new DIYWheelViewAdapter(context, districtList, 0, 20, 12);
		wheelViewDistrict.setVisibleItems(5);
		wheelViewDistrict.setCurrentItem(0);
		wheelViewDistrict.setViewAdapter(wheelViewDistrictAdapter);
		wheelViewDistrict.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				setTextviewSize(wheelViewDistrictAdapter.getItemText(wheel.getCurrentItem()).toString(), wheelViewDistrictAdapter);
				// Stores the selected district's id as a string; this is what the search and the
				// community request use.
				region_id = new StringBuilder().append(wheelViewDistrictAdapter.getItemId(newValue)).toString();
			}
		});
		wheelViewDistrict.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				setTextviewSize(wheelViewDistrictAdapter.getItemText(wheel.getCurrentItem()).toString(), wheelViewDistrictAdapter);
			}
		});

	}

	/**
	 * Builds the region dialog. Cancel only closes it, while confirm commits the district and
	 * starts the dependent requests.
	 */
	private void onCreateDialogCity() {
		wheelCityDialog = new Dialog(getActivity(), R.style.CustomDialog);
		wheelCityDialog.setContentView(R.layout.dialog_wheel_city);
		setDialogStyle(wheelCityDialog);
		TextView cancelTV = (TextView) wheelCityDialog.findViewById(R.id.wheel_city_cancel);
		TextView confirmTV = (TextView) wheelCityDialog.findViewById(R.id.wheel_city_confirm);
		cancelTV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				wheelCityDialog.dismiss();
			}
		});
		confirmTV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The house and type summaries are reset because their choices belonged to the
				// previous region.
				chooseCityTV.setText(wheelViewDistrictAdapter.getItemText(wheelViewDistrict.getCurrentItem()) + "  ");
				chooseHouseTV.setText("请选择");
				chooseTypeTV.setText("请选择");
				wheelCityDialog.dismiss();
				// 楼盘
				requestCommunityList();
				// 户型
				requestHouseTypeList();
			}
		});
		// These lookups run during initData, before initProvinceAdapter, which relies on the
		// wheels being non-null.
		wheelViewCity = (WheelView) wheelCityDialog.findViewById(R.id.diy_city_wheel);
		wheelViewProvince = (WheelView) wheelCityDialog.findViewById(R.id.diy_province_wheel);
		wheelViewDistrict = (WheelView) wheelCityDialog.findViewById(R.id.diy_distract_wheel);
	}

	/**
	 * Builds the community dialog; its wheel gets real content only once getCommunityListResponse
	 * installs an adapter.
	 */
	private void onCreateDialogHouse() {
		wheelHouseDialog = new Dialog(getActivity(), R.style.CustomDialog);
		wheelHouseDialog.setContentView(R.layout.dialog_wheel_house);
		setDialogStyle(wheelHouseDialog);
		TextView cancelTV = (TextView) wheelHouseDialog.findViewById(R.id.wheel_house_cancel);
		TextView confirmTV = (TextView) wheelHouseDialog.findViewById(R.id.wheel_house_confirm);
		cancelTV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				wheelHouseDialog.dismiss();
			}
		});
		confirmTV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming a community reloads house types for the community_id set by scrolling
				// or by the list load.
				chooseHouseTV.setText(wheelViewHouseAdapter.getItemText(wheelViewHouse.getCurrentItem()).toString() + "  ");
				wheelHouseDialog.dismiss();
				// 户型
				requestHouseTypeList();
			}
		});
		wheelViewHouse = (WheelView) wheelHouseDialog.findViewById(R.id.diy_house_wheel);
		wheelViewHouse.setVisibleItems(5);
		wheelViewHouse.setCurrentItem(0);
		// wheelViewHouseAdapter has not been assigned at this point; getCommunityListResponse
		// supplies the adapter later.
		wheelViewHouse.setViewAdapter(wheelViewHouseAdapter);
		wheelViewHouse.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				setTextviewSize(wheelViewHouseAdapter.getItemText(wheel.getCurrentItem()).toString(), wheelViewHouseAdapter);
				// Tracks the selected community's id so the next house-type request and the search
				// use it.
				community_id = new StringBuilder().append(wheelViewHouseAdapter.getItemId(newValue)).toString();
			}
		});
		wheelViewHouse.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				setTextviewSize(wheelViewHouseAdapter.getItemText(wheel.getCurrentItem()).toString(), wheelViewHouseAdapter);
			}
		});
	}

	/**
	 * Unlike the other dialogs, its cancel and confirm buttons are handled in the fragment's
	 * onClick.
	 */
	private void onCreateDialogHouseType() {
		wheelTypeDialog = new Dialog(getActivity(), R.style.CustomDialog);
		wheelTypeDialog.setContentView(R.layout.dialog_wheel_type);
		setDialogStyle(wheelTypeDialog);
		typeCancelTV = (TextView) wheelTypeDialog.findViewById(R.id.wheel_cancel_type);
		typeConfirmTV = (TextView) wheelTypeDialog.findViewById(R.id.wheel_confirm_type);
		wheelViewHouseType = (WheelView) wheelTypeDialog.findViewById(R.id.diy_wheel_house_type);
		typeCancelTV.setOnClickListener(this);
		typeConfirmTV.setOnClickListener(this);
		wheelViewHouseType.setVisibleItems(5);
		wheelViewHouseType.setCurrentItem(0);
		wheelViewHouseType.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				setTextviewSize(wheelViewHouseTypeAdapter.getItemText(wheel.getCurrentItem()).toString(), wheelViewHouseTypeAdapter);
				// Tracks the selected type's id for the search.
				house_type_id = new StringBuilder().append(wheelViewHouseTypeAdapter.getItemId(newValue)).toString();
			}
		});
		wheelViewHouseType.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				setTextviewSize(wheelViewHouseTypeAdapter.getItemText(wheel.getCurrentItem()).toString(), wheelViewHouseTypeAdapter);
			}
		});
		// Runs while the dialog is built, before any community is chosen, so it sends whatever
		// community_id holds then.
		requestHouseTypeList();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.choose_type_back) {
			// 返回
			DIYActivity activity = (DIYActivity) getActivity();
			if (activity.isRequestId) {
				activity.finish();
			} else {
				activity.onBackPressed();
			}
		} else if (v.getId() == R.id.go_customHouse) {
			// 跳转到自定义
			startActivity(new Intent(getContext(), CustomHouseActivity.class));
		} else if (v.getId() == R.id.choose_city_ll) {
			// 弹出城市wheel
			wheelCityDialog.show();
		} else if (v.getId() == R.id.choose_house_ll) {
			// 弹出楼盘wheel
			if (hasHouseData) {
				if ("请选择".equals(chooseCityTV.getText().toString().trim())) {
					ToastUtil.show(context, "请先选择所在的城市");
				} else {
					wheelHouseDialog.show();
				}
			} else {
				ToastUtil.show(context, "请先选择所在的城市");
			}
		} else if (v.getId() == R.id.choose_house_type_ll) {
			// 弹出户型wheel
			if ("请选择".equals(chooseCityTV.getText().toString().trim())) {
				ToastUtil.show(context, "请先选择所在的城市");
			} else if ("请选择".equals(chooseHouseTV.getText().toString().trim())) {
				ToastUtil.show(context, "请先选择所在的楼盘");
			} else {
				wheelTypeDialog.show();
			}
		} else if (v.getId() == R.id.wheel_cancel_type) {
			wheelTypeDialog.dismiss();
		} else if (v.getId() == R.id.wheel_confirm_type) {
			// Only the label changes here; house_type_id was already set by scrolling or by the
			// list load.
			chooseTypeTV.setText(wheelViewHouseTypeAdapter.getItemText(wheelViewHouseType.getCurrentItem()) + "  ");
			wheelTypeDialog.dismiss();
		} else if (v.getId() == R.id.choose_type_search) {
			// 显示匹配结果fragment
			if ("请选择".equals(chooseCityTV.getText().toString().trim())) {
				ToastUtil.show(context, "请选择城市!");
			} else if ("请选择".equals(chooseHouseTV.getText().toString().trim())) {
				ToastUtil.show(context, "请选择楼盘!");
			} else if ("请选择".equals(chooseTypeTV.getText().toString().trim())) {
				ToastUtil.show(context, "请选择户型!");
			} else {
				FragmentTransaction ft = fragmentManager.beginTransaction();
				// The result fragment is created once and reused, getting fresh arguments on each
				// search.
				if (diySearchResultFragment == null) {
					diySearchResultFragment = new DIYSearchResultFragment();
				}
				if (region_id == null) {
					// Falls back to the first city's id; requires cityLists to be non-empty.
					region_id = new StringBuilder().append(cityLists.get(0).getRegionId()).toString();
				}
				Bundle bundle = new Bundle();
				bundle.putString("region_id", region_id);
				bundle.putString("community_id", community_id);
				bundle.putString("house_type_id", house_type_id);
				bundle.putBoolean("isFromUnity", isFromUnity);
				diySearchResultFragment.setArguments(bundle);
				// add, rather than replace, leaves this fragment underneath, and the back-stack
				// entry lets Back pop the results.
				ft.add(R.id.diy_content, diySearchResultFragment);
				ft.addToBackStack(null);
				ft.commit();
			}
		}
	}

	/**
	 * 更新字体大小
	 * 
	 * @param curriteItemText
	 * @param adapter
	 */
	private void setTextviewSize(String curriteItemText, AbstractWheelTextAdapter adapter) {

		// Walks the item views the adapter holds now and sets those whose text equals the selected
		// text to size 20 and the rest to 12. Matching is by text, so with rows "A", "B", "B" and
		// "B" selected, both "B" rows become 20 and "A" becomes 12.
		ArrayList<View> arrayList = adapter.getTextViews();
		int size = arrayList.size();
		for (int i = 0; i < size; i++) {
			TextView textvew = (TextView) arrayList.get(i);
			String currentText = textvew.getText().toString();

			if (curriteItemText.equals(currentText)) {
				textvew.setTextSize(20);
			} else {
				textvew.setTextSize(12);
			}
		}
	}

	/**
	 * 设置弹窗样式
	 * 
	 * @param dialog
	 */
	private void setDialogStyle(Dialog dialog) {
		// The dialog is anchored to the bottom and stretched to the full display width. Outside
		// taps are ignored, so only its own buttons close it.
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = display.getWidth();
		dialog.getWindow().setAttributes(params);
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 设置wheelyView
	 */
	private void setWheelView(final WheelView wheelView, final DIYWheelViewAdapter wheelViewAdapter) {
		// Configures a wheel with five visible rows, starting at index 2, and the same text-size
		// updates used by the other wheels.
		wheelView.setVisibleItems(5);
		wheelView.setCurrentItem(2);
		wheelView.setViewAdapter(wheelViewAdapter);
		wheelView.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				setTextviewSize(wheelViewAdapter.getItemText(wheel.getCurrentItem()).toString(), wheelViewAdapter);
			}
		});
		wheelView.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				setTextviewSize(wheelViewAdapter.getItemText(wheel.getCurrentItem()).toString(), wheelViewAdapter);
			}
		});
	}

	AIIResponseCallback<String> aiiResponseCallback = new AIIResponseCallback<String>() {

		@Override
		public void onFinished(int requestId) {
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback, int requestId) {
			// Closes the progress dialog that either request method opened and reports a network
			// failure.
			progressDialog.dismiss();
			ToastUtil.show(context, "网络连接失败");
		}

		@Override
		public void onSuccess(String content, int requestId) {
			// Both requests share this callback, and the request id passed to aiiRequest.get
			// decides which parser runs. Errors close the progress dialog in onError; cancellations
			// do nothing, so the dialog stays up for those requests.
			switch (requestId) {
			case CODE_COMMUNITY:
				getCommunityListResponse(content);
				break;
			case CODE_HOUSE_TYPE:
				getHouseTypeListResponse(content);
				break;
			}
		}

		@Override
		public void onCancelled(Callback.CancelledException cex, int requestId) {

		}
	};

	/**
	 * 请求楼盘列表
	 */
	private void requestCommunityList() {
		// Shown here and dismissed in the parser's finally block or in onError.
		progressDialog.show();
		HashMap<String, String> map = new HashMap<>();
		map.put("act", "get_community");
		// StringBuilder.append on a null String writes the text "null", so a request sent before
		// any district has loaded carries that text.
		map.put("region_id", new StringBuilder().append(region_id).toString());
		HomebarApplication.aiiRequest.get(map, aiiResponseCallback, CODE_COMMUNITY);
	}

	/**
	 * 请求户型
	 */
	private void requestHouseTypeList() {
		progressDialog.show();
		HashMap<String, String> map = new HashMap<>();
		map.put("act", "room_types_list");
		// Same pattern as the community request: a null community_id is sent as the text "null".
		map.put("community_id", new StringBuilder().append(community_id).toString());
		HomebarApplication.aiiRequest.get(map, aiiResponseCallback, CODE_HOUSE_TYPE);
	}

	/**
	 * 楼盘数据
	 * @param content
	 */
	private void getCommunityListResponse(String content) {
		// On error 0 it installs a new community adapter, preselects the first community's id and
		// enables the community dialog. Code 2004 means no communities, and any other code shows
		// the server message if it is not blank. With error 0 and an empty list, get(0) throws
		// before hasHouseData is set, so the flag keeps its old value. The finally block closes
		// the progress dialog on every path.
		try {
			CommunityListResponse listResponse = JSON.parseObject(content, CommunityListResponse.class);
			if (listResponse.getError() == 0) {
				communities = listResponse.getCommunitys();
				wheelViewHouseAdapter = new WheelViewHouseAdapter(context, communities, 0, 20, 12);
				wheelViewHouse.setViewAdapter(wheelViewHouseAdapter);
				community_id = new StringBuilder().append(communities.get(0).getCommunity_id()).toString();
				hasHouseData = true;
			} else if (listResponse.getError() == 2004) {
				ToastUtil.show(context, "暂无楼盘数据!");
				hasHouseData = false;
			} else {
				if (listResponse.getMessage().trim() != null && listResponse.getMessage().trim().length() > 0) {
					ToastUtil.show(getActivity(), listResponse.getMessage());
				}
				hasHouseData = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			progressDialog.dismiss();
		}
	}

	/**
	 * Mirrors the community parser: on error 0 it installs a new type adapter and preselects the
	 * first type's id. Otherwise, or on a parse failure, the previous adapter and house_type_id
	 * stay, and the progress dialog is always closed.
	 */
	private void getHouseTypeListResponse(String content) {
		try {
			HouseTypeResponse houseTypeResponse = JSON.parseObject(content, HouseTypeResponse.class);
			if (houseTypeResponse.getError() == 0) {
				wheelViewHouseTypeAdapter = new WheelViewHouseTypeAdapter(context, houseTypeResponse.getResult(), 0, 20, 12);
				wheelViewHouseType.setViewAdapter(wheelViewHouseTypeAdapter);
				house_type_id = new StringBuilder().append(houseTypeResponse.getResult().get(0).getId()).toString();
			} else {
				if (houseTypeResponse.getMessage().trim() != null && houseTypeResponse.getMessage().trim().length() > 0) {
					ToastUtil.show(getActivity(), houseTypeResponse.getMessage());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			progressDialog.dismiss();
		}
	}
}
