/*
 * Shows the summary of an order about to be placed, lets the user change address, invoice and
 * coupon, and submits it. All state lives in one GoodsToBuy object taken from the launching
 * intent. onActivityResult writes the picked coupon, invoice or address into it, and onRefresh
 * then runs setViewData. setViewData recomputes the payable and discount prices on that object and
 * redraws the screen from it. Submit checks the address, then requestAddOrder sends the order, and
 * on success payOrder opens the next screen with the server's order id and closes this one.
 */
package com.gartenix.homebar.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.gartenix.homebar.adapter.PayGoodsAdapter;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.db.RegionDb;
import com.gartenix.homebar.db.region.FindPathDao;
import com.gartenix.homebar.db.region.Region;
import com.gartenix.homebar.model.Bonus;
import com.gartenix.homebar.model.GoodsToBuy;
import com.gartenix.homebar.model.OrderAddr;
import com.gartenix.homebar.model.OrderGoods;
import com.gartenix.homebar.model.OrderInfo;
import com.gartenix.homebar.packet.AddOderResponse;
import com.gartenix.homebar.pay.PayFor;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.homebar.utils.AssimilateUtils;
import com.gartenix.homebar.widget.StatusView;
import com.gartenix.openapi.eventbus.MessageEvent;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.net.PramsMap;
import com.gartenix.openapi.utils.ToastUtil;
import com.gartenix.widget.CustomRefreshLayout;
import com.jalvenex.homebar.R;

import core.mate.async.OnTaskListenerImpl;
import core.mate.content.TextBuilder;
import core.mate.util.DataUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 确认订单
 */
public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Extra holding the serialized GoodsToBuy that onCreate reads into goods.
     */
    private static final String KEY_GOODS_TO_BUY = "KEY_GOODS_TO_BUY";

    /**
     * Passed to PayActivity; onActivityResult has no branch for it, and this activity finishes
     * right after starting the payment screen.
     */
    private static final int REQUEST_PAY_RESULT = 3;
    /**
     * The codes matched in onActivityResult for the coupon picker and the invoice picker.
     */
    private static final int request_chose_bonus = 123;
    private static final int request_chose_invoice = 124;

    private static final String KEY_GOODS_ID = "KEY_GOODS_ID";
    private static final String KEY_GOODS_COUNT = "KEY_GOODS_COUNT";

    private static final int REQUEST_ADDRESS = 1;
    private static final int REQUEST_BONUS = 2;
    private static final int REQUEST_INVOICE = 3;
    /**
     * Invoice type codes kept in GoodsToBuy. setViewData labels "2" as company and "3" as
     * personal, and treats anything else, including "1" and null, as no invoice.
     */
    private static final String TYPE_NONE = "1";
    private static final String TYPE_COMPANY = "2";
    private static final String TYPE_PERSONAL = "3";
    private TextView receiverTxtView, phoneTxtView, addressTxtView, timeTxtView, invoiceTxtView, bonusTxtView, bonusResultTxtView;
    private TextView goodsPriceTxtView, totalPrice;

    private CustomRefreshLayout refreshLayout;
    private ListView listView;
    private Button btnSubmit;
    private View bonusBtn, afterSaleBtn;

    private PayGoodsAdapter adapter;
    private String orderId;
    /**
     * Shared order state, changed by onActivityResult, setViewData and requestAddOrder. While it
     * is null, onRefresh does nothing and the invoice and coupon taps are ignored.
     */
    private GoodsToBuy goods;

    /**
     * Two-decimal format for on-screen prices; it follows the device locale, unlike the Locale.US
     * format used in the discount calculation.
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    StatusView statusView;

    public static void start(Context context, GoodsToBuy goods) {
        Intent intent = new Intent(context, ConfirmOrderActivity.class);
        intent.putExtra(KEY_GOODS_TO_BUY, goods);
        context.startActivity(intent);
    }

    public static void start(Context context, String goods_id, int count) {
        Intent intent = new Intent(context, ConfirmOrderActivity.class);
        intent.putExtra(KEY_GOODS_ID, goods_id);
        intent.putExtra(KEY_GOODS_COUNT, count);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goods = (GoodsToBuy) getIntent().getSerializableExtra(KEY_GOODS_TO_BUY);

        setContentView(R.layout.activity_confirmorder);

        findViewById(R.id.back).setOnClickListener(this);

        receiverTxtView = (TextView) findViewById(R.id.textView_confirmOrder_content_receiver);
        phoneTxtView = (TextView) findViewById(R.id.textView_confirmOrder_content_phone);
        addressTxtView = (TextView) findViewById(R.id.textView_confirmOrder_content_address);

        refreshLayout = (CustomRefreshLayout) findViewById(R.id.refreshLayout_confirmOrder);
        refreshLayout.setOnRefreshListener(this);
        View root = findViewById(R.id.ll_refresh);
        statusView = new StatusView(this, new StatusView.State(R.drawable.img_state_my_work)).merge(root);
        listView = (ListView) findViewById(R.id.listView_confirmOrder_content_goods);
        adapter = new PayGoodsAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        timeTxtView = (TextView) findViewById(R.id.textView_confirmOrder_content_sendTime);

        findViewById(R.id.view_confirmOrder_content_invoice).setOnClickListener(this);
        invoiceTxtView = (TextView) findViewById(R.id.textView_confirmOrder_content_invoice);

        bonusBtn = findViewById(R.id.view_confirmOrder_content_bonus);
        bonusTxtView = (TextView) findViewById(R.id.textView_confirmOrder_content_bonus);
        bonusResultTxtView = (TextView) findViewById(R.id.textView_confirmOrder_content_bonusResult);

        bonusBtn.setOnClickListener(this);

        findViewById(R.id.ll_address).setOnClickListener(this);

        afterSaleBtn = findViewById(R.id.view_confirmOrder_content_afterSale);
        afterSaleBtn.setOnClickListener(this);

        goodsPriceTxtView = (TextView) findViewById(R.id.textView_confirmOrder_content_price);
        totalPrice = (TextView) findViewById(R.id.textView_confirmOrder_totalPrice);
        btnSubmit = (Button) findViewById(R.id.button_confirmOrder_payNow);
        btnSubmit.setOnClickListener(this);

        // For other app types payOrder skips payment and only shows the merchant order list, so
        // the button label is changed to match.
        if (HomebarApplication.getInstance().appType != HomebarApplication.AppType.HOMEBAR) {
            btnSubmit.setText("提交订单");
        }
        // Fills the screen once from the intent data; onActivityResult calls it again after each
        // picker returns.
        onRefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results update goods, so a cancelled picker leaves the screen as it was.
        // The coupon and invoice branches read data without a null check; only the address branch
        // checks it.
        if (resultCode == RESULT_OK) {
            if (requestCode == request_chose_bonus) {//从优惠券页面返回
                if (goods != null) {
                    Bonus bonus = (Bonus) data.getSerializableExtra(MyBonusActivity.KEY_BONUS_RESULT);
                    goods.setBonus(bonus);
                }
            }
            if (requestCode == request_chose_invoice) {//开发票页面返回
                if (goods != null) {
                    goods.setInvoiceType(data.getStringExtra("type"));
                    goods.setInvoice(data.getStringExtra("invoice"));
                }

            }
            // The address picker is started with REQUEST_ADDRESS in onClick. A null addr keeps the
            // previous address.
            if (requestCode == REQUEST_ADDRESS && data != null) {
                OrderAddr addr = (OrderAddr) data.getSerializableExtra("addr");
                if (goods != null && addr != null)
                    goods.setDefault_address(addr);
            }
            // Recomputes the prices, since a new coupon changes the payable amount.
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        if (goods != null) {
            setViewData();
            refreshLayout.setRefreshing(false);
            return;
        }
    }

    private void setViewData() {
        statusView.showBy(true, false);
        goodsPriceTxtView.setText("￥" + df.format(goods.getAll_money()));
        if (goods.getBonus() != null) {
            if (goods.getBonus().getDiscount() > 0) {
                // Discount coupons use a ten-point scale. For a total of 200 and a discount of
                // 8.5, the payable price is 200 * 8.5 / 10 = 170.00 and the cut is 30. The
                // intermediate string is formatted with Locale.US, so the decimal separator is a
                // dot that Float.valueOf can parse whatever the device locale.
                goods.setBuyPrice(Float.valueOf(new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(goods.getAll_money() * goods.getBonus().getDiscount() / 10)));
                goods.setCutPrice(goods.getAll_money() - goods.getBuyPrice());
                // A whole discount prints with a trailing zero, as 8.0, so it is shown as the
                // integer 8; 8.5 is shown unchanged.
                if (("" + goods.getBonus().getDiscount()).endsWith("0")) {
                    bonusTxtView.setText((int) goods.getBonus().getDiscount() + "折");
                } else
                    bonusTxtView.setText(goods.getBonus().getDiscount() + "折");

            } else if (Float.parseFloat(goods.getBonus().getMoney()) > 0) {
                // Fixed-amount coupons parse the money string and subtract it: a total of 100 with
                // a coupon of 20 gives 80 before it passes through getPrice.
                float fixedMoney = goods.getAll_money() - Float.parseFloat(goods.getBonus().getMoney());
                goods.setBuyPrice(AssimilateUtils.getPrice(fixedMoney));
                goods.setCutPrice(AssimilateUtils.getPrice(Float.valueOf(goods.getBonus().getMoney())));

                bonusTxtView.setText("-￥" + df.format(goods.getCutPrice()));

            } else {
                // A coupon with neither a positive discount nor a positive amount is priced like
                // no coupon.
                goods.setBuyPrice(AssimilateUtils.getPrice(goods.getAll_money()));
                goods.setCutPrice(0.0f);
                bonusTxtView.setText("");
            }
        } else {
            goods.setBuyPrice(AssimilateUtils.getPrice(goods.getAll_money()));
            goods.setCutPrice(0.0f);
            bonusTxtView.setText("");
        }

        // Both totals are read back from goods, so each branch above has to set the buy price and
        // the cut price first.
        totalPrice.setText("需要支付：" + "￥" + df.format(goods.getBuyPrice()));
        bonusResultTxtView.setText("-￥" + df.format(goods.getCutPrice()));
        adapter.display(goods.getGoods_list());
        timeTxtView.setText("预计下单后7个工作日内发货");
        if (TYPE_PERSONAL.equals(goods.getInvoiceType())) {
            invoiceTxtView.setText("个人-" + goods.getInvoice());
        } else if (TYPE_COMPANY.equals(goods.getInvoiceType())) {
            invoiceTxtView.setText("公司-" + goods.getInvoice());
        } else {
            invoiceTxtView.setText("不开发票");
        }

        OrderAddr addr = goods.getDefault_address();
        if (addr != null) {

            receiverTxtView.setText(!TextUtils.isEmpty(addr.getUser_name()) ? addr.getUser_name() : "请添加收货人");//	收货人
            phoneTxtView.setText(addr.getMobile());//	手机号码
            String place = addr.getAddress();
            // When an address starts with the same two characters twice, as in XYXY Road, the
            // repeated leading pair is dropped, giving XY Road. Addresses shorter than four
            // characters are shown as they are.
            if (!TextUtils.isEmpty(place) && place.length() >= 4) {
                String city = place.substring(0, 2);
                String province = place.substring(2, 4);
                if (city.equals(province))
                    place = place.substring(2, place.length());
            }
            addressTxtView.setText(TextUtils.isEmpty(place) ? "请添加收货地址" : place);//	地址
        }

    }

    /**
     * Builds a readable address from a region id by looking up its chain of regions without the
     * country level, then appending the street address. A name is skipped when the text built so
     * far already ends with it, so consecutive levels with the same name appear once. An empty
     * address shows a placeholder instead of the region path.
     */
    private void loadRegion(String region_id, final String address) {
        RegionDb regionDb = RegionDb.getInstance();
        OnTaskListenerImpl<List<Region>> task = new OnTaskListenerImpl<List<Region>>() {
            @Override
            public void onSuccess(List<Region> response) {
                TextBuilder builder = new TextBuilder();

                int len = DataUtil.getSize(response);
                for (int i = 0; i < len; i++) {
                    String name = response.get(i).getRegion_name();
                    if (!builder.endWith(name))
                        builder.append(name);
                }

                addressTxtView.setText(TextUtils.isEmpty(address) ? "暂无收货地址" : builder.toString() + address);
            }
        };
        FindPathDao dao = regionDb.getCachedDaoOrNewInstance(FindPathDao.class);

        regionDb.access(dao.setRegionId(region_id).setNeedCountry(false), task);
    }

    private void requestAddOrder() {
        // Disabled until a failure re-enables it or success moves on to payOrder, so repeated taps
        // cannot send the order twice. This method reads goods and its default address without
        // checks; onClick verifies them first.
        btnSubmit.setClickable(false);
        showProgressDialog();

        Map<String, String> map = new PramsMap.Builder("add_order")
                .put("address_id", goods.getDefault_address().getAddress_id())
                .put("invoice_type", goods.getInvoiceType())
                .put("invoice_content", goods.getInvoice()).getMap();

        // Without cart record ids the order is placed from goods ids and quantity; with them, only
        // the record ids are sent.
        if (TextUtils.isEmpty(goods.getRecIds())) {
            map.put("goods_id", goods.getGoodsIds());
            map.put("goods_number", goods.getBuyNum() + "");
        } else {
            map.put("rec_id", goods.getRecIds());
        }
        if (goods.getBonus() != null)
            map.put("bonus_id", goods.getBonus().getBonus_id());
        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
            @Override
            public void onSuccess(String arg0, int flag) {
                try {
                    AddOderResponse response = JSON.parseObject(arg0, AddOderResponse.class);
                    // Error 0 is success. Errors 1 and 2 are coupon rejections: the coupon is
                    // cleared and setViewData reprices without it, so the user can submit again.
                    // Any other code shows the server's message, or an empty one when there is
                    // none.
                    if (response.getError() == 0) {
                        EventBus.getDefault().post(new MessageEvent());//来更新订单页面
                        // payOrder reads this id when building the payment request.
                        orderId = response.getResult().getOrder_id()+"";
                        payOrder();
                    } else if (response.getError() == 1) {
                        btnSubmit.setClickable(true);
                        ToastUtil.show("下单商品包含除活动外的商品，优惠券使用失败");
                        goods.setBonus(null);
                        setViewData();
                    } else if (response.getError() == 2) {
                        btnSubmit.setClickable(true);
                        ToastUtil.show("此次下单活动商品超量，优惠券使用失败");
                        goods.setBonus(null);
                        setViewData();
                    } else {
                        btnSubmit.setClickable(true);
                        core.mate.util.ToastUtil.show(TextUtils.isEmpty(response.getMessage()) ? "" : response.getMessage());
                    }

                } catch (Exception e) {
                    // A parse failure only re-enables the button; no message is shown.
                    btnSubmit.setClickable(true);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean a, int flag) {

                btnSubmit.setClickable(true);
            }

            // Runs after both success and error, so the progress dialog shown at the start is
            // always closed.
            @Override
            public void onFinished(int flag) {
                dismissProgressDialog();
            }

        }, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        OrderGoods order = adapter.getItem(position);

        // The goods id is stored as a string and parsed to a long for the detail screen.
        ProductDetailActivity.start(this, Long.parseLong(order.getGoods_id()));

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ll_address: {
                Intent intent = new Intent(this, ReceiverAddressActivity.class);
                intent.putExtra("order_address", true);
                startActivityForResult(intent, REQUEST_ADDRESS);
            }
            break;

            case R.id.button_confirmOrder_payNow:
                // Submitting needs an address whose region id parses to a number of at least 1. A
                // missing address or region id stops here with a prompt.
                if (goods.getDefault_address() == null || goods.getDefault_address().getRegion_id() == null
                        || Integer.valueOf(goods.getDefault_address().getRegion_id()) < 1) {
                    ToastUtil.show("请先设置地址");
                    return;
                }
                requestAddOrder();
                // Posted as soon as the request is sent, before any reply; the success branch
                // posts another one.
                EventBus.getDefault().post(new MessageEvent());//来更新订单页面
                break;
            case R.id.view_confirmOrder_content_invoice:
                if (goods != null) {
                    InvoiceActivity.start4Result(this, request_chose_invoice);
                }
                break;
            case R.id.view_confirmOrder_content_bonus:
                if (goods != null) {

                    // The coupon picker gets the order total as a string. A goods id is added only
                    // when the order has exactly one line with a quantity of "1".
                    OrderInfo orderInfo = new OrderInfo(goods.getAll_money() + "");
                    if (goods.getGoods_list().size() == 1 && "1".equals(goods.getGoods_list().get(0).getGoods_number())) {
                        orderInfo.setBonuseGoods_id(goods.getGoods_list().get(0).getGoods_id());
                    }

                    this.startActivityForResult(MyBonusActivity.newSelectIntent(orderInfo), request_chose_bonus);
                }
                break;
            case R.id.view_confirmOrder_content_afterSale:
                String tel = this.getString(R.string.customer_service_num);
                // Opens the dialer with the customer service number from resources through a
                // chooser, so the user still has to place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(intent, "拨打电话"));
                break;
            default:
                break;
        }
    }


    /**
     * Moves on after a successful add_order, and this screen always finishes at the end. When the
     * app type is HOMEBAR, the order list is started first and the payment screen on top of it.
     * PayFor receives the payable price formatted with two decimals. Other app types open the
     * merchant order list instead.
     */
    public void payOrder() {

        if (HomebarApplication.getInstance().appType == HomebarApplication.AppType.HOMEBAR) {
            this.startActivity(new Intent(this, OrderActivity.class));
            PayFor payFor = new PayFor(1, orderId, df.format(goods.getBuyPrice()) + "");
            PayActivity.start(this, payFor, REQUEST_PAY_RESULT);
        } else {
            this.startActivity(new Intent(this, MerchantOrderActivity.class));
        }
        this.finish();
    }


}
