/*
 * Shows the account balance passed in by the starting Intent and loads the account log from the
 * server into a list. onCreate binds the views and the adapter before it calls
 * requestMyAccountInformatiom, so the callback can hand results straight to the adapter. The list
 * is shown and the placeholder layout hidden only when the server returns a non-empty result. The
 * back arrow finishes the activity, and the recharge text opens ChargeActivity.
 */
package com.gartenix.homebar.ui;

import com.gartenix.homebar.ui.base.BaseActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gartenix.homebar.adapter.MyAccountInforMationAdapter;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.MyAccountInforMation;
import com.gartenix.homebar.packet.MyAccountInforMationResponse;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.ToastUtil;
import com.jalvenex.homebar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyAccountInforMationActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView  accountMoney;
	private ImageView back;
	private TextView  toPay;
	
	/**
	 * Request parameters kept across calls; each request writes the same act key again, so
	 * repeated calls send an identical map.
	 */
	private HashMap<String, String> accountMap = new HashMap<String, String>();

	private ListView  accoutInforMationListView;
	
	private List<MyAccountInforMation> accountList=new ArrayList<MyAccountInforMation>();
	
	private MyAccountInforMationAdapter adapter;
	
	private LinearLayout beijingLayout;
	private LinearLayout llBackLayout;
	private String account;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accout_information);
		accountMoney=(TextView)findViewById(R.id.tv_account_infor_mation_money);
		// The balance arrives as a ready-made string; if the extra is absent, string concatenation
		// shows the currency sign followed by "null".
		account=getIntent().getStringExtra("userMoney");
		accountMoney.setText("¥  "+account);
		back=(ImageView)findViewById(R.id.my_accout_information_back);
		back.setOnClickListener(this);
		beijingLayout = (LinearLayout) findViewById(R.id.ll_no_count);
		accoutInforMationListView=(ListView)findViewById(R.id.lv_my_account_information);
		// The adapter must exist before the request below is sent, because onSuccess calls
		// adapter.display on it.
		accoutInforMationListView.setAdapter(adapter=new MyAccountInforMationAdapter());
		/**
		 * 去充值付款
		 */
		toPay=(TextView)findViewById(R.id.to_recharge_money);
		toPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MyAccountInforMationActivity.this, ChargeActivity.class);
				startActivity(intent);
			}
		});
		requestMyAccountInformatiom();
	}
	private void requestMyAccountInformatiom() {
		accountMap.put("act", "account_log");
		HomebarApplication.aiiRequest.get(accountMap, new AIIResponseCallback<String>() {
			@Override
			public void onSuccess(String content, int index) {
				super.onSuccess(content, index);
				try {
					MyAccountInforMationResponse response=JSON.parseObject(content, MyAccountInforMationResponse.class);
					// Error code 0 means success; any other code shows the server's message as a
					// toast when it is not blank.
					if (response.getError() ==0) {
						accountList=response.getResult();
						if (accountList != null && accountList.size() > 0) {
							accoutInforMationListView.setVisibility(View.VISIBLE);
							beijingLayout.setVisibility(View.INVISIBLE);
							adapter.display(accountList);
						} else {
							ToastUtil.show(MyAccountInforMationActivity.this, "暂无账单");
						}
					} else {
						if (response.getMessage().trim()!=null && response.getMessage().trim().length()>0) {
							ToastUtil.show(MyAccountInforMationActivity.this, response.getMessage());
						}
					}
				} catch (Exception e) {
					// Any exception while parsing or updating views is only logged, and the
					// placeholder stays shown.
					e.printStackTrace();
				}
			}
		}, 0);
	}

	@Override
	public void onClick(View v) {
		// Only the back arrow uses this listener; the recharge text has its own anonymous
		// listener.
		if (v.getId()==R.id.my_accout_information_back) {
			finish();
		}
	}
}
