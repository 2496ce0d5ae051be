/*
 * Shows one store's name, phone and address. The id-based start fetches the detail from the
 * server, parses it and, on success, opens the screen through the Parcelable start. onCreate reads
 * that Parcelable back and closes when it is missing. Tapping the phone number opens a dialer
 * chooser.
 */
package com.gartenix.homebar.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.StoreDetail;
import com.gartenix.homebar.packet.StoreDetailResp;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.ToastUtil;
import com.jalvenex.homebar.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 门店详情界面
 */

public class StoreDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Uses the model class's canonical name as the extra key.
     */
    private static final String KEY_STORE_DETAIL = StoreDetail.class.getCanonicalName();
    private TextView phoneTxtView, nameTxtView, addressTxtView;

    private StoreDetail detail;

    /**
     * Only error code 0 opens the screen. Code 2004 shows a "no data" toast, any other code shows
     * the server message, and a parse failure is only printed.
     */
    public static void start(final Context context, String storeId) {
        Map<String, String> param = new HashMap<>();
        param.put("act", "suppliers_store_detail");
        param.put("store_id", storeId);
        HomebarApplication.aiiRequest.get(param, new AIIResponseCallback<String>() {
            @Override
            public void onError(Throwable throwable, boolean arg1, int arg2) {
                super.onError(throwable, arg1, arg2);
                ToastUtil.show(context, "网络连接不良");
            }

            @Override
            public void onSuccess(String arg0, int arg1) {
                super.onSuccess(arg0, arg1);
                try {
                    StoreDetailResp resp = JSON.parseObject(arg0, StoreDetailResp.class);
                    if (resp.getError() == 0) {
                        StoreDetailActivity.start(context, resp.getResult());
                    } else if (resp.getError() == 2004) {
                        ToastUtil.show(context, "暂无详细数据");
                    } else {
                        // Appending "" turns a null message into the text "null" rather than
                        // passing null to the toast.
                        ToastUtil.show(context, resp.getMessage() + "");
                    }
                } catch (Exception r) {
                    r.printStackTrace();
                }

            }
        }, 0);
    }

    /**
     * The detail goes in as a Parcelable extra under KEY_STORE_DETAIL, which onCreate reads back.
     */
    public static void start(Context context, StoreDetail detail) {
        Intent intent = new Intent(context, StoreDetailActivity.class);
        intent.putExtra(KEY_STORE_DETAIL, detail);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        detail = getIntent().getParcelableExtra(KEY_STORE_DETAIL);
        // Without a detail there is nothing to show, so the screen closes before inflating its
        // layout.
        if (detail == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_storedetail);

        findViewById(R.id.imageButton_storeDetail_back).setOnClickListener(this);

        nameTxtView = (TextView) findViewById(R.id.textView_storeDetail_name);
        phoneTxtView = (TextView) findViewById(R.id.textView_storeDetail_num);
        addressTxtView = (TextView) findViewById(R.id.textView_storeDetail_address);
        phoneTxtView.setOnClickListener(this);

        nameTxtView.setText(detail.getName());
        phoneTxtView.setText(detail.getPhone());
        // Region name and address are joined with no separator.
        addressTxtView.setText(detail.getRegion_name() + detail.getAddress());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imageButton_storeDetail_back) {
            finish();
        } else if (id == R.id.textView_storeDetail_num) {
            // ACTION_DIAL only fills the number into a dialer; it does not place the call. The
            // intent is wrapped in a chooser titled "拨打电话".
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + detail.getPhone()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(intent, "拨打电话"));
        }
    }

}
