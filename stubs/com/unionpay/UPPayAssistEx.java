// Stand-in for UnionPay's payment plug-in: there is no plug-in here, so startPay opens
// UPPayResultActivity, which answers the caller's onActivityResult unpaid, as if the user
// cancelled ("pay_result" = "cancel"). Only a test may make it answer paid, through setPaid.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class UPPayAssistEx {
    static final int PLUGIN_VALID = 0;
    static final int PLUGIN_NOT_INSTALLED = -1;
    static final int REQUEST_CODE = 10;

    static volatile boolean sPaid = false;

    /**
     * For tests only: whether the next payments answer paid.
     */
    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    /**
     * Starts the payment of the trade number tn; the result reaches the Activity's
     * onActivityResult. Without an Activity to answer to, the plug-in counts as not installed.
     */
    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        // spId, sysProvider, tn and mode go unread here; UnionPay's plug-in pays trade tn in that
        // mode.
        if (!(context instanceof Activity))
            return PLUGIN_NOT_INSTALLED;
        Intent intent = new Intent(context, UPPayResultActivity.class);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        return PLUGIN_VALID;
    }

    /**
     * There is no plug-in to install.
     */
    public static boolean installUPPayPlugin(Context context) {
        return false;
    }
}
