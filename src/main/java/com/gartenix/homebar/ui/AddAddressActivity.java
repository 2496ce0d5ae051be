/*
 * Collects a receiver name, phone number, detailed address and region, then adds them as a user
 * address. The start overloads prefill the form from an order, which also carries an order id, or
 * from an existing OrderAddr. A non-empty address switches the title to edit mode. complete
 * validates the fields in a fixed order and addAddress posts them. On success the activity
 * finishes with RESULT_OK and returns the new OrderAddr under "addr" when no order id was given.
 */
package com.gartenix.homebar.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.db.RegionDb;
import com.gartenix.homebar.db.region.FindPathDao;
import com.gartenix.homebar.db.region.Region;
import com.gartenix.homebar.model.AddUserAddressResp;
import com.gartenix.homebar.model.AddUserAddressResult;
import com.gartenix.homebar.model.OrderAddr;
import com.gartenix.homebar.model.OrderInfo;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.homebar.ui.dlg.ChoseCityDlgFrag;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.jalvenex.homebar.R;

import core.mate.async.OnTaskListenerImpl;
import core.mate.content.TextBuilder;
import core.mate.util.DataUtil;
import core.mate.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class AddAddressActivity extends BaseActivity implements
        View.OnClickListener {
    public static final String KEY_ADDRESS_ID = "KEY_ADDRESS_ID";

    private static final String KEY_ORDER_ID = "KEY_ORDER_ID";
    private static final String KEY_RECEIVER = "KEY_RECEIVER";
    private static final String KEY_PHONE = "KEY_PHONE";
    private static final String KEY_ADDRESS = "KEY_ADDRESS";
    private static final String KEY_REGION_ID = "KEY_REGION_ID";


    /**
     * Compiled by checkPhoneNum on first use and kept for later checks.
     */
    private Pattern pattern;

    /**
     * Present only when started with an OrderInfo; decides whether the request is tied to an
     * order.
     */
    private String orderId;
    /**
     * The region to submit; prefilled from the intent and replaced only when a region lookup
     * succeeds.
     */
    private String regionId;

    private TextView regionBtn;
    private EditText receiverTxt;
    private EditText phoneTxt;
    private EditText addressEditTxt;

    /**
     * Built only for requests without an order id, then given the server's address id and returned
     * to the caller.
     */
    private OrderAddr orderAddr;

    /**
     * Carries the order id, so the address is posted with order_id and the result holds no extra
     * data.
     */
    public static void start(Activity activity, OrderInfo order, int requestCode) {
        Intent i = new Intent(activity, AddAddressActivity.class);
        i.putExtra(KEY_ORDER_ID, order.getOrder_id());
        i.putExtra(KEY_RECEIVER, order.getConsignee());
        i.putExtra(KEY_PHONE, order.getMobile());
        i.putExtra(KEY_ADDRESS, order.getAddress());
        i.putExtra(KEY_REGION_ID, order.getRegion_id());
        activity.startActivityForResult(i, requestCode);
    }

    /**
     * No order id is passed, so addAddress builds an OrderAddr to hand back.
     */
    public static void start(Activity activity, OrderAddr addr, int requestCode) {
        Intent i = new Intent(activity, AddAddressActivity.class);
        i.putExtra(KEY_RECEIVER, addr.getUser_name());
        i.putExtra(KEY_PHONE, addr.getMobile());
        i.putExtra(KEY_ADDRESS, addr.getAddress());
        i.putExtra(KEY_REGION_ID, addr.getRegion_id());
        activity.startActivityForResult(i, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addaddress);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.button_addAddress_confirm).setOnClickListener(this);
        receiverTxt = (EditText) findViewById(R.id.editText_addAddress_receiver);
        phoneTxt = (EditText) findViewById(R.id.editText_addAddress_phone);

        regionBtn = (TextView) findViewById(R.id.button_addAddress_region);
        regionBtn.setOnClickListener(this);
        addressEditTxt = (EditText) findViewById(R.id.editText_addAddress_address);

        final Intent i = getIntent();

        orderId = i.getStringExtra(KEY_ORDER_ID);

        String recvier = i.getStringExtra(KEY_RECEIVER);
        String phone = i.getStringExtra(KEY_PHONE);
        String address = i.getStringExtra(KEY_ADDRESS);
        regionId = i.getStringExtra(KEY_REGION_ID);

        TextView titleTxtView = (TextView) findViewById(R.id.textView_addAddress_title);
        if (!TextUtils.isEmpty(address)) {
            titleTxtView.setText("编辑收货地址");
        }

        receiverTxt.setText(recvier);
        phoneTxt.setText(phone);
        addressEditTxt.setText(address);

        // Resolves the prefilled region id into its display path on the button.
        if (!TextUtils.isEmpty(regionId))
            loadRegion(regionId);
    }

    /**
     * Checks run in order and only the first failure is toasted, so an empty receiver hides a bad
     * phone number; the request is sent only when all checks pass.
     */
    private void complete() {
        String recvier = receiverTxt.getText().toString().trim();
        String phone = phoneTxt.getText().toString().trim();
        String address = addressEditTxt.getText().toString().trim();
        if (TextUtils.isEmpty(recvier)) {
            ToastUtil.show("请输入收货人");
        } else if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("请输入电话号码");
        } else if (!checkPhoneNum(phone)) {
            ToastUtil.show("请输入有效的电话号码");
        } else if (TextUtils.isEmpty(address)) {
            ToastUtil.show("请输入详细地址");
        } else if (TextUtils.isEmpty(regionId)) {
            ToastUtil.show("请选择所在地区");
        } else {
            addAddress(recvier, phone, address, regionId);
        }
    }

    private void addAddress(String recvier, String phone, String address, String regionId) {
        Map<String, String> map = new HashMap<>();
        map.put("act", "add_user_address");
        map.put("user_name", recvier);
        // The receiver's name is sent both as user_name and as address_name.
        map.put("address_name", recvier);
        map.put("mobile", phone);
        map.put("address", address);
        map.put("region_id", regionId);
        if (!TextUtils.isEmpty(orderId))
            map.put("order_id", orderId);
        else {
            orderAddr = new OrderAddr(regionId, recvier, address, phone);
        }

        showProgressDialog();
        HomebarApplication.aiiRequest.post(map, new AIIResponseCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback, int index) {
                super.onError(ex, isOnCallback, index);
                ToastUtil.show("网络请求出错");
            }

            @Override
            public void onSuccess(String content, int index) {
                super.onSuccess(content, index);
                // Any result other than "1", a null result or a parse error falls through to the
                // failure toast below; network errors get their own toast in onError.
                try {
                    AddUserAddressResp resp = JSON.parseObject(content, AddUserAddressResp.class);
                    AddUserAddressResult result = resp.getResult();
                    if ("1".equals(result.getResult())) {
                        ToastUtil.show("添加地址成功");
                        // With an order the caller gets RESULT_OK alone; otherwise the OrderAddr,
                        // now carrying the server's address id, is returned as the "addr" extra.
                        if (orderAddr == null)
                            setResult(RESULT_OK);
                        else {
                            orderAddr.setAddress_id(result.getAddress_id());
                            setResult(RESULT_OK, new Intent().putExtra("addr", orderAddr));
                        }
                        finish();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastUtil.show("添加地址失败");
            }

            @Override
            public void onFinished(int index) {
                super.onFinished(index);
                // Dismisses the progress dialog shown before the post, whatever the outcome.
                dismissProgressDialog();
            }
        }, 0);
    }

    /**
     * The whole string must match: an optional leading 0, then 13 to 19, then nine digits.
     * "15012345678" passes as "15" plus "012345678"; "12012345678" fails on its prefix, and a
     * ten-digit number fails on length.
     */
    private boolean checkPhoneNum(String phoneNum) {
        if (pattern == null)
            pattern = Pattern.compile("0?(13|14|15|16|17|18|19)[0-9]{9}");
        return pattern.matcher(phoneNum).matches();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.button_addAddress_confirm) {
            complete();
        } else if (id == R.id.button_addAddress_region) {
            new ChoseCityDlgFrag().setListener(new ChoseCityDlgFrag.OnCityListener() {
                @Override
                public boolean onCitySelected(Region city) {
                    // The chosen city is not stored here; loadRegion sets regionId only once its
                    // path lookup succeeds.
                    loadRegion(String.valueOf(city.getRegion_id()));
                    return false;
                }
            }).show(this);
        }
    }

    /**
     * Looks up the region's path without the country level and joins the region names on the
     * button with no separator.
     */
    private void loadRegion(final String regionId) {
        RegionDb regionDb = RegionDb.getInstance();
        FindPathDao dao = regionDb.getCachedDaoOrNewInstance(FindPathDao.class);
        regionDb.access(dao.setRegionId(regionId).setNeedCountry(false), new OnTaskListenerImpl<List<Region>>() {
            @Override
            public void onSuccess(List<Region> result) {
                AddAddressActivity.this.regionId = regionId;
                TextBuilder builder = new TextBuilder();
                int count = DataUtil.getSize(result);
                for (int i = 0; i < count; i++) {
                    Region r = result.get(i);
                    String name = r.getRegion_name();
                    // A name equal to the text's current ending is skipped, so a path "A", "A",
                    // "B" shows "AB" rather than "AAB".
                    if (!builder.endWith(name))
                        builder.append(name);
                }
                regionBtn.setText(builder.asCharSequence());
            }
        });
    }
}
