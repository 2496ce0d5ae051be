/*
 * Collects the rooms of a custom house listing, where each row pairs one or more photos with a
 * room type, and saves the finished list back to the shared UploadHouse. The rows live only in a
 * RoomPicAdapter built from a copy of the house's list, and the RoomPicAdapter.OnRoomPicListener
 * callbacks edit that copy as the user picks, replaces, removes or views photos and chooses types.
 * The list of room types is fetched from the server on the first type tap and then cached; after
 * it arrives, each change may append one blank row via needNewRoom. The "next" button validates
 * the rows, writes them into the house and only then moves the activity on to SubmitHouseFrag.
 */
package com.gartenix.homebar.ui;

import com.gartenix.homebar.constant.Constant;
import com.gartenix.homebar.ui.base.BaseFrag;
import com.gartenix.homebar.ui.customhouse.SubmitHouseFrag;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.gartenix.homebar.adapter.RoomPic;
import com.gartenix.homebar.adapter.RoomPicAdapter;
import com.gartenix.homebar.adapter.SpaceTypeAdapter;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.SpaceResult;
import com.gartenix.homebar.model.UploadHouse;
import com.gartenix.homebar.packet.SpaceListResponse;
import com.gartenix.homebar.utils.IntentHelper;
import com.gartenix.homebar.widget.wheelview.adapters.AbstractWheelTextAdapter;
import com.gartenix.homebar.widget.wheelview.views.OnWheelChangedListener;
import com.gartenix.homebar.widget.wheelview.views.OnWheelScrollListener;
import com.gartenix.homebar.widget.wheelview.views.WheelView;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.ToastUtil;
import com.jalvenex.homebar.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CustomHousePicFragment extends BaseFrag implements
		View.OnClickListener, RoomPicAdapter.OnRoomPicListener {

	/**
	 * Working list of room rows shown in the list view; the house object is not updated from it
	 * until next() succeeds.
	 */
	private RoomPicAdapter adapter;
	private static int REQUEST_SINGLE_PIC = 1;
	private static int REQUEST_MULTI_PIC = 2;
	private CustomHouseActivity activity;
	private UploadHouse house;
	private ListView listView;
	/**
	 * Room types fetched once from the server; it stays null until the first successful
	 * "space_list" reply, and while null needNewRoom returns false, so no blank rows are appended.
	 */
	private List<SpaceResult> roomTypeResults;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The hosting context must be a CustomHouseActivity or this cast throws; the house
		// obtained from it is shared with the other steps of the flow.
		activity = (CustomHouseActivity) getContext();
		house = activity.getHouse();
		View view = inflater.inflate(R.layout.fragment_customhousepic,
				container, false);
		view.findViewById(R.id.textView_fragment_customHousePic_sample)
				.setOnClickListener(this);
		view.findViewById(R.id.button_customHousePic_next).setOnClickListener(
				this);
		listView = (ListView) view
				.findViewById(R.id.listView_fragment_customHousePic_imgDesc);
		// When the user starts dragging the list, whatever view currently holds focus in the
		// activity loses it; other scroll states are ignored.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
					View curFocusView = activity.getCurrentFocus();
					if (curFocusView != null) {
						curFocusView.clearFocus();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// A copy is made so that adapter edits leave the house's own list untouched until next()
		// saves it, though the RoomPic objects inside are shared. One empty RoomPic is appended as
		// the row where the user starts a new room, so the list is never empty.
		List<RoomPic> roomPics = house.getRoomPics();
		if (roomPics == null) {
			roomPics = new ArrayList<>();
		} else {
			roomPics = new ArrayList<>(roomPics);
		}
		roomPics.add(new RoomPic());
		listView.setAdapter(adapter = new RoomPicAdapter(roomPics)
				.setOnRoomPicListener(this));
		return view;
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			String path = IntentHelper.getPathFromUri(data.getData());
			File file = new File(path);
			if (!file.isFile() || !file.canRead()) {
				ToastUtil.show(getContext(), "图片不可用或者已被删除");
				return;
			}
		}
	}

	@Override
	public void onChoseMorePic(int position, final RoomPic roomPic) {
		// Opens a multi-select gallery with the camera allowed and at most 9 picks; the chosen
		// paths are appended to this row's images.
		FunctionConfig.Builder functionConfigBuilder = new FunctionConfig.Builder();
		functionConfigBuilder.setEnableEdit(false);
		functionConfigBuilder.setEnableCamera(true);
		functionConfigBuilder.setMutiSelectMaxSize(9);
		GalleryFinal.openGalleryMuti(REQUEST_MULTI_PIC,
				functionConfigBuilder.build(),
				new GalleryFinal.OnHanlderResultCallback() {
					@Override
					public void onHanlderSuccess(int reqeustCode,
							List<PhotoInfo> resultList) {
						// A null result counts as zero picks; newImgs stays null in that case, so
						// addImg is only called with at least one path.
						int resultSize = resultList != null ? resultList.size()
								: 0;
						List<String> newImgs = null;
						for (int i = 0; i < resultSize; i++) {
							PhotoInfo photo = resultList.get(i);
							if (newImgs == null) {
								newImgs = new LinkedList<>();
							}
							newImgs.add(photo.getPhotoPath());
						}

						if (newImgs != null) {
							roomPic.addImg(newImgs);
						}

						// After each change, either one blank row is appended (which also
						// refreshes the list) or the existing rows are just redrawn.
						if (needNewRoom()) {
							adapter.add(new RoomPic());
						} else {
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onHanlderFailure(int requestCode, String errorMsg) {

					}
				});
	}

	@Override
	public void onReplacePic(int position, final RoomPic roomPic,
			final int picPosition) {
		FunctionConfig.Builder functionConfigBuilder = new FunctionConfig.Builder();
		functionConfigBuilder.setEnableEdit(false);
		GalleryFinal.openGallerySingle(REQUEST_SINGLE_PIC,
				functionConfigBuilder.build(),
				new GalleryFinal.OnHanlderResultCallback() {
					@Override
					public void onHanlderSuccess(int reqeustCode,
							List<PhotoInfo> resultList) {
						// Only the first returned photo is used; a null or empty result leaves the
						// row unchanged.
						PhotoInfo single = resultList != null
								&& !resultList.isEmpty() ? resultList.get(0)
								: null;
						if (single != null) {
							String path = single.getPhotoPath();
							// The picPosition argument is the index into the image list, so it
							// must be a valid position in getImgFile() or set throws.
							roomPic.getImgFile().set(picPosition, path);
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onHanlderFailure(int requestCode, String errorMsg) {

					}
				});
	}

	@Override
	public void onSeePic(String path) {
		SeeImgActivity.start(getContext(), path);
	}

	@Override
	public void onRemovePic(int position, RoomPic roomPic, int picPosition) {
		// Same index rule as onReplacePic: picPosition selects which image to drop.
		roomPic.getImgFile().remove(picPosition);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onChoseRoomType(int position, final View anchor,
			final RoomPic room) {
		// Room types are requested at most once per successful load; later taps reuse the cached
		// list and open the picker directly.
		if (roomTypeResults != null) {
			showChoseRoomMenu(anchor, room);
		} else {
			Map<String, String> params = new HashMap<>();
			params.put("act", "space_list");
			HomebarApplication.aiiRequest
					.get(params, new AIIResponseCallback<String>() {
						@Override
						public void onError(Throwable arg0, boolean arg1,
								int postion) {
							super.onError(arg0, arg1, postion);
							ToastUtil.show(getContext(), "网络连接不良");
						}

						@Override
						public void onSuccess(String t, int postion) {
							super.onSuccess(t, postion);
							// A reply that fails to parse, or that parses without a result list,
							// falls through to the server-error toast, and roomTypeResults stays
							// null so the next tap requests again.
							try {
								SpaceListResponse response = JSON
										.parseObject(t,
												SpaceListResponse.class);
								roomTypeResults = response.getResult();
								if (roomTypeResults != null) {
									showChoseRoomMenu(anchor, room);
									return;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							ToastUtil.show(getContext(), "服务器发生异常");
						}
					}, 0);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.textView_fragment_customHousePic_sample) {
			WebActivity
					.start(getContext(), "业主实景图提交说明",
									"http://" + Constant.SERVER_IP + "/realmap_explain.html");
		} else if (id == R.id.button_customHousePic_next) {
			next();
		}
	}

	private void next() {
		// Validation runs on a copy of the adapter's data, so removing rows below does not change
		// what the list shows if the check fails.
		ArrayList<RoomPic> rooms = (ArrayList<RoomPic>) adapter.cloneData();
		List<RoomPic> badRooms = new ArrayList<>();
		boolean error = false;
		// Rows with no images and no type are skipped as blanks; rows with images but no type, or
		// a type but no images, stop the loop as incomplete. Example: [photos+type, photos only,
		// blank] stops at the second row with the incomplete-data toast, while [photos+type,
		// blank] drops the blank and saves one room.
		for (RoomPic room : rooms) {
			if ((room.getImgFile() == null || room.getImgFile().isEmpty())
					&& room.getSpaceResult() == null) {
				badRooms.add(room);
				continue;
			} else if ((room.getImgFile() != null && room.getSpaceResult() == null)
					|| ((room.getImgFile() == null || room.getImgFile().isEmpty()) && room.getSpaceResult() != null)) {
				error = true;
				break;
			}
		}
		if (error) {
			ToastUtil.show(getContext(), "资料不完整，请补充");
		} else {
			rooms.removeAll(badRooms);
			// If every row was blank, nothing is saved and the user is asked to choose room
			// pictures.
			if (rooms.isEmpty()) {
				ToastUtil.show(getContext(), "请选择房间图片");
			} else {
				house.setRoomPics(rooms);
				activity.next(SubmitHouseFrag.class);
			}
		}
	}

	/**
	 * A blank row may only be added when the room types are known and there are fewer rows than
	 * types. For example, with 4 types and 2 rows the adapter's own check decides, but with 4 rows
	 * no further row is ever added.
	 */
	private boolean needNewRoom() {
		return roomTypeResults != null
				&& adapter.getCount() < roomTypeResults.size()
				&& adapter.needNewRoom();
	}

	private void showChoseRoomMenu(View anchor, final RoomPic room) {
		// The offered types come from a copy of the cached list, minus every type for which
		// adapter.hasSpaceResult returns true. If none remain, a toast is shown instead of the
		// dialog.
		final List<SpaceResult> menus = new ArrayList<>(roomTypeResults);
		Iterator<SpaceResult> iterator = menus.iterator();
		while (iterator.hasNext()) {
			SpaceResult tmp = iterator.next();
			if (adapter.hasSpaceResult(tmp)) {
				iterator.remove();
			}
		}
		if (menus.isEmpty()) {
			ToastUtil.show(getActivity(), "无可选户型");
		} else {
			final Dialog wheelSpaceDialog = new Dialog(getActivity(), R.style.CustomDialog);
			wheelSpaceDialog.setContentView(R.layout.dialog_wheel_type);
			wheelSpaceDialog.getWindow().setGravity(Gravity.BOTTOM);
			Display display = getActivity().getWindowManager()
					.getDefaultDisplay();
			WindowManager.LayoutParams lp = wheelSpaceDialog
					.getWindow().getAttributes();
			// The dialog is stretched to the full display width and anchored to the bottom of the
			// screen.
			lp.width = display.getWidth();
			wheelSpaceDialog.getWindow().setAttributes(lp);
			wheelSpaceDialog.setCanceledOnTouchOutside(false);

			final WheelView roomSpaceWheelView = (WheelView) wheelSpaceDialog
					.findViewById(R.id.diy_wheel_house_type);

			// The wheel adapter is built from the same filtered menus list, so a wheel position is
			// also an index into menus; the confirm handler relies on this.
			final SpaceTypeAdapter spaceTypeAdapter = new SpaceTypeAdapter(
					getContext(), menus, 0, 20, 12);
			roomSpaceWheelView.setViewAdapter(spaceTypeAdapter);// 设置适配器

			// 取消
			wheelSpaceDialog.findViewById(R.id.wheel_cancel_type)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							wheelSpaceDialog.dismiss();
						}
					});

			// 确定
			wheelSpaceDialog.findViewById(R.id.wheel_confirm_type)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							wheelSpaceDialog.dismiss();
							int pos = roomSpaceWheelView.getCurrentItem();// 获取当前界面显示的值
							// This assigns the chosen type to the row, then appends a blank row or
							// redraws, using the same rule as after a photo pick.
							final SpaceResult spaceResult = menus.get(pos);
							room.setSpaceResult(spaceResult);
							if (needNewRoom()) {
								adapter.add(new RoomPic());
							} else {
								adapter.notifyDataSetChanged();
							}
						}
					});

			roomSpaceWheelView.setVisibleItems(5); // 设置可见条目数
			roomSpaceWheelView.setCurrentItem(0);// 初始化的时候就设置个默认值，当人们没选择就把这个默认值传出去

			// Both while the wheel changes and when scrolling stops, the labels are restyled so
			// that the item at the current position stands out.
			roomSpaceWheelView.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					setTextviewSize(spaceTypeAdapter.getItemText(
							wheel.getCurrentItem()).toString(), spaceTypeAdapter);
				}
			});

			roomSpaceWheelView.addScrollingListener(new OnWheelScrollListener() {
				@Override
				public void onScrollingStarted(WheelView wheel) {

				}

				@Override
				public void onScrollingFinished(WheelView wheel) {
					setTextviewSize(spaceTypeAdapter.getItemText(
							wheel.getCurrentItem()).toString(), spaceTypeAdapter);
				}
			});
			wheelSpaceDialog.show();
		}
	}

	/**
	 * 设置滚轴上面类型的显示样式，字体大小
	 */
	private void setTextviewSize(String curriteItemText,
			AbstractWheelTextAdapter adapter2) {
		// Matching is done on label text: every visible TextView whose text equals the current
		// item gets size 20 and all others get 12, so two identical labels would both be enlarged.
		ArrayList<View> arrayList = adapter2.getTextViews();
		int size = arrayList.size();
		String currentText;
		for (int i = 0; i < size; i++) {
			TextView textvew = (TextView) arrayList.get(i);
			currentText = textvew.getText().toString();
			if (curriteItemText.equals(currentText)) {
				textvew.setTextSize(20);
			} else {
				textvew.setTextSize(12);
			}
		}
	}
}
