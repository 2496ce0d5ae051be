/*
 * Checkout screen for an unpaid order whose id arrives as the payOderId extra.
 * requestOdersGoodList fetches the order's goods, total and default address. It runs from
 * onCreate, from onResume and after an address pick; its result is kept in response, and the
 * address is stored as the address view's tag. Paying is a chain of calls: startPay checks the
 * invoice choice and saves it on the server, its success calls confirmOrder, and confirmOrder
 * checks the tagged address, then hands the order to PayActivity and finishes.
 */
package com.gartenix.homebar.ui;

import com.gartenix.homebar.constant.Constant;
import com.gartenix.homebar.ui.base.BaseActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gartenix.homebar.adapter.MyOderListViewAdapter;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.BonusResult;
import com.gartenix.homebar.model.Default_address;
import com.gartenix.homebar.model.OderListResult;
import com.gartenix.homebar.model.ToPayOderGood;
import com.gartenix.homebar.packet.OdersListResponse;
import com.gartenix.homebar.pay.PayFor;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.ToastUtil;
import com.gartenix.widget.CustomListView;
import com.jalvenex.homebar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyOderActivity extends BaseActivity{

	/**
	 * Request codes for startActivityForResult. Both address pickers share REQUEST_ADDRESS, so
	 * either result triggers the same reload.
	 */
	public static final int REQUEST_ADDRESS = 0;
	public static final int REQUEST_BONUS = 1;
    public static final int REQUEST_PAY_RESULT = 2;

    /**
     * Static, so every instance of this activity shares one order id, and each onCreate overwrites
     * it from its Intent extra.
     */
    private static String payOderId;

	private TextView needTopay;

    private Button suretopay;

    private ImageView ivBack;

	/**
	 * Null until the first successful order_goods_list reply; startPay treats null as not yet
	 * loaded and requests again instead of paying.
	 */
	private OderListResult response;
	private CustomListView lv;
	private MyOderListViewAdapter adapter;
	private List<ToPayOderGood> oderGoodsList = new ArrayList<>();

	//发票
	private RadioGroup invoiceRadioGroup;
	private EditText companyNameEditTxt;

	//默认地址
	private TextView addressTxtView;
	private TextView addNewAddressTxtView;

	//红包
	private TextView nowBonusTxtView;
	private BonusResult selectedBonus;
	/**
	 * Discounted total returned by the coupon picker; it is only written into the amount text.
	 */
	private String priceWithBonus;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myoders);
		payOderId = getIntent().getStringExtra("payOderId");
		needTopay=(TextView) findViewById(R.id.need_to_paymoney);
		//去支付按钮
		suretopay=(Button)findViewById(R.id.myoders_go_to_pay);
		invoiceRadioGroup = (RadioGroup) findViewById(R.id.radioGroup_myOrder_invoice);
		companyNameEditTxt = (EditText) findViewById(R.id.editText_myOrder_companyName);
		companyNameEditTxt.clearFocus();
		nowBonusTxtView = (TextView) findViewById(R.id.textView_myOrder_nowBonus);

		//售后须知
		findViewById(R.id.textView_myOrder_moreTip).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebActivity.start(MyOderActivity.this, "售后须知", "http://" + Constant.SERVER_IP + "/sale_know.html");
			}
		});

		// The reply arrives through a callback and uses adapter, which is assigned further down in
		// this method.
		requestOdersGoodList();
		suretopay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startPay();
			}
		});
		
		ivBack = (ImageView) findViewById(R.id.my_oder_topay_back);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		lv = (CustomListView) findViewById(R.id.myoder_topay_list);
		adapter = new MyOderListViewAdapter(this, oderGoodsList);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ToPayOderGood toPayOderGood = adapter.getItem(position);
				// Goods ids come as strings; Long.parseLong throws NumberFormatException for a
				// non-numeric id.
				ProductDetailActivity.start(MyOderActivity.this, Long.parseLong(toPayOderGood.getGoods_id()));
				finish();
			}
		});

		addressTxtView = (TextView) findViewById(R.id.textView_myOrders_address);

		addNewAddressTxtView = (TextView) findViewById(R.id.textView_myOrders_addNewAddress);
		addNewAddressTxtView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(MyOderActivity.this, AddAddressActivity.class), REQUEST_ADDRESS);
			}
		});

		findViewById(R.id.textView_myOrders_selectAddress).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(MyOderActivity.this, SelectAddressActivity.class), REQUEST_ADDRESS);
			}
		});

		findViewById(R.id.button_myOrder_chose_bonus).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the order id and the currently selected coupon's bonus_sn, or null if
				// none has been chosen yet.
				ChoseBonusActivity.start(MyOderActivity.this, payOderId, selectedBonus != null ? selectedBonus.getBonus_sn() : null, REQUEST_BONUS);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as a cancelled picker, leaves the screen
		// unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_ADDRESS:
					// The picked address is not read from data; reloading the order fetches the
					// default address from the server again.
					requestOdersGoodList();
					break;
				case REQUEST_BONUS:
					// Both extras come from the coupon picker; the coupon's money and the
					// discounted total replace the two labels.
					priceWithBonus = data.getStringExtra("KEY_PRICE_USING_BONUS");
					selectedBonus = (BonusResult)data.getSerializableExtra("KEY_BONUS_SELECTED");
					nowBonusTxtView.setText("选中优惠券 = ￥" + selectedBonus.getMoney());
					needTopay.setText("需要支付：￥" + priceWithBonus);
					break;
			}
		}
	}

	@Override
	public void onResume() {
		// onResume also runs right after onCreate and after a picker returns, so a first launch or
		// an address change sends the order request twice.
		super.onResume();
		//重新获取下商品列表数据
		requestOdersGoodList();
	}

    /**
     * 获取待支付订单商品详情列表
     */
    private void requestOdersGoodList() {
        HashMap<String,String> map = new HashMap<>();
        map.put("act", "order_goods_list");
        map.put("order_id", payOderId);

        // The dialog is dismissed in onFinished below.
        showProgressDialog();

        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
            @Override
            public void onSuccess(String content, int index) {
                super.onSuccess(content, index);

				Log.d("TestMyOrder",content);

                try {
                    OdersListResponse odersListResponse = JSON.parseObject(content, OdersListResponse.class);
					if(odersListResponse.getError()==0){
						
						MyOderActivity.this.response = odersListResponse.getResult();
						// Writing the total here replaces any coupon-adjusted amount shown
						// earlier, for example when onResume reloads after a coupon pick.
						needTopay.setText("需要支付：￥" + response.getAll_money());
						// Cleared and refilled in place, because the adapter holds this same list
						// instance.
						oderGoodsList.clear();
						oderGoodsList.addAll(odersListResponse.getResult().getGoods_list());
						adapter.notifyDataSetChanged();

						Default_address address = odersListResponse.getResult().getDefault_address();
						String place = address.getAddress();
						// The address object is kept as the view's tag, and confirmOrder reads it
						// back from there.
						addressTxtView.setTag(address);
						// An empty address string is treated as no address on file.
						if (TextUtils.isEmpty(place)) {
							addressTxtView.setText("暂无收货地址");
						}else {
							String addressText = address.getUser_name() + " " + address.getMobile() + "\n" + place;
							addressTxtView.setText(addressText);
						}

					} else if(odersListResponse.getError()==2004){
						ToastUtil.show(MyOderActivity.this, "请求支付订单记录表不存在");
					} else {
						if (odersListResponse.getMessage().trim()!=null && odersListResponse.getMessage().trim().length()>0) {
							ToastUtil.show(MyOderActivity.this, odersListResponse.getMessage());
						}
						ToastUtil.show(MyOderActivity.this, "请求支付订单记录表有误");
					}
                } catch (Exception e) {
                    // Parse or view errors, such as a missing default_address, are only logged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished(int index) {
                super.onFinished(index);
                dismissProgressDialog();
            }
        }, 0);
    }
	
    public void startPay() {
        // Without loaded order data there is no total to pay, so this tap only triggers a reload
        // and the user must tap again.
        if (response == null) {
        	requestOdersGoodList();
            return;
        }

        String invoice = null;
		// The company option uses the typed company name as the invoice text. If no button is
		// checked, invoice stays null and the empty check below stops the payment.
		int radioBtnId = invoiceRadioGroup.getCheckedRadioButtonId();
		if (radioBtnId == R.id.radioButton_myOrder_none) {
			invoice = "不开发票";
		} else if (radioBtnId == R.id.radioButton_myOrder_personal) {
			invoice = "个人发票";
		} else if (radioBtnId == R.id.radioButton_myOrder_company) {
			invoice = companyNameEditTxt.getText().toString();
		}

		if (TextUtils.isEmpty(invoice)) {
			ToastUtil.show(this, "发票内容不能为空");
			return;
		}

		// edit_invoice stores the invoice choice on the server before payment starts.
		Map<String,String> map = new HashMap<>();
		map.put("act", "edit_invoice");
		map.put("order_id", payOderId);
		map.put("invoice", invoice);
		HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
			@Override
			public void onError(Throwable error, boolean isOnCallback, int index) {
				super.onError(error, isOnCallback, index);
				ToastUtil.show(MyOderActivity.this, "网络连接不良");
			}

			@Override
			public void onSuccess(String content, int index) {
				super.onSuccess(content, index);
				// The reply content is not parsed, so confirmOrder runs for any reply delivered to
				// onSuccess.
				confirmOrder();
			}
		}, 100);
    }

    public void confirmOrder() {
		// Reads the address tagged by the last successful order request; it is null if none has
		// arrived.
		Default_address address = (Default_address)addressTxtView.getTag();
		if (address == null || TextUtils.isEmpty(address.getAddress())) {
			ToastUtil.show(this, "请先选择地址");
			return;
		}

		// The amount is the order's all_money as a string; priceWithBonus is only used for
		// display. The activity finishes right after launching payment.
		PayFor payFor = new PayFor(1, payOderId, String.valueOf(response.getAll_money()));
		PayActivity.start(this, payFor, REQUEST_PAY_RESULT);
		finish();
    }

}
