/*
 * Shows the user's account log in a pull-to-refresh list. refresh requests the "account_log"
 * action and fills the adapter when the response's error code is 0. Otherwise it toasts any
 * non-blank server message. The StateView merged over the list is then updated from the adapter:
 * true after any response, false after a network error.
 */
package com.gartenix.homebar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.gartenix.homebar.adapter.AccountLogAdapter;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.packet.AccountLogResp;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.homebar.widget.StateView;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.ToastUtil;
import com.jalvenex.homebar.R;

import core.mate.app.RefreshRate;

import java.util.HashMap;
import java.util.Map;

public class AccountLogActivity extends BaseActivity {
	private SwipeRefreshLayout refreshLayout;
	private AccountLogAdapter adapter;
	private ListView accoutInforMationListView;
	private ImageView back;
	private StateView stateView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accoutlog);

		back = (ImageView) findViewById(R.id.my_accout_information_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout_accountLog);
		refreshLayout.setOnRefreshListener(this);
		accoutInforMationListView = (ListView) findViewById(R.id.lv_my_account_information);
		accoutInforMationListView.setAdapter(adapter = new AccountLogAdapter());

		// The state view's button opens ChargeActivity so the user can top up from the empty
		// state.
		stateView = new StateView(this, new StateView.State(R.drawable.img_state_order, "去充值", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AccountLogActivity.this, ChargeActivity.class));
			}
		})).merge(accoutInforMationListView);
	}

	@Override
	public void refresh() {
		super.refresh();
		// The refresh rate is reset to ALWAYS on every refresh, before the request is sent.
		setRefreshRate(RefreshRate.ALWAYS);
		Map<String, String> map = new HashMap<>();
		map.put("act", "account_log");
		HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
			@Override
			public void onError(Throwable ex, boolean isOnCallback, int index) {
				super.onError(ex, isOnCallback, index);
				stateView.showBy(false, adapter);
			}

			@Override
			public void onSuccess(String content, int index) {
				super.onSuccess(content, index);
				// A parse failure, or a null message in the error branch, is caught here, and the
				// state view is still updated below.
				try {
					AccountLogResp resp = JSON.parseObject(content, AccountLogResp.class);
					if (resp.getError() == 0) {
						adapter.display(resp.getResult());
					} else {
						if(resp.getMessage().trim()!=null && resp.getMessage().trim().length()>0){
							ToastUtil.show(AccountLogActivity.this,resp.getMessage());
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				}
				// Passes true even when parsing failed or the error code was non-zero; only
				// onError passes false.
				stateView.showBy(true, adapter);
			}

			@Override
			public void onFinished(int index) {
				super.onFinished(index);
				// The swipe spinner is cleared here, whatever the request's outcome.
				refreshLayout.setRefreshing(false);
			}
		}, 0);
	}
}
