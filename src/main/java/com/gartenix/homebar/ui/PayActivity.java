/*
 * Takes a PayFor from the starting intent and lists the channels PayFactory gives for it. The
 * account balance is added for anything but a top-up. Submit pays with the checked channel.
 * Results come back through onPayResult, either straight from a channel, through the
 * WXPayResultEvent receiver, or after onActivityResult is handed to every channel. Only SUCCESS
 * posts a MessageEvent, sets RESULT_OK and closes. Any other result shows a message and keeps the
 * page open for another try.
 */
package com.gartenix.homebar.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gartenix.homebar.pay.AbsPay;
import com.gartenix.homebar.pay.AccountPay;
import com.gartenix.homebar.pay.PayFactory;
import com.gartenix.homebar.pay.PayFor;
import com.gartenix.homebar.pay.PayResult;
import com.gartenix.homebar.receiver.WXPayResultEvent;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.openapi.eventbus.MessageEvent;
import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleAdapter;
import core.mate.adapter.SimpleViewHolder;
import core.mate.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 支付界面：显示金额和可用的支付方式，用选中的方式支付。付款成功以RESULT_OK关闭，未付款时留在本页
 */
public class PayActivity extends BaseActivity implements View.OnClickListener, AbsPay.OnPayResultListener {

    /**
     * The canonical class name of PayFor is used as the extra key.
     */
    private static final String KEY_PAY_FOR = PayFor.class.getCanonicalName();

    private PayFor payFor;
    private ListView listView;
    private PayWayAdapter adapter;

    /**
     * Needs an Activity for startActivityForResult; the caller sees RESULT_OK for requestCode only
     * after a successful payment.
     */
    public static void start(Activity context, PayFor payFor, int requestCode) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra(KEY_PAY_FOR, payFor);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payFor = (PayFor) getIntent().getSerializableExtra(KEY_PAY_FOR);
        // With no PayFor the screen closes before any layout, so later code relies on payFor being
        // non-null.
        if (payFor == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_pay);
        findViewById(R.id.btn_pay_back).setOnClickListener(this);
        findViewById(R.id.button_pay_submit).setOnClickListener(this);
        ((TextView) findViewById(R.id.textView_pay_price)).setText("支付金额：￥" + payFor.price);

        // The account balance pays orders and houses, not a top-up of the account itself.
        List<AbsPay> pays = PayFactory.getPays(this, this, payFor);
        if (payFor.payFor != PayFor.PAY_FOR_CHARGE) {
            // AccountPay is added after the channels PayFactory returns.
            pays.add(new AccountPay(this, this));
        }
        listView = (ListView) findViewById(R.id.listView_pay_ways);
        listView.setAdapter(adapter = new PayWayAdapter(pays));
        // The first row starts checked, so submit works without a tap.
        listView.setItemChecked(0, true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking changes the list's checked position, and rebinding every row lets each
                // RadioButton follow isItemChecked.
                adapter.notifyDataSetChanged();
            }
        });

        // WeChat answers through its own screen, so the result is listened for until this one
        // closes.
        getReceiverHelper().addFullReceiver(new WXPayResultEvent().setListener(this));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_pay_back) {
            finish();
        } else if (id == R.id.button_pay_submit) {
            int pos = listView.getCheckedItemPosition();
            // A position outside the rows, such as -1 when nothing is checked, asks the user to
            // choose first.
            if (pos >= 0 && pos < adapter.getCount()) {
                adapter.getItem(pos).pay(payFor);
            } else {
                ToastUtil.show("请先选择支付方式");
            }
        }
    }

    @Override
    public void onPayResult(PayResult result, String payType) {
        switch (result) {
            case SUCCESS:
                ToastUtil.show("支付成功");
                // Lets the order lists show the order as paid.
                EventBus.getDefault().post(new MessageEvent());
                setResult(RESULT_OK);
                finish();
                break;
            case CANCEL:
                ToastUtil.show("支付已取消");
                break;
            case UNKNOWN:
                ToastUtil.show("支付结果确认中");
                break;
            // Any result other than SUCCESS, CANCEL or UNKNOWN is shown as a failure.
            default:
                ToastUtil.show("支付失败");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A channel that opened another app's screen reads its answer here.
        for (AbsPay pay : adapter) {
            pay.onActivityResult(requestCode, resultCode, data);
        }
    }

    private class PayWayAdapter extends SimpleAdapter<AbsPay> {

        PayWayAdapter(List<AbsPay> pays) {
            super(R.layout.item_pay_way, pays);
        }

        @Override
        protected void bindViewData(SimpleViewHolder<AbsPay> holder, int position, AbsPay pay, int viewType) {
            ((ImageView) holder.getViewById(R.id.imageView_payWay_icon)).setImageResource(pay.getIcon());
            holder.setText(R.id.textView_payWay_name, pay.getName());
            holder.setText(R.id.textView_payWay_subTitle, pay.getSubTitle());
            ((RadioButton) holder.getViewById(R.id.radioButton_payWay_checked)).setChecked(listView.isItemChecked(position));
        }
    }
}
