/*
 * Shows one bank card record, passed in as a serializable extra, and lets the user edit it through
 * EditBankInfoActivity. onCreate reads the extra and binds the views. onActivityResult swaps in
 * the edited record returned under "bankInfo" and rebinds through the same initViewData, so both
 * paths display the card the same way.
 */
package com.gartenix.homebar.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.homebar.model.Bank;
import com.gartenix.homebar.model.MyBankInfo;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.homebar.utils.LocationUtil;
import com.jalvenex.homebar.R;

public class BankInfoActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_bank_real_name;
	private TextView tv_bank_name;
	private TextView tv_user_name;
	private TextView tv_card_no;
	private TextView tv_city;

	private ImageView iv_bank;
	private MyBankInfo bankInfo;

	private static final String extra_bank_info = "extra_bank_info";

	/**
	 * The caller must supply the record, because onCreate reads and casts the extra with no check.
	 */
	public static void start(Context context, MyBankInfo bankInfo) {
		context.startActivity(new Intent(context, BankInfoActivity.class).putExtra(extra_bank_info, bankInfo));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_info);
		bankInfo = (MyBankInfo) getIntent().getExtras().getSerializable(extra_bank_info);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.tv_edit).setOnClickListener(this);
		tv_bank_real_name = (TextView) findViewById(R.id.tv_bank_real_name);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_card_no = (TextView) findViewById(R.id.tv_card_no);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
		iv_bank = (ImageView) findViewById(R.id.iv_bank);
		initViewData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// The edit screen returns the updated record under key "bankInfo"; any other result
			// code keeps the current record and views.
			bankInfo = (MyBankInfo) data.getSerializableExtra("bankInfo");
			initViewData();
		}
	}

	private void initViewData() {
		iv_bank.setImageResource(Bank.getBankIconRes(bankInfo.getBank_real_name()));
		tv_bank_real_name.setText(bankInfo.getBank_real_name());
		tv_user_name.setText(bankInfo.getReal_name());
		// 获得银行卡号并只显示后4位
		String cardNo = bankInfo.getName();
		// The card number needs at least 4 characters, or substring throws. For example,
		// "6222021234567890" becomes "**** **** **** 7890".
		String fixedCardNo = "**** **** **** " + cardNo.substring(cardNo.length() - 4, cardNo.length());
		tv_card_no.setText(fixedCardNo);
		// LocationUtil fills the city text from the region id itself.
		LocationUtil.setRegion(bankInfo.getRegion_id(), tv_city);
		tv_bank_name.setText(bankInfo.getBank_name());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back) {
			finish();
		} else if (v.getId() == R.id.tv_edit) {// 编辑银行卡
			// Request code 11; onActivityResult checks only the result code, not this number.
			EditBankInfoActivity.start4Result(this, bankInfo, 11);
		}
	}
}
