/*
 * Designer's home screen: shows the logged-in user's name and avatar and sends each menu row to
 * another activity. The commission row first calls pay_detail, and the reply decides between the
 * commission list and a prompt to enter bank card details. refresh fills the header from
 * ConfigHelper's stored user and closes the screen when no user is stored.
 */
package com.gartenix.homebar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.PayDetail;
import com.gartenix.homebar.packet.PayDetailResponse;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.homebar.ui.base.BaseDialog;
import com.gartenix.homebar.ui.dlg.TipsDialog;
import com.gartenix.homebar.ui.myproduction.MyProductionActivity;
import com.gartenix.homebar.utils.ConfigHelper;
import com.gartenix.homebar.utils.ImageUtil;
import com.gartenix.homebar.utils.LoadImageTools;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.model.User;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.net.PramsMap;
import com.gartenix.openapi.utils.ToastUtil;
import com.jalvenex.homebar.R;

public class DesignerActivity extends BaseActivity implements View.OnClickListener {

	private ImageView portraitView;
	private TextView nameTxtView;
	private LoadImageTools tools = new LoadImageTools(R.drawable.head_empty, R.drawable.head_empty);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_designer);
		
		portraitView = (ImageView) findViewById(R.id.imageView_designer_portrait);
		nameTxtView = (TextView) findViewById(R.id.textView_designer_userName);
		
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.view_designer_info).setOnClickListener(this);
		findViewById(R.id.view_designer_toMyTheme).setOnClickListener(this);
		findViewById(R.id.view_designer_publishTheme).setOnClickListener(this);
		findViewById(R.id.view_designer_sendBonuses).setOnClickListener(this);
		findViewById(R.id.view_designer_myBrokerage).setOnClickListener(this);
		findViewById(R.id.view_designer_serviceRange).setOnClickListener(this);
	}
	
	/**
	 * The progress dialog shown here is dismissed only in the callback's onFinished.
	 */
	public void requestPayDetail(){
		progressDialog.show();
		HomebarApplication.aiiRequest.get(new PramsMap.Builder("pay_detail").getMap(), new AIIResponseCallback<String>() {
			@Override
			public void onSuccess(String result, int index) {
				Log.d("pay_detail", result);
				try {		
					PayDetailResponse response = JSON.parseObject(result, PayDetailResponse.class);
					// Error 0 with both a non-empty id and a non-empty name opens
					// PercentageListActivity. Error 0 missing either one, or error 2004, shows the
					// bank-details prompt, and any other code shows a retry toast. For example, a
					// result with an id but an empty name gets the prompt.
					if (response.getError() == 0) {
						PayDetail detail = response.getResult();
						if(!TextUtils.isEmpty(detail.getId()) && !TextUtils.isEmpty(detail.getName())){
							PercentageListActivity.start(DesignerActivity.this);
						}else{
							showTipsDialog();
						}
					}else if(response.getError() == 2004){
						showTipsDialog();
					}else{
						ToastUtil.show(DesignerActivity.this, "网络请求错误，请重试");
					}
				} catch (Exception e) {
					// A parse failure is only printed, with no toast or prompt.
					e.printStackTrace();
				}
			}

			@Override
			public void onFinished(int index) {
				progressDialog.dismiss();
			}
		}, 0);
	}
	@Override
	public void refresh() {
		// With no stored user the activity finishes instead of showing an empty header.
		super.refresh();
		 User user = ConfigHelper.getUser();
		 if(user != null){
			 nameTxtView.setText(user.getReal_name());
			 // The avatar URL goes both to LoadImageTools and to ImageUtil.loadRoundImage, which
			 // also gets head_empty and a value of 5.
			 tools.setLoadImage(user.getUser_thumb(), portraitView);
			 ImageUtil.loadRoundImage(this, portraitView, user.getUser_thumb(), R.drawable.head_empty, 5);
		 }else{
			 finish();
		 }
	}

	/**
	 * 提示填写提成收账的银行卡信息
	 */
	private void showTipsDialog() {
		new TipsDialog(this,"请提交您提成收账的银行卡信息","填写","以后再说",new BaseDialog.OnBtnClickListener() {
			
			@Override
			public void onBtnClick(BaseDialog.BtnWitch witch) {
				// Only the okBtn choice opens EditBankInfoActivity; the other button does nothing
				// here.
				if(witch == BaseDialog.BtnWitch.okBtn){
					 //填写银行卡信息
					 EditBankInfoActivity.start(DesignerActivity.this);
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Ids not matched below are ignored. Most rows open an activity directly, but the
		// commission row goes through requestPayDetail and the bonus row uses
		// ShareBonusActivity.start.
		int id = v.getId();
		if (id == R.id.back) {
			finish();
		} else if (id == R.id.view_designer_serviceRange) {
			startActivity(new Intent(this, ServiceRangeActivity.class));
		}else if(id == R.id.view_designer_info){
			//认证资料
			startActivity(new Intent(this, ProveInfoActivity.class));			
		}else if(id == R.id.view_designer_toMyTheme){
			//我的主题
			startActivity(new Intent(this, MyThemeActivity.class));
		}else if(id == R.id.view_designer_publishTheme){
			//发布主题
			startActivity(new Intent(this, MyProductionActivity.class));
		}else if(id == R.id.view_designer_myBrokerage){
			//我的提成
			requestPayDetail();
		}else if(id == R.id.view_designer_sendBonuses){
			//发放红包
			ShareBonusActivity.start(this);
		}
	}
	
}
