// Stand-in for the QR code scanner screen (it needs a camera, which is not here): it scans nothing
// and answers at once with RESULT_CANCELED. Needs a manifest entry to be started on a device.
package com.qrcode.zxing.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class QRScannerActivity extends Activity {

    public static void start4Result(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, QRScannerActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
