/*
 * Collects room photos for the house being customised. Each row pairs a space type with up to nine
 * images, and the sample, room and button items of a HousePicAdapter call back into this fragment.
 * The UploadHouse comes from the host CustomHouseActivity, so rows already saved on it reappear
 * when the step is reopened. Space types are fetched from the server on first use and cached
 * statically, and needNewRoom uses that cache to decide when a blank row may be appended. The next
 * button copies finished rooms onto the house and moves to SubmitHouseFrag.
 */
package com.gartenix.homebar.ui.customhouse;

import com.gartenix.homebar.constant.Constant;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.gartenix.homebar.adapter.RoomPic;
import com.gartenix.homebar.adapter.housepic.BtnType;
import com.gartenix.homebar.adapter.housepic.HousePicAdapter;
import com.gartenix.homebar.adapter.housepic.RoomPicType;
import com.gartenix.homebar.adapter.housepic.SampleType;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.SpaceResult;
import com.gartenix.homebar.model.UploadHouse;
import com.gartenix.homebar.packet.SpaceListResponse;
import com.gartenix.homebar.ui.CustomHouseActivity;
import com.gartenix.homebar.ui.SeeImgActivity;
import com.gartenix.homebar.ui.WebActivity;
import com.gartenix.homebar.ui.base.BaseFrag;
import com.gartenix.homebar.ui.dlg.ChooseItemDlgFrag;
import com.gartenix.homebar.utils.IntentHelper;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.jalvenex.homebar.R;

import core.mate.util.DataUtil;
import core.mate.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class HousePicFragment extends BaseFrag implements View.OnClickListener,
		RoomPicType.OnRoomPicListener, SampleType.OnSampleListener, BtnType.OnBtnListener {

	private HousePicAdapter adapter;

	private RecyclerView recyclerView;
	private static int REQUEST_SINGLE_PIC = 1;

	private static int REQUEST_MULTI_PIC = 2;
	/**
	 * Static, so space types fetched once stay cached across fragment instances; null means they
	 * are not loaded yet, and both needNewRoom and onChoseRoomType branch on that.
	 */
	private static List<SpaceResult> roomTypeResults;

	private CustomHouseActivity activity;

	private UploadHouse house;
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		this.activity = (CustomHouseActivity) getContext();
		this.house = activity.getHouse();
		View rootView = inflater.inflate(R.layout.fragment_housepic, container,
				false);
        rootView.findViewById(R.id.back).setOnClickListener(this);
		recyclerView = (RecyclerView) rootView
				.findViewById(R.id.recyclerView_fragment_customHousePic_imgDesc);
		
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				
                // 拖动列表时清除输入框的焦点
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) 
                {                	
					View view = activity.getCurrentFocus(); 
					if (view != null) {
						view.clearFocus();
					}
                }

			}
		});

		adapter = new HousePicAdapter();
		adapter.sampleType.setListener(this);
		adapter.roomPicType.setOnRoomPicListener(this);
		adapter.btnType.setListener(this);

		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.setAdapter(adapter);

		// Rows stored on the house are shown first and a blank row is added only after that, so
		// needNewRoom sees the restored count.
		adapter.refresh(house.getRoomPics());
		if (needNewRoom()) {
			adapter.addNewRoom();
		}
		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result is inspected: the returned URI is turned into a path and a
		// toast is shown when it is not a readable regular file.
		if (resultCode == Activity.RESULT_OK) {
			Uri uri = data.getData();
			String path = IntentHelper.getPathFromUri(uri);
			File file = new File(path);
			if (!file.isFile() || !file.canRead()) {
				ToastUtil.show("图片不可用或者已被删除");
			}

		}
	}

	@Override
	public void checkSample() {
		WebActivity.start(getContext(), "业主实景图提交说明",
				"http://" + Constant.SERVER_IP + "/realmap_explain.html");
	}

	@Override
	public void onChoseMorePic(int position, final RoomPic roomPic) {
		FunctionConfig.Builder builder = new FunctionConfig.Builder();
		builder.setEnableEdit(false);// 编辑功能
		builder.setEnableCamera(true);// 相机功能
		// Caps the picker so a room holds at most nine images; a room that already has 4 lets the
		// user pick up to 5 more.
		int size = 9 - DataUtil.getSize(roomPic.getImgFile());
		builder.setMutiSelectMaxSize(size);
		GalleryFinal.openGalleryMuti(REQUEST_MULTI_PIC, builder.build(),
				new GalleryFinal.OnHanlderResultCallback() {

					@Override
					public void onHanlderSuccess(int reqeustCode,
							List<PhotoInfo> resultList) {
						int size = DataUtil.getSize(resultList);
						List<String> newImgs = null;
						for (int i = 0; i < size; i++) {
							PhotoInfo info = resultList.get(i);

							if (newImgs == null) {
								newImgs = new LinkedList<String>();
							}
							newImgs.add(info.getPhotoPath());
						}

						if (newImgs != null) {
							// addImg returning false is shown as a duplicate warning; the row is
							// refreshed either way, and a filled row may then allow a new blank
							// row.
							boolean added = roomPic.addImg(newImgs);
							if (!added) {
								ToastUtil.show("请勿重复添加图片");
							}
							adapter.refresh(roomPic);

						}
						if (needNewRoom()) {
							adapter.addNewRoom();
						}
					}

					@Override
					public void onHanlderFailure(int requestCode,
							String errorMsg) {
						// 选择图片失败！
					}
				});
	}

	@Override
	public void onSeePic(String path) {
		SeeImgActivity.start(getContext(), path);
	}

	@Override
	public void onRemovePic(int position, RoomPic roomPic, int picPosition) {
		// Removes by index from the room's own image list, then redraws every row because the
		// adapter is not told which item changed.
		roomPic.getImgFile().remove(picPosition);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onChoseRoomType(int position, final View anchor, final RoomPic room) {
		// With space types cached the menu opens at once; otherwise they are requested first, and
		// anchor and room are captured so the menu can open from the callback.
		if (roomTypeResults != null) {
			showChoseRoomMenu(anchor, room);
		} else {
			HashMap<String, String> params = new HashMap<>();
			params.put("act", "space_list");
			HomebarApplication.aiiRequest.get(params,
					new AIIResponseCallback<String>() {
						@Override
						public void onError(Throwable throwable, boolean b, int i) {
							super.onError(throwable, b, i);
							ToastUtil.show("网络连接不良");
						}

						@Override
						public void onSuccess(String s, int i) {
							super.onSuccess(s, i);
							try {
								SpaceListResponse resp = JSON
										.parseObject(s,
												SpaceListResponse.class);
								// Only a non-null list is cached and opens the menu; a null result
								// or a parse failure falls through to the server-error toast.
								roomTypeResults = resp.getResult();
								if (roomTypeResults != null) {
									showChoseRoomMenu(anchor, room);
									return;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							ToastUtil.show("服务器发生异常");
					
						}
					}, 0);
		}
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.back) {
			CustomHouseActivity activity = (CustomHouseActivity) getActivity();
			activity.back();
		}

	}

	@Override
	public void onNextBtnClick() {

		ArrayList<RoomPic> roomPics = null;
		// The adapter also holds sample and button items, so anything that is not a RoomPic is
		// skipped.
		Iterator<Object> iterable = adapter.getIterator();
		while (iterable.hasNext()) {
			Object item = iterable.next();
			if (!(item instanceof RoomPic)) {
				continue;
			}
			RoomPic roomPic = (RoomPic) item;
			// Complete rooms are collected, rooms reported all empty are skipped, and a
			// half-filled room stops the step with a toast before anything reaches the house.
			if (roomPic.isCompleted()) {
				if (roomPics == null) {
					roomPics = new ArrayList<RoomPic>();
				}
				roomPics.add(roomPic);
			} else if (!roomPic.isAllEmpty()) {
				ToastUtil.show("请补全空间类型和图片信息");
				return;
			}
		}
		if (DataUtil.isEmpty(roomPics)) {
			ToastUtil.show("请添加空间实景图");
			return;
		}
		house.setRoomPics(roomPics);
		this.activity.next(SubmitHouseFrag.class);
	}

	/**
	 * True when there are no rows, or when types are loaded, rows are fewer than types and the
	 * adapter agrees; with 3 types, 2 rows may grow to 3, but 3 rows never to 4.
	 */
	private boolean needNewRoom() {
		int count = adapter.getRoomCount();
		return count == 0 ||( (roomTypeResults != null) &&(count < roomTypeResults.size()) && adapter
				.needNewRoom());
	}

	private void showChoseRoomMenu(View anchor, final RoomPic room) {

		// Works on a copy so removing used types does not shrink the shared cache.
		final List<SpaceResult> menus = new ArrayList<SpaceResult>(
				roomTypeResults);

		Iterator<SpaceResult> iterable = menus.iterator();
		while (iterable.hasNext()) {
			SpaceResult s = iterable.next();
			// Types already used by a row are not offered; with types A, B, C and A taken, the
			// menu shows B and C.
			if (adapter.hasSpaceResult(s)) {
				iterable.remove();
			}
		}

		if (menus.isEmpty()) {
			ToastUtil.show("无可选户型");
			return;
		}

		String[] items = new String[menus.size()];
		int length = DataUtil.getSize(menus);
		for (int i = 0; i < length; i++) {
			items[i] = menus.get(i).getName();
		}
		ChooseItemDlgFrag
				.newInstance("选择空间类型", items)
				.setListener(new ChooseItemDlgFrag.OnItemListener() {
					@Override
					public void onItem(int position, String item) {
						// The dialog position indexes menus directly because items was filled in
						// the same order; in the B, C example, position 1 assigns C.
						room.setSpaceResult(menus.get(position));
					
						adapter.refresh(room);
						if (needNewRoom()) {
							adapter.addNewRoom();
						}
					}
				}).show(this);
	}

}
