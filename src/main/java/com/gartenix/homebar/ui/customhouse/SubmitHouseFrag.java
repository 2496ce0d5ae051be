/*
 * Shows the community, region, house type, area and room photos gathered on the shared
 * UploadHouse, lets the user go back to edit the info or the photos, and uploads everything as one
 * multipart POST. The Cancelable returned by the xUtils post doubles as an in-flight flag, set
 * when the post starts and cleared in onFinished, so taps during an upload are ignored. On success
 * the server's house id is stored on the house.
 */
package com.gartenix.homebar.ui.customhouse;

import com.gartenix.homebar.constant.Constant;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gartenix.homebar.adapter.RoomPic;
import com.gartenix.homebar.adapter.submithouse.SubmitAdapter;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.UploadHouse;
import com.gartenix.homebar.ui.CustomHouseActivity;
import com.gartenix.homebar.ui.NoLoginActivity;
import com.gartenix.homebar.ui.base.BaseDialog;
import com.gartenix.homebar.ui.base.BaseFrag;
import com.gartenix.homebar.ui.dlg.TipsDialog;
import com.gartenix.homebar.utils.ConfigHelper;
import com.gartenix.openapi.constant.AIIConstant;
import com.jalvenex.homebar.R;

import core.mate.util.ToastUtil;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SubmitHouseFrag extends BaseFrag implements View.OnClickListener {

	private SubmitAdapter adapter;
	private ListView listView;

	private CustomHouseActivity activity;

	private UploadHouse house;
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		this.activity = (CustomHouseActivity) getContext();
		this.house = activity.getHouse();
		View rootView = inflater.inflate(R.layout.fragment_submithouse,
				container, false);
		rootView.findViewById(R.id.back).setOnClickListener(this);
		rootView.findViewById(R.id.view_fragment_submitHouse_infoEdit)
				.setOnClickListener(this);
		rootView.findViewById(R.id.view_fragment_submitHouse_housePicEdit)
				.setOnClickListener(this);
		rootView.findViewById(R.id.button_frag_submitHouse_doSubmit)
				.setOnClickListener(this);

		listView = (ListView) rootView
				.findViewById(R.id.listView_fragment_submithouse);
		adapter = new SubmitAdapter();
		listView.setAdapter(adapter);
		adapter.display(house.getRoomPics());
		TextView txtView = (TextView) rootView
				.findViewById(R.id.textView_fragment_submitHouse_placeName);
		txtView.setText(house.getCommunity_name());
		txtView = (TextView) rootView
				.findViewById(R.id.textView_fragment_submitHouse_city);
		txtView.setText(house.getCityRegionName());
		txtView = (TextView) rootView
				.findViewById(R.id.textView_fragment_submitHouse_houseType);
		txtView.setText(house.getHouseType());
		txtView = (TextView) rootView
				.findViewById(R.id.textView_fragment_submitHouse_areaSize);
		txtView.setText(house.getAreaSize() + "㎡");
		return rootView;
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.back) {
			CustomHouseActivity activity = (CustomHouseActivity) getActivity();
			activity.back();
		} else if (id == R.id.view_fragment_submitHouse_infoEdit) {
			// Edit info returns to HouseInfoFragment directly, while edit photos calls the same
			// plain back() as the back button.
			activity.back(HouseInfoFragment.class);
		} else if (id == R.id.view_fragment_submitHouse_housePicEdit) {
			activity.back();
		} else if (id == R.id.button_frag_submitHouse_doSubmit) {
			commit();
		}
	}

	/**
	 * Non-null while an upload is in flight; commit returns early while it is set.
	 */
	private Callback.Cancelable cancelable;

	public void commit() {
		// Without a login the user is sent to NoLoginActivity for a result with request code 1,
		// and nothing is uploaded.
		if (!ConfigHelper.isUserLogin()) {
			Intent intent = new Intent(getActivity(), NoLoginActivity.class);
			startActivityForResult(intent, 1);
			return;
		}
		if (cancelable != null) {
			return;
		}
		RequestParams params = new RequestParams(
				"http://" + Constant.SERVER_IP + "/api/index.php?act=upload_house");

		// Session id, message id and auth code are read from AIIConstant at call time and sent in
		// the query string, while the house fields go in the body.
		String session_id = AIIConstant.sessionId;
		int msgId = AIIConstant.msgId;
		String authCode = AIIConstant.authCode;
		params.addQueryStringParameter("msgid", String.valueOf(msgId));// 签名
		params.addQueryStringParameter("session_id", session_id);// 签名
		params.addQueryStringParameter("authCode", authCode);// 签名
		params.addBodyParameter("region_id", house.getCityRegionId());
		params.addBodyParameter("house_img", new File(house.getPlanImg()));
		params.addBodyParameter("community_name", house.getCommunity_name());
		params.addBodyParameter("house_type", house.getHouseType());
		params.addBodyParameter("area", house.getAreaSize());

		List<RoomPic> roomPics = house.getRoomPics();
		if (roomPics != null) {
			for (RoomPic room : house.getRoomPics()) {
				// One triple of space_id[], space_memo[] and space_img[] is added per image,
				// repeating the room's id and description, so the three arrays stay index-aligned;
				// a room with 2 images sends its id and memo twice.
				for (String filePath : room.getImgFile()) {
					params.addBodyParameter("space_id[]", String.valueOf(room
							.getSpaceResult().getId()));
					params.addBodyParameter("space_memo[]", room.getDesc());
					params.addBodyParameter("space_img[]", new File(filePath));
				}
			}
		}
		// The merchant flag is sent only when the app runs as the MERCHANT type.
		if (HomebarApplication.getInstance().appType == HomebarApplication.AppType.MERCHANT) {
			params.addBodyParameter("is_merchants", "1");
		}

		// The progress dialog opened here is dismissed in onFinished.
		activity.showProgressDialog();
		cancelable = x.http().post(params, new Callback.CommonCallback<String>() {

					@Override
					public void onError(Throwable throwable, boolean b) {
						ToastUtil.show("网络连接不良");
					}

					@Override
					public void onCancelled(Callback.CancelledException e) {

					}

					@Override
					public void onFinished() {
						// Runs after success, error or cancellation, so a later submit is allowed
						// again.
						cancelable = null;
						activity.dismissProgressDialog();
					}

					@Override
					public void onSuccess(final String s) {
						Log.e("TEST_UPLOAD_HOUSE", s);
						// A substring check for house_id gates the parse; a body without it, or
						// one whose result object lacks house_id, ends in the failure toast.
						if (s.contains("house_id")) {
							try {
								JSONObject result = new JSONObject(s)
										.getJSONObject("result");
								String houseId = result.getString("house_id");
								house.setHouseId(houseId);
								// The dialog's button and its dismissal both finish the activity.
								TipsDialog tipsDialog = new TipsDialog(
										activity, "上传户型成功！\n等待我们的工程师制作。",
										new BaseDialog.OnBtnClickListener() {
											@Override
											public void onBtnClick(
													BaseDialog.BtnWitch witch) {
												activity.finish();
											}
										});
								tipsDialog
										.setOnDismissListener(new DialogInterface.OnDismissListener() {
											
											@Override
											public void onDismiss(DialogInterface dialog) {
												activity.finish();
											}
										});
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtil.show("上传户型失败");
							}
						} else {
							ToastUtil.show("上传户型失败");
						}
					}
				});

	}
}
