/*
 * Shows the user's account balance and links to the recharge and account-log screens. The views
 * are bound once in onCreate, but the balance is fetched again on every onResume, so it is
 * refreshed after returning from another screen. The raw balance string from the last successful
 * response is kept in userMoneyAccount and handed to AccountLogActivity when the log entry is
 * tapped.
 */
package com.gartenix.homebar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.packet.MyAccountResponse;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.jalvenex.homebar.R;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * 我的账户
 */
public class MyAccountActivity extends BaseActivity implements View.OnClickListener {

	private ImageView myAccountBack;
	private TextView account;
	private TextView recharge;
	private TextView userMoney;
	/**
	 * Holds the raw user_money string from the last response with error 0. It stays null until
	 * such a response arrives, so the log screen can receive a null extra.
	 */
	private String userMoneyAccount;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account);
		initView();
	}


    @Override
    public void onResume() {
        super.onResume();
		requestMyAccount();
    }
	
	private void initView() {
		myAccountBack = (ImageView) this.findViewById(R.id.iv_my_accout_back);
		myAccountBack.setOnClickListener(this);

		account = (TextView) this.findViewById(R.id.tv_my_account_pager);
		account.setOnClickListener(this);
		
		recharge = (TextView) this.findViewById(R.id.tv_recharge_money);
		recharge.setOnClickListener(this);
		
		userMoney = (TextView) this.findViewById(R.id.accout_res_money);
	}
	
    /**
     * 发送请求获取后台账户金额数据
     */
	private void requestMyAccount() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("act", "my_account");
		HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
			@Override
			public void onSuccess(String content , int index) {
				super.onSuccess(content, index);
				try {
					MyAccountResponse myAccountResponse = JSON.parseObject(content, MyAccountResponse.class);
					// Only error 0 updates the view. Any other code, or an exception while
					// parsing, leaves the previous text unchanged.
					if(myAccountResponse.getError()==0) {
					    userMoneyAccount = myAccountResponse.getResult().getUser_money();
						//设置保留前面两位的小数
						DecimalFormat df = new DecimalFormat("#.00");
					    // An exact "0" string is shown as the fixed text "¥ 0.00 ". Other values
					    // go through Float and the "#.00" pattern, so "12.5" becomes "¥  12.50".
					    if("0".equals(myAccountResponse.getResult().getUser_money())) {
					        userMoney.setText("¥ 0.00 "); 
					    } else {
					        userMoney.setText("¥  " + df.format(Float.valueOf("" + myAccountResponse.getResult().getUser_money())));
					    }
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(Throwable arg0, boolean arg1, int index) {
				super.onError(arg0, arg1, index);
			}
			@Override
			public void onFinished(int index) {
				super.onFinished(index);
			}
		},0);
		
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.iv_my_accout_back) {
			this.finish();
		}else if(v.getId() == R.id.tv_recharge_money) {
			startActivity(new Intent(this, ChargeActivity.class));
		}else if(v.getId() == R.id.tv_my_account_pager) {
			Intent intent = new Intent(this, AccountLogActivity.class);
			intent.putExtra("userMoney", userMoneyAccount);
			startActivity(intent);
		}
	}
}
