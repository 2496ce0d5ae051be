/*
 * Shows the guarantee text with a customer service line whose label and tap action depend on the
 * build type read from the application. The merchant build shows a plain label and hands the tap
 * to SupplierHelper; the other builds show the service number and open the dialer with it.
 */
package com.gartenix.homebar.ui.productdetail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.ui.base.BaseFrag;
import com.gartenix.homebar.utils.SupplierHelper;
import com.jalvenex.homebar.R;

/**
 * 商品详情页的保障说明：正品与售后的说明，以及客服电话（商户版为商户的客服）
 */
public class GuranteeFragment extends BaseFrag implements View.OnClickListener {

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_gurantee, container, false);
        TextView serviceTxtView = (TextView) view.findViewById(R.id.textView_gurantee_service);
        // A merchant's own service answers in the merchant build.
        if (HomebarApplication.getInstance().appType == HomebarApplication.AppType.MERCHANT) {
            serviceTxtView.setText("联系客服");
        } else {
            serviceTxtView.setText("客服电话：" + getString(R.string.customer_service_num));
        }
        serviceTxtView.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The type is read again here, so the action matches the label set in initView.
        if (HomebarApplication.getInstance().appType == HomebarApplication.AppType.MERCHANT) {
            SupplierHelper.getInstance().callCustomService(getActivity());
            return;
        }
        String tel = getString(R.string.customer_service_num);
        // ACTION_DIAL only fills in the number and the user still starts the call, so no call
        // permission is needed; the chooser lets the user pick the dialer.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, "拨打电话"));
    }
}
