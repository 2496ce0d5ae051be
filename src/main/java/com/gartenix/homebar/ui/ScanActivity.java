/*
 * Holds only the request code and result key used to pass a QR scan result.
 */
package com.gartenix.homebar.ui;

import com.gartenix.homebar.ui.base.BaseActivity;

public class ScanActivity extends BaseActivity {
    public static final int REQUEST_QR_RESULT = 1;
    public static final String KEY_QR_RESULT = "KEY_QR_RESULT";

}
