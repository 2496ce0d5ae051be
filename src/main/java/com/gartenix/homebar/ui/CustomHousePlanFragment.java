/*
 * Handles the step of the custom-house flow where the user supplies a single floor-plan image,
 * kept as a file path on the UploadHouse owned by CustomHouseActivity. Tapping the image opens a
 * one-photo gallery with the camera enabled; the callback stores the path only if the file exists
 * and is readable, then loads it into the preview. Delete clears both the preview and the stored
 * path, the view button opens the stored image, and "next" refuses to advance until a plan path is
 * set.
 */
package com.gartenix.homebar.ui;

import com.gartenix.homebar.constant.Constant;
import com.gartenix.homebar.ui.base.BaseFrag;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.gartenix.homebar.model.UploadHouse;
import com.gartenix.homebar.utils.LoadImageTools;
import com.gartenix.openapi.utils.ToastUtil;
import com.jalvenex.homebar.R;

import java.io.File;
import java.util.List;

/**
 * 定制版的平面图选择
 */
public class CustomHousePlanFragment extends BaseFrag {
	private static int REQUEST_SINGLE_PIC = 1;

	private TextView showSampleTxtView;
	private CustomHouseActivity activity;
	private ImageView imgView;
	private UploadHouse house;
	private Button nextBtn;
	private View seeBtn, deleteBtn;
	/**
	 * Loader that uses image_empty both as the placeholder and as the image for a failed load.
	 */
	private LoadImageTools imageTools = new LoadImageTools(
			R.drawable.image_empty, R.drawable.image_empty);

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The hosting context must be a CustomHouseActivity; the house is shared with the
		// activity, so a path set here stays there after this view is destroyed.
		activity = (CustomHouseActivity) getContext();
		house = activity.getHouse();
		View view = inflater.inflate(R.layout.fragment_customhouseplan,
				container, false);
		showSampleTxtView = (TextView) view
				.findViewById(R.id.textView_fragment_customHousePlan_sample);
		imgView = (ImageView) view
				.findViewById(R.id.imageView_fragment_customHouse_cover);
		nextBtn = (Button) view
				.findViewById(R.id.button_fragment_customHousePlan_next);
		seeBtn = view
				.findViewById(R.id.imageButton_fragment_customHousePlan_seePic);
		deleteBtn = view
				.findViewById(R.id.imageButton_fragment_customHousePlan_delete);
		showSampleTxtView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebActivity
						.start(getContext(), "业主平面图提交说明",
										"http://" + Constant.SERVER_IP + "/plan_explain.html");
			}
		});
		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomHouseActivity activity = (CustomHouseActivity) getContext();
				// Advancing depends only on a plan path being stored on the house, not on what the
				// preview currently shows.
				if (activity.getHouse().getPlanImg() != null) {
					activity.next(CustomHousePlanFragment.this.getClass());
				} else {
					ToastUtil.show(getContext(), "请先选择平面图");
				}
			}
		});
		imgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FunctionConfig.Builder functionConfigBuilder = new FunctionConfig.Builder();
				functionConfigBuilder.setEnableEdit(false);
				functionConfigBuilder.setEnableCamera(true);
				GalleryFinal.openGallerySingle(REQUEST_SINGLE_PIC,
						functionConfigBuilder.build(), callback);
			}
		});
		deleteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both the resource and the bitmap are cleared so the preview is emptied however
				// the image was set, and the stored path is nulled so "next" will block again.
				imgView.setImageResource(0);
				imgView.setImageBitmap(null);
				house.setPlanImg(null);
			}
		});
		seeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String img = house.getPlanImg();
				if(!TextUtils.isEmpty(img)){
					SeeImgActivity.start(activity, img);
				}
			}
		});
		// When the view is rebuilt, a plan chosen earlier is loaded back into the preview from the
		// house.
		if (!TextUtils.isEmpty(house.getPlanImg())) {
			String img = house.getPlanImg();
			imageTools.setLoadImage(img, imgView);
		}
		return view;
	}

	/**
	 * Shared gallery callback; only the first photo is used, and a null or empty result does
	 * nothing.
	 */
	private GalleryFinal.OnHanlderResultCallback callback = new GalleryFinal.OnHanlderResultCallback() {
		@Override
		public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
			PhotoInfo single = resultList != null && !resultList.isEmpty() ? resultList
					.get(0) : null;
			if (single != null) {
				String path = single.getPhotoPath();
				File file = new File(path);
				// A path whose file is missing or unreadable is rejected with a toast before the
				// house or the preview is touched.
				if (!file.isFile() || !file.canRead()) {
					ToastUtil.show(getContext(), "图片不可用或者已被删除");
					return;
				}
				activity.getHouse().setPlanImg(path);
				imageTools.setLoadImage(path, imgView);
			}
		}

		@Override
		public void onHanlderFailure(int requestCode, String errorMsg) {

		}
	};

}
