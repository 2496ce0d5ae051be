/*
 * Shows one order's details: number, date, state, receiver, address, invoice, goods list and
 * amounts. The screen starts from the Order passed through newIntent, which gives an initial
 * OrderState. refresh then loads the full OrderInfo from the server and rebuilds the state from
 * it. orderInfo doubles as a cache: refresh makes no request while it is non-null. After an action
 * or a returning activity it is set back to null to force a reload. The state object supplies the
 * status label, the action button text and the button visibility, and performs the action itself.
 * Deletion asks for confirmation and closes the screen on success. The address is assembled from a
 * region lookup plus the street text.
 */
package com.gartenix.homebar.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gartenix.homebar.adapter.PayGoodsAdapter;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.db.RegionDb;
import com.gartenix.homebar.db.region.FindPathDao;
import com.gartenix.homebar.db.region.Region;
import com.gartenix.homebar.model.Default2Response;
import com.gartenix.homebar.model.Order;
import com.gartenix.homebar.model.OrderGoods;
import com.gartenix.homebar.model.OrderInfo;
import com.gartenix.homebar.packet.OrderInfoResp;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.homebar.ui.base.BaseDialog;
import com.gartenix.homebar.ui.dlg.TipsDialog;
import com.gartenix.homebar.ui.order.OrderState;
import com.gartenix.homebar.ui.order.StateFactory;
import com.gartenix.homebar.utils.AssimilateUtils;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.jalvenex.homebar.R;

import core.mate.async.OnTaskListenerImpl;
import core.mate.content.TextBuilder;
import core.mate.util.DataUtil;
import core.mate.util.TimeUtil;
import core.mate.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单详情界面
 * 
 */
public class OrderDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	FrameLayout fl_action;
	View delBtn;
	private View afterSaleBtn;
	Button actBtn;
	SwipeRefreshLayout refreshLayout;
	ListView listView;
	TextView orderNumTxtView, timeTxtView, stateTxtView;
	TextView receiverTxtView, phoneTxtView, addressTxtView;
	TextView invoiceTitleTxtView, invoiceDetailTxtView;
	TextView priceTxtView, bonusTxtView, totalPriceTxtView;
	PayGoodsAdapter adapter;
	/**
	 * The extra key is the canonical class name of Order.
	 */
	private static final String KEY_ORDER = Order.class.getCanonicalName();

	/**
	 * Built on the application context, so an intent can be made without an activity at hand.
	 * onCreate reads the order back with getSerializableExtra.
	 */
	public static Intent newIntent(Order order) {
		Intent intent = new Intent(HomebarApplication.getInstance(), OrderDetailActivity.class);
		intent.putExtra(KEY_ORDER, order);
		return intent;
	}

	Order order;
	OrderState state;

	public View getAfterSaleBtn() {
		return afterSaleBtn;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		order = (Order) getIntent().getSerializableExtra(KEY_ORDER);
		// This first state comes from the summary Order; refresh replaces it once the full
		// OrderInfo arrives.
		state = StateFactory.getState(order);
		
		setContentView(R.layout.activity_orderdetail);
		fl_action = (FrameLayout) findViewById(R.id.fl_action);
		findViewById(R.id.back).setOnClickListener(this);// 返回
		// 售后按钮
		afterSaleBtn = findViewById(R.id.button_orderDetail_afterSale);
		afterSaleBtn.setOnClickListener(this);

		// 行为按钮
		actBtn = (Button) findViewById(R.id.button_orderDetail_doAction);
		actBtn.setOnClickListener(this);
		// 删除按钮
		delBtn = findViewById(R.id.textView_orderDetail_content_delete);
		delBtn.setOnClickListener(this);

		orderNumTxtView = (TextView) findViewById(R.id.textView_orderDetail_content_orderNum);
		timeTxtView = (TextView) findViewById(R.id.textView_orderDetail_content_time);
		stateTxtView = (TextView) findViewById(R.id.textView_orderDetail_content_state);
		receiverTxtView = (TextView) findViewById(R.id.textView_orderDetail_content_receiver);
		phoneTxtView = (TextView) findViewById(R.id.textView_orderDetail_content_phone);
		addressTxtView = (TextView) findViewById(R.id.textView_orderDetail_content_address);
		invoiceTitleTxtView = (TextView) findViewById(R.id.textView_orderDetail_content_invoiceType);
		invoiceDetailTxtView = (TextView) findViewById(R.id.textView_orderDetail_content_invoiceDetail);
		priceTxtView = (TextView) findViewById(R.id.textView_orderDetail_content_price);
		bonusTxtView = (TextView) findViewById(R.id.textView_orderDetail_content_bonusResult);
		totalPriceTxtView = (TextView) findViewById(R.id.textView_orderDetail_content_totalPrice);
		listView = (ListView) findViewById(R.id.listView_orderDetail_content_goods);
		listView.setAdapter((adapter = new PayGoodsAdapter()));
		listView.setOnItemClickListener(this);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout_orderDetail);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				OrderDetailActivity.this.refresh();
			}
		});
		
		// Merchant builds hide the whole action area.
		if (HomebarApplication.getInstance().appType == HomebarApplication.AppType.MERCHANT) {
			fl_action.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Whatever activity returns, and with whatever result, the cache is dropped and the order
		// is fetched again.
		orderInfo = null;
		refresh();
	}
	/**
	 * Codes compared against getInv_type in refresh. "1" is not checked explicitly; like any
	 * unknown or null value, it falls through to the no-invoice text.
	 */
	private static final String TYPE_NONE = "1";
	private static final String TYPE_COMPANY = "2";
	private static final String TYPE_PERSONAL = "3";
	private OrderInfo orderInfo;

	public OrderInfo getOrderInfo() {
		return orderInfo;
	}

	@Override
	public void refresh() {
		super.refresh();
		// With cached data a pull-to-refresh just stops the spinner and sends no request. Callers
		// that need fresh data set orderInfo to null first.
		if(orderInfo != null) {
			refreshLayout.setRefreshing(false);
			return;
		}
		refreshLayout.setRefreshing(true);
		Map<String, String> map = new HashMap<String, String>();
		map.put("act", "order_info");
		map.put("order_id", order.getOrder_id());
		HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
			@Override
			public void onSuccess(String result, int index) {
				super.onSuccess(result, index);
				try {
					OrderInfoResp resp = JSON.parseObject(result, OrderInfoResp.class);
					orderInfo = resp.getResult();
					if (orderInfo != null) {
						orderNumTxtView.setText("订单号：" + orderInfo.getOrder_sn());
						// add_time is in seconds and TimeUtil expects milliseconds, e.g.
						// 1500000000 becomes 1500000000000.
						long time = orderInfo.getAdd_time() * 1000L;
						timeTxtView.setText("交易日期：" + TimeUtil.format(time, null));
						
						// Rebuilt from the full info, so the label, the action text and the two
						// visibilities all follow the server's current status.
						state = StateFactory.getState(orderInfo);
						stateTxtView.setText(state.getName());
						actBtn.setText(state.getAction());
						afterSaleBtn.setVisibility(state.isAfterSaleBtnVisible() ? View.VISIBLE : View.INVISIBLE);
						delBtn.setVisibility(state.isDeleteAvaible() ? View.VISIBLE : View.INVISIBLE);
						
						receiverTxtView.setText(orderInfo.getConsignee());
						phoneTxtView.setText(orderInfo.getMobile());
						loadRegion(orderInfo);
						adapter.display(orderInfo.getGoods_list());
						
						String invocieType = orderInfo.getInv_type();
						// "3" shows the personal label and "2" the company label; anything else
						// shows the no-invoice label.
						if (TYPE_PERSONAL.equals(invocieType)) {
							invocieType = "个人";
						} else if (TYPE_COMPANY.equals(invocieType)) {
							invocieType = "公司";
						} else {
							invocieType = "不开发票";
						}
						invocieType = "发票抬头：" + invocieType;
						invoiceTitleTxtView.setText(invocieType);
						
						// An empty or null invoice number shows the "none" text.
						String invocieDetail = "发票内容：" + (!TextUtils.isEmpty(orderInfo.getInvoice_no()) ? orderInfo.getInvoice_no() : "无");
						invoiceDetailTxtView.setText(invocieDetail);
						// Double.valueOf throws on a null or non-numeric amount. The catch below
						// then skips the remaining setText calls, but orderInfo stays cached.
						priceTxtView.setText("￥" + AssimilateUtils.getPriceForm(Double.valueOf(orderInfo.getAll_goods_money())));
						bonusTxtView.setText("-￥" + AssimilateUtils.getPriceForm(Double.valueOf(orderInfo.getBonus_money())));
						// The total is shown as received, without going through getPriceForm.
						totalPriceTxtView.setText("￥" + orderInfo.getOrder_amount());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinished(int index) {
				super.onFinished(index);
				// The spinner is stopped here rather than in onSuccess, so it also stops when
				// parsing fails.
				refreshLayout.setRefreshing(false);
			}
		}, 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping a goods row opens that product's detail page by its goods id.
		OrderGoods goods = adapter.getItem(position);
		ProductDetailActivity.start(this, goods.getGoods_id());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {// 返回
			finish();
		} else if (id == R.id.textView_orderDetail_content_delete) {
			deleteOrder();
		} else if (id == R.id.button_orderDetail_afterSale) {
			// 打电话
			String tel = getString(R.string.customer_service_num);
			// ACTION_DIAL opens the dialer with the service number filled in, without placing the
			// call; the chooser lets the user pick the dialer app.
			Intent intent = new Intent(Intent.ACTION_DIAL, (Uri.parse("tel:" + tel)));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(intent, "拨打电话"));
		} else if (id == R.id.button_orderDetail_doAction) {
			// The action receives the Order from the intent, not orderInfo. When the action calls
			// back, the cache is cleared and the order is reloaded.
			state.doAction(OrderDetailActivity.this, order, new core.mate.util.Callback<Void>() {
				@Override
				public void onCall(Void result) {
					orderInfo = null;
					refresh();
				}
			});
		}
	}

	private void deleteOrder() {
		// Only the OK button leads to the delete request; any other button does nothing.
		new TipsDialog(this, "确认删除订单吗？", new BaseDialog.OnBtnClickListener() {
			@Override
			public void onBtnClick(BaseDialog.BtnWitch witch) {
				if (witch == BaseDialog.BtnWitch.okBtn) {
					doDeleteOrder();
				}
			}
		});
	}

	private void doDeleteOrder() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("act", "delete_order");
		map.put("order_id", order.getOrder_id());
		HomebarApplication.aiiRequest.postForm(map, new AIIResponseCallback<String>() {
			@Override
			public void onSuccess(String result, int index) {
				super.onSuccess(result, index);
				try {
					Default2Response resp = JSON.parseObject(result, Default2Response.class);
					// A result of 1 means the delete succeeded and the screen closes. On failure
					// refresh is called, but while orderInfo is still cached it only stops the
					// spinner.
					if (resp.getResult() == 1) {
						ToastUtil.show("删除成功");
						finish();
					} else {
						ToastUtil.show("删除失败");
						refresh();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable error, boolean isOnCallback, int index) {
				super.onError(error, isOnCallback, index);
				// Network failures only show a toast; the screen stays open.
				ToastUtil.show("网络状态不良");
			}

		}, 0);
	}

	/**
	 * Looks up the region path for the order's region id, leaving out the country, and fills the
	 * address view when the lookup succeeds.
	 */
	private void loadRegion(OrderInfo result) {
		RegionDb regionDb = RegionDb.getInstance();
		FindPathDao dao = regionDb.getCachedDaoOrNewInstance(FindPathDao.class);
		regionDb.access(dao.setRegionId(result.getRegion_id()).setNeedCountry(false), new OnTaskListenerImpl<List<Region>>() {
			@Override
			public void onSuccess(List<Region> regions) {
				TextBuilder builder = new TextBuilder();
				int len = DataUtil.getSize(regions);
				for (int i = 0; i < len; i++) {
					String name = regions.get(i).getRegion_name();
					// Skips a name that equals the builder's current tail, so a repeated level
					// appears once. For example, regions A, A, B give "AB". Names are joined
					// without a separator.
					if (!builder.endWith(name)) {
						builder.append(name);
					}
				}
				// An empty street address shows the placeholder even when region names were found;
				// otherwise the region path is followed directly by the street text.
				addressTxtView.setText(!TextUtils.isEmpty(result.getAddress()) ? builder.toString() + result.getAddress() : "暂无收货地址");
			}
		});
	}

	
	
}
