/*
 * Shows the details of the decoration standard chosen in the shared UploadHouse held by
 * CustomHouseActivity, and binds that standard to a house when the adapter's confirm button is
 * pressed. refresh asks the server for the standard's detail and hands the parsed result to
 * DecorateDetailAdapter. confirm picks one of two paths: if the house already has an id,
 * selectDecorate sends the selection request; otherwise createHouseAndDecorate uploads the plan
 * image and house fields, stores the returned house_id on the shared house and then calls
 * selectDecorate. A successful selection opens My3dHouseActivity for that house and finishes the
 * host activity.
 */
package com.gartenix.homebar.ui.customhouse;

import com.gartenix.homebar.constant.Constant;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartenix.homebar.adapter.confrimdecorate.BtnType;
import com.gartenix.homebar.adapter.confrimdecorate.DecorateDetailAdapter;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.Default2Response;
import com.gartenix.homebar.model.UploadHouse;
import com.gartenix.homebar.packet.DecorateDetailResp;
import com.gartenix.homebar.ui.CustomHouseActivity;
import com.gartenix.homebar.ui.My3dHouseActivity;
import com.gartenix.homebar.ui.base.BaseFrag;
import com.gartenix.openapi.constant.AIIConstant;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.LogUtil;
import com.jalvenex.homebar.R;

import core.mate.util.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ConfirmDecorateFrag extends BaseFrag implements BtnType.ConfirmListener {

	private RecyclerView recyclerView;
	private DecorateDetailAdapter adapter;
	private CustomHouseActivity activity;

	private UploadHouse house;

	/**
	 * The host must be CustomHouseActivity or the cast fails; house is the same object the earlier
	 * steps filled in.
	 */
	@Override protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = (CustomHouseActivity) getContext();
		house = activity.getHouse();
		View view = inflater.inflate(R.layout.frag_confirmdecorate,
				container,
				false);
		view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				activity.back();
			}
		});

		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_frag_confirmDecorate);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.setAdapter(adapter = new DecorateDetailAdapter());
		// Without this registration the adapter's confirm button would never reach confirm().
		adapter.btnType.setListener(this);
		return view;
	}

	/**
	 * Parse errors are only printed, so the list keeps whatever it showed before.
	 */
	@Override public void refresh() {
		super.refresh();
		Map<String, String> map = new HashMap<>();
		map.put("act", "decorate_standard_detail");
		map.put("decorate_standard_id", house.getDecorateId());

		HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
			@Override public void onSuccess(String response, int flag) {
				super.onSuccess(response, flag);
				try {
					DecorateDetailResp resp =
							JSON.parseObject(response, DecorateDetailResp.class);
					if (resp.getResult() != null) adapter.refreshDecorate(resp.getResult());
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, 0);
	}

	/**
	 * TextUtils.isEmpty treats both null and "" as a house that has not been uploaded yet.
	 */
	@Override public void confirm() {
		final String houdeId = house.getHouseId();
		if (!TextUtils.isEmpty(houdeId)) selectDecorate(houdeId);
		else createHouseAndDecorate();

	}

	/**
	 * 直接选择户型和装修，因为已经有了house.houseId，只需要用方法选择装修
	 */
	private void selectDecorate(final String houseId) {
		Map<String, String> map = new HashMap<>();
		map.put("act", "select_decorate_standard");
		// Both ids are read from the shared house; createHouseAndDecorate stores the new id there
		// before calling, so it equals the argument.
		map.put("decorate_standard", house.getDecorateId());
		map.put("house_id", house.getHouseId());
		HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
			@Override public void onSuccess(String response, int flag) {
				super.onSuccess(response, flag);
				try {
					Default2Response resp = JSON.parseObject(response, Default2Response.class);
					// Any result other than 1 ends here with no navigation and no message.
					if (resp.getResult() == 1) {//选择成功
						My3dHouseActivity.start(getActivity(), house.getHouseId());
						activity.finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 0);

	}

	/**
	 * 创建house和decorate，因为没有houseId，要先调接口创户型，成功之后再选择装修
	 */
	private void createHouseAndDecorate() {
		// The upload goes through xUtils directly, so the session id, message id and auth code
		// that aiiRequest would carry are added by hand as query parameters.
		final RequestParams params2 = new RequestParams("http://" + Constant.SERVER_IP + "/api/index.php?act=upload_house");
		String session_id = AIIConstant.sessionId;
		int msgId = AIIConstant.msgId;
		String authCode = AIIConstant.authCode;
		params2.addQueryStringParameter("msgid", String.valueOf(msgId));
		params2.addQueryStringParameter("session_id", session_id);
		params2.addQueryStringParameter("authCode", authCode);
		params2.addBodyParameter("region_id", house.getCityRegionId());
		// The path is the one HouseInfoFragment stored after checking it pointed to a readable
		// file.
		params2.addBodyParameter("house_img", new File(house.getPlanImg()));
		params2.addBodyParameter("community_name", house.getCommunity_name());
		params2.addBodyParameter("house_type", house.getHouseType());
		params2.addBodyParameter("area", house.getAreaSize());
		LogUtil.d("house_type" + house.getHouseType());
		// Merchant builds mark the uploaded house with is_merchants=1; other builds send no such
		// field.
		if (HomebarApplication.getInstance().appType
				== HomebarApplication.AppType.MERCHANT) params2.addBodyParameter("is_merchants",
				"1");
		android.util.Log.d("TEST_UP_LOAD", "发送请求");
		x.http().post(params2, new Callback.CommonCallback<String>() {

			@Override public void onSuccess(String result) {
				android.util.Log.e("TEST_UPLOAD_HOUSE", result);
				// A substring check comes before parsing; the expected shape is
				// {"result":{"house_id":...}}, and anything without house_id shows the failure
				// toast.
				if (result.contains("house_id")) {
					try {
						JSONObject res = new JSONObject(result);
						String houseId =
								res.getJSONObject("result").getString("house_id");
						// Storing the id means a later confirm goes straight to selectDecorate
						// instead of uploading the house again.
						house.setHouseId(houseId);
						selectDecorate(houseId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtil.show("上传户型失败");
				}
			}

			// Network errors only show a toast; the user has to press confirm again.
			@Override public void onError(Throwable ex, boolean b) {
				android.util.Log.d("TEST_UP_LOAD", "失败");
				ToastUtil.show("网络连接不良");
			}

			@Override public void onCancelled(CancelledException cex) {

			}

			@Override public void onFinished() {

			}
		});
	}

}
