/*
 * First step of the custom-house flow, collecting a plan image, community name, city, house type
 * and area into the UploadHouse shared through CustomHouseActivity. Text fields write into house
 * through TextWatchers as the user types, the city and type dialogs write through their callbacks,
 * and the gallery picker writes the image path. initView fills the views back from house, so
 * returning to this step shows the earlier input. onClick dispatches by view id, and the next
 * button checks the fields in a fixed order, showing a toast for the first missing one before
 * moving on to HouseTypeFragment.
 */
package com.gartenix.homebar.ui.customhouse;

import com.gartenix.homebar.constant.Constant;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.gartenix.homebar.db.region.Region;
import com.gartenix.homebar.model.UploadHouse;
import com.gartenix.homebar.ui.CustomHouseActivity;
import com.gartenix.homebar.ui.WebActivity;
import com.gartenix.homebar.ui.base.BaseFrag;
import com.gartenix.homebar.ui.dlg.ChooseTypeDlgFrag;
import com.gartenix.homebar.ui.dlg.ChoseCityDlgFrag;
import com.gartenix.homebar.utils.LoadImageTools;
import com.gartenix.openapi.utils.ToastUtil;
import com.jalvenex.homebar.R;

import java.io.File;
import java.util.List;

/**
 * 自定义户型步骤1
 */
public class HouseInfoFragment extends BaseFrag implements View.OnClickListener {
	/**
	 * Request code handed to GalleryFinal for the single-picture pick.
	 */
	private static int REQUEST_SINGLE_PIC = 1;
	private LoadImageTools imageTools = new LoadImageTools(R.drawable.image_empty,
			R.drawable.image_empty);
	private CustomHouseActivity activity;
	private ImageView imgView;
	private UploadHouse house;
	private EditText curCommunityEditTxt;
	private TextView curCityTxtView;
	private TextView curHouseTypeView;
	private EditText curAreaEditTxt;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host must be CustomHouseActivity; house is the shared object the later steps read.
		activity = (CustomHouseActivity) getContext();
		house = activity.getHouse();
		View view = inflater.inflate(R.layout.fragment_customhouseplan,
				container,
				false);

		view.findViewById(R.id.textView_fragment_customHousePlan_sample)
				.setOnClickListener(this);
		view.findViewById(R.id.button_fragment_customHousePlan_next)
				.setOnClickListener(this);
		imgView = (ImageView) view
				.findViewById(R.id.imageView_fragment_customHouse_cover);
		imgView.setOnClickListener(this);
		if (!TextUtils.isEmpty(house.getPlanImg())) {
			String img = house.getPlanImg();
			imageTools.setLoadImage(img, imgView);
		}
		view.findViewById(R.id.back).setOnClickListener(this);

		view.findViewById(R.id.linearLayout_fragment_customHouseInfo_city)
				.setOnClickListener(this);
		view.findViewById(R.id.linearLayout_fragment_customHouseInfo_houseType)
				.setOnClickListener(this);

		curCommunityEditTxt =
				(EditText) view.findViewById(R.id.editText_fragment_customHouseInfo_curCommunityName);
		curCityTxtView =
				(TextView) view.findViewById(R.id.textView_fragment_customHouseInfo_cityName);
		curHouseTypeView =
				(TextView) view.findViewById(R.id.textView_fragment_customHouseInfo_houseType);
		curAreaEditTxt = (EditText) view.findViewById(R.id.editText_fragment_customHouseInfo_curAreaSize);
		// Watchers are added before the fields are filled below, so those setText calls also run
		// afterTextChanged and write the same values back into house.
		curCommunityEditTxt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence text, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence text, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable text) {
				house.setCommunity_name(text.toString());
			}
		});
		curAreaEditTxt.addTextChangedListener(new TextWatcher() {
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override public void afterTextChanged(Editable s) {
				// 只接受整数面积，无法解析时保留原值
				try {
					int area = Integer.parseInt(s.toString());
					house.setAreaSize("" + area);
				} catch (Exception e) {
				}
			}
		});
		curCommunityEditTxt.setText(house.getCommunity_name());//设置小区名
		String areaSize = house.getAreaSize();
		curAreaEditTxt.setText(areaSize);//设置面积
		String curCityRegionName = house.getCityRegionName();
		curCityTxtView.setText(curCityRegionName);//设置城市
		String curHouseTypeName = house.getHouseType();
		curHouseTypeView.setText(curHouseTypeName);//设置房型

		if (!TextUtils.isEmpty(house.getPlanImg())) {
			String path = house.getPlanImg();
			imageTools.setLoadImage(path, imgView);
		}
		return view;
	}



	/**
	 * All clickable views of this layout share this one listener and are told apart by id.
	 */
	@Override public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			activity.back();
		} else if (id == R.id.textView_fragment_customHousePlan_sample) {
			WebActivity.start(getContext(), "业主平面图提交说明", "http://" + Constant.SERVER_IP + "/plan_explain.html");
		} else if (id == R.id.button_fragment_customHousePlan_next) {
			// The image is tested only for null, while the text fields below are also rejected
			// when empty.
			if (house.getPlanImg() == null) {
				ToastUtil.show(getContext(), "请先选择平面图");
			} else if (TextUtils.isEmpty(house.getCommunity_name())) {
				ToastUtil.show(getContext(), "请输入楼盘名称");
			} else if (TextUtils.isEmpty(house.getCityRegionId())) {
				ToastUtil.show(getContext(), "请选择所在城市");
			} else if (TextUtils.isEmpty(house.getHouseType())) {
				ToastUtil.show(getContext(), "请选择户型");
			} else if (TextUtils.isEmpty(house.getAreaSize()) || "0".equals(house.getAreaSize())) {
				ToastUtil.show(getContext(), "请输入有效的户型面积");
			} else {
				activity.next(HouseTypeFragment.class);
			}
		} else if (id == R.id.imageView_fragment_customHouse_cover) {
			pickPic();
		} else if (id == R.id.linearLayout_fragment_customHouseInfo_city) {
			// The region id is stored as a string for the upload request, and the name is kept so
			// initView can show it again.
			ChoseCityDlgFrag.newInstance(false).setListener(new ChoseCityDlgFrag.OnCityListener() {
				@Override public boolean onCitySelected(Region region) {
					curCityTxtView.setText(region.getRegion_name());
					house.setCityRegionId(String.valueOf(region.getRegion_id()));
					house.setCityRegionName(region.getRegion_name());
					return false;
				}
			}).show(this);

		} else if (id == R.id.linearLayout_fragment_customHouseInfo_houseType) {
			new ChooseTypeDlgFrag().setListener(new ChooseTypeDlgFrag.OnTypeListener() {
				@Override public void onTypeSelected(String room, String hall) {
					// Room and hall are joined with no separator, and that single string is both
					// shown and sent as house_type.
					String roomAndHall = room + hall;
					curHouseTypeView.setText(roomAndHall);
					house.setHouseType(roomAndHall);
				}
			}).show(this);

		}
	}

	/**
	 * Editing is turned off and the camera is allowed, so the user can take a new photo or pick
	 * one from the gallery.
	 */
	private void pickPic() {
		cn.finalteam.galleryfinal.FunctionConfig.Builder builder =
				new cn.finalteam.galleryfinal.FunctionConfig.Builder();
		builder.setEnableEdit(false);
		builder.setEnableCamera(true);

		GalleryFinal.openGallerySingle(REQUEST_SINGLE_PIC,
				builder.build(),
				new GalleryFinal.OnHanlderResultCallback() {

					@Override
					public void onHanlderSuccess(int reqeustCode,
							List<PhotoInfo> resultList) {
						PhotoInfo photoInfo = null;
						if (resultList != null && !resultList.isEmpty()) {
							// Only the first returned photo is used.
							photoInfo = resultList.get(0);
						}
						if (photoInfo != null) {
							String path = photoInfo.getPhotoPath();
							File file = new File(path);
							// Only a readable regular file is accepted; otherwise a toast is shown
							// and the previous image stays in house.
							if (file.isFile() && file.canRead()) {
								// activity.getHouse() is the same object as the house field, so
								// the next step and the upload see this path.
								activity.getHouse().setPlanImg(path);
								imageTools.setLoadImage(path, imgView);
							} else
								ToastUtil.show(getContext(), "图片不可用或者已被删除");
						}
					}

					@Override
					public void onHanlderFailure(int requestCode, String errorMsg) {

					}

				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the reference to the host activity once the fragment is destroyed.
		activity = null;

	}
}
