/*
 * Shows a read-only review of an UploadHouse taken from the launching intent: the plan image, the
 * community, region, house type and area fields, and a list of room pictures. Each of the three
 * edit buttons finishes with RESULT_OK and a step code under KEY_RESULT, so the caller can reopen
 * that step. The pay button calls commit. If AIIConstant.user is set, commit posts the house as a
 * multipart request through xUtils and shows a blocking waiting dialog until the request finishes;
 * otherwise it opens NoLoginActivity.
 */
package com.gartenix.homebar.ui;

import com.gartenix.homebar.constant.Constant;
import com.gartenix.homebar.ui.base.BaseActivity;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartenix.homebar.adapter.ConfirmImgAdapter;
import com.gartenix.homebar.adapter.RoomPic;
import com.gartenix.homebar.model.UploadHouse;
import com.gartenix.homebar.ui.dlg.CreateHouseDlgFrag;
import com.gartenix.homebar.utils.LoadImageTools;
import com.gartenix.openapi.constant.AIIConstant;
import com.gartenix.openapi.utils.ToastUtil;
import com.jalvenex.homebar.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ConfirmCustomHouseActivity extends BaseActivity {

	//小区名
	private TextView curCommunityEditTxt;
	//城区
	private TextView curCityTxtView;
	//户型
	private TextView curHouseTypeView;
	//户型大小
	private TextView curAreaEditTxt;
	//图片
	private ImageView imgView;
	private LoadImageTools imageTools = new LoadImageTools(R.drawable.image_empty, R.drawable.image_empty);
	//上传的数据
	private UploadHouse house;
	//列表
	private ListView listView;

	/**
	 * Extra key in the result intent; its int value is one of the RESULT_* codes below.
	 */
	public static final String KEY_RESULT="KEY_RESULT";
	public static final int RESULT_EDIT_STEP_1 = 1;
	public static final int RESULT_EDIT_STEP_2 = 2;
	public static final int RESULT_EDIT_STEP_3 = 3;
	/**
	 * Also passed by start as the request code, so the caller's onActivityResult gets request code
	 * 0 for this screen.
	 */
	public static final int RESULT_UPLOAD_SUCCESS = 0;
	
	/**
	 * The house is stored under its class's canonical name, the same key onCreate reads it back
	 * with.
	 */
	public static void start(Activity activity, UploadHouse house) {
		activity.startActivityForResult(new Intent(activity, ConfirmCustomHouseActivity.class).putExtra(UploadHouse.class.getCanonicalName(), house), RESULT_UPLOAD_SUCCESS);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before the initStep calls, since every one of them dereferences house. A
		// missing extra leaves it null and initStep1 throws.
		house = (UploadHouse) getIntent().getSerializableExtra(UploadHouse.class.getCanonicalName());
		setContentView(R.layout.activity_confirmcustomhouse);
		findViewById(R.id.imageView_customHouse_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConfirmCustomHouseActivity.this.finish();
			}
		});
		
		// Each step only binds views and listeners, so they must follow setContentView, but their
		// order among themselves has no effect.
		initStep1();
		initStep2();
		initStep3();
		initStep4();
	}
	
	private void initStep1(){
		imgView = (ImageView) findViewById(R.id.imageView_fragment_customHouse_cover);
		String img = house.getPlanImg();
		imageTools.setLoadImage(img, imgView);
		findViewById(R.id.button_fragment_customHousePlan_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Code 1 tells the caller to reopen the plan-image step; the result reaches the
				// caller once finish completes.
				ConfirmCustomHouseActivity.this.setResult(Activity.RESULT_OK,new Intent().putExtra(KEY_RESULT, RESULT_EDIT_STEP_1));
				ConfirmCustomHouseActivity.this.finish();
			}
		});
	}
	
	private void initStep2(){
		curCommunityEditTxt = (TextView) findViewById(R.id.editText_fragment_customHouseInfo_curCommunityName);
		curCityTxtView = (TextView) findViewById(R.id.textView_fragment_customHouseInfo_cityName);
		curHouseTypeView = (TextView) findViewById(R.id.textView_fragment_customHouseInfo_houseType);
		curAreaEditTxt = (TextView) findViewById(R.id.editText_fragment_customHouseInfo_curAreaSize);
		
		String curCommunityName = house.getCommunity_name();  //小区名
		curCommunityEditTxt.setText(curCommunityName);
		
		String curAreaSize = house.getAreaSize();  //房子大小
		curAreaEditTxt.setText(curAreaSize);
		
		String curCityRegionName = house.getCityRegionName();  //城区名
		curCityTxtView.setText(curCityRegionName);
		
		String curHouseTypeName = house.getHouseType();        //户型
		curHouseTypeView.setText(curHouseTypeName);
		
		findViewById(R.id.button_fragment_customHouseInfo_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Code 2 sends the user back to the text-info step.
				ConfirmCustomHouseActivity.this.setResult(Activity.RESULT_OK,new Intent().putExtra(KEY_RESULT, RESULT_EDIT_STEP_2));
				ConfirmCustomHouseActivity.this.finish();
			}
		});
	}
	
	private void initStep3(){
		listView = (ListView) findViewById(R.id.listView_fragment_customHousePic_imgDesc);
		// The adapter is built straight from the house's room list, the same list commit later
		// walks for the upload.
		ConfirmImgAdapter adapter = new ConfirmImgAdapter(house.getRoomPics());
		listView.setAdapter(adapter);
		
		findViewById(R.id.button_customHousePic_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Code 3 sends the user back to the room-picture step.
				ConfirmCustomHouseActivity.this.setResult(Activity.RESULT_OK,new Intent().putExtra(KEY_RESULT, RESULT_EDIT_STEP_3));
				ConfirmCustomHouseActivity.this.finish();
			}
		});
	}
	
	private void initStep4(){
		findViewById(R.id.button_fragment_customHousePic_pay).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				commit();
			}
		});
	}
	
		// 上传等待层
		private void showWaitingDlg() {
			// The dialog is built on the first call and reused afterwards. A new rotation animator
			// is created on every call, replacing the field.
			if (waitingDlg == null) {
				waitingDlg = new Dialog(this, R.style.ActCustomDialog);
				waitingDlg.getWindow().setWindowAnimations(R.style.WindowAnimFadeInStyle);
				waitingDlg.setContentView(R.layout.dlg_waiting);
				// Neither back nor an outside touch can close it, so it stays up until
				// dismissWaitingDlg runs from onFinished.
				waitingDlg.setCancelable(false);
				waitingDlg.setCanceledOnTouchOutside(false);
			}
			ImageView progressImgView = (ImageView) waitingDlg.findViewById(R.id.imageView_dlg_waiting_progress);
			anim = ObjectAnimator.ofFloat(progressImgView, "rotation", 0, 360f);
			anim.setDuration(1000);
			anim.setRepeatCount(ValueAnimator.INFINITE);
			anim.start();
			waitingDlg.show();
		}
		
		/**
		 * Each step is skipped while its field is still null, so a call before any showWaitingDlg
		 * does nothing.
		 */
		private void dismissWaitingDlg() {
			if (waitingDlg != null) {
				waitingDlg.dismiss();
			}
			if (anim != null) {
				anim.cancel();
			}
		}
		
		private Dialog waitingDlg;
		private ObjectAnimator anim;
		
	public void commit(){
			if (AIIConstant.user != null) {
				
				// The session values go in the query string, while the house data below goes in
				// the body.
				RequestParams params = new RequestParams("http://" + Constant.SERVER_IP + "/api/index.php?act=upload_house");
				String session_id = AIIConstant.sessionId;
				int msgId = AIIConstant.msgId;
				String authCode = AIIConstant.authCode;
				params.addQueryStringParameter("msgid", String.valueOf(msgId));
				params.addQueryStringParameter("session_id", session_id);
				params.addQueryStringParameter("authCode", authCode);
				params.addBodyParameter("region_id", house.getCityRegionId()); // 区域Id
				// The plan image value is used as a local file path here, while initStep1 passes
				// the same string to the image loader.
				params.addBodyParameter("house_img", new File(house.getPlanImg()));  // 图片
				// 名字
				params.addBodyParameter("community_name",
						house.getCommunity_name());
				// 户型
				params.addBodyParameter("house_type", house.getHouseType());
				// 平方
				params.addBodyParameter("area", house.getAreaSize());

				// One id, memo and image triple is added per image file, keeping the three arrays
				// aligned by index. For example, a room with two files sends its space id and memo
				// twice, each paired with one file. A room with no files sends nothing.
				for (RoomPic room : house.getRoomPics()) {
					for (String path : room.getImgFile()) {
						params.addBodyParameter("space_id[]", String.valueOf(room.getSpaceResult().getId()));
						params.addBodyParameter("space_memo[]", room.getDesc());
						params.addBodyParameter("space_img[]", new File(path));
					}
				}

				Log.d("TEST_UP_LOAD", "发送请求");
				// Shown just before posting; the callbacks below run on completion.
				showWaitingDlg();
				// In xUtils, onFinished follows onSuccess, onError or onCancelled, so the waiting
				// dialog is dismissed on every outcome.
				x.http().post(params, new CommonCallback<String>() {
					@Override
					public void onCancelled(CancelledException cex) {
						
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						Log.d("TEST_UP_LOAD", "失败");
						ToastUtil.show(ConfirmCustomHouseActivity.this, "网络连接不良");
					}

					@Override
					public void onFinished() {
						dismissWaitingDlg();
					}

					@Override
					public void onSuccess(String result) {
						Log.e("TEST_UPLOAD_HOUSE", result);
					
						// This cheap substring test rejects replies that cannot hold an id before
						// any JSON parsing is tried.
						if (!result.contains("house_id")) {
							ToastUtil.show(ConfirmCustomHouseActivity.this, "上传户型失败");
							return;
						}
						String houseId
					;               
						try {
							JSONObject obj = new JSONObject(result);
							// The reply must have the form {"result":{"house_id":...}}. On a
							// JSONException the stack trace is only printed: no result is set and
							// the screen stays open.
							obj = obj.getJSONObject("result");
							houseId = obj.getString("house_id");
							// The success code is set before the dialog appears, so the finish in
							// the dismiss listener returns code 0 to the caller.
							ConfirmCustomHouseActivity.this.setResult(Activity.RESULT_OK,new Intent().putExtra(KEY_RESULT, RESULT_UPLOAD_SUCCESS));
							CreateHouseDlgFrag.newInstance(houseId).setOnDismissListener(new OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									ConfirmCustomHouseActivity.this.finish();
								}
							}).show(getSupportFragmentManager(), CreateHouseDlgFrag.class.getCanonicalName());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				});
			} else {
				// With no logged-in user, nothing is uploaded; the login screen opens with request
				// code 1.
				Intent intent = new Intent(ConfirmCustomHouseActivity.this, NoLoginActivity.class);
				startActivityForResult(intent, 1);
			}
	}
}
