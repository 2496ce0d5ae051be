// Stand-in for UnionPay's payment screen: it shows nothing and answers at once with "pay_result"
// "cancel" (unpaid, as if the user cancelled), or "success" once a test has called
// UPPayAssistEx.setPaid(true). Needs a manifest entry to be started on a device.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UPPayResultActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", UPPayAssistEx.sPaid ? "success" : "cancel");
        setResult(RESULT_OK, data);
        finish();
    }
}
