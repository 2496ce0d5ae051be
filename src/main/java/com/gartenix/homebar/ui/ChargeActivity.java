/*
 * Handles a balance top-up: the user types an amount, checks a pay method in the list and taps
 * next. Next sends "account_top_up" with the amount, and the server returns an account id in its
 * result. The chosen AbsPay then pays a PayFor(2, id, money). The AliPay given to the adapter
 * reports back to this activity. A SUCCESS result closes the screen; other results leave it open.
 */
package com.gartenix.homebar.ui;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gartenix.homebar.adapter.ChargeAdapter;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.packet.ChargeResponse;
import com.gartenix.homebar.pay.AbsPay;
import com.gartenix.homebar.pay.AliPay;
import com.gartenix.homebar.pay.PayFor;
import com.gartenix.homebar.pay.PayResult;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.homebar.utils.MoneyEditTextInputFilter;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.ToastUtil;
import com.jalvenex.homebar.R;

import java.util.HashMap;
import java.util.Map;

public class ChargeActivity extends BaseActivity implements View.OnClickListener, AbsPay.OnPayResultListener {

	private TextView nextBtn;
	private ListView listView;
	private ChargeAdapter adapter;
	private EditText inputMoney;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_charge);
		nextBtn = (TextView) findViewById(R.id.textView_charge_next);
		findViewById(R.id.accout_recharge_back).setOnClickListener(this);//退出
	    inputMoney = (EditText) findViewById(R.id.put_into_recharge_money);
		InputFilter[] inputFilters = {new MoneyEditTextInputFilter()};
		inputMoney.setFilters(inputFilters);//过滤输入小数点后两位数字
		nextBtn.setOnClickListener(this);
		this.listView = (ListView) findViewById(R.id.listView_charge_payWays);
		// The AliPay is built with this activity as its result listener, so onPayResult receives
		// its outcome.
		this.listView.setAdapter(this.adapter = new ChargeAdapter(new AliPay(this, this)));
		this.listView.setItemChecked(0, true);//默认支付宝支付
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.accout_recharge_back://退出
			finish();
			break;
		case R.id.textView_charge_next:
			String str = inputMoney.getText().toString();
			try {
				// Empty or non-numeric input throws and falls through to the invalid-amount toast,
				// as does a value of 0 or less. For example, "" and "0" both end there, while
				// "10.5" goes on.
				if (Double.parseDouble(str) > 0) {
					int pos = listView.getCheckedItemPosition();
					// getCheckedItemPosition returns -1 when nothing is checked, which this range
					// check rejects.
					if (pos >= 0 && pos < adapter.getCount()) {
						AbsPay pay = adapter.getItem(pos);
						requestChargreID(pay,str);//将支付账单信息发送到服务器
					} else
						ToastUtil.show(this, "请先选择支付方式");
					// Returning here skips the invalid-amount toast below, whether or not a method
					// was chosen.
					return;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			ToastUtil.show(this, "输入金额不合法");
			break;
		}
	}

	public void requestChargreID(final AbsPay pay, final String money) {
	    Map<String,String> map = new HashMap<>();
	    map.put("act","account_top_up");
	    // The amount is sent exactly as typed, and the same string is reused in PayFor.
	    map.put("move_money",money);
		HomebarApplication.aiiRequest.get(map,new AIIResponseCallback<String>() {

			@Override
			public void onSuccess(String content, int index) {
				super.onSuccess(content, index);
				try {
					ChargeResponse result = JSON.parseObject(content, ChargeResponse.class);
					// Error 0 means the result holds the id to pay against; otherwise a non-empty
					// server message is shown, and parse failures are only printed.
					if (result.getError() == 0) {
						String account_id = result.getResult();
						pay.pay(new PayFor(2, account_id, money));
					} else if (result.getMessage() != null && result.getMessage().length() > 0) {
						ToastUtil.show(ChargeActivity.this, result.getMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 0);
	}

	@Override
	public void onPayResult(PayResult result, String errMsg) {
		switch (result) {
		// Only SUCCESS is acted on; a failed or cancelled payment leaves the screen open.
		case SUCCESS:
			finish();
			break;
		}
	}

}
