// Stand-in for Alipay's PayTask (the Alipay client's payment screen): there is no Alipay client
// here, so every payment ends unpaid, as if the user cancelled it (result status 6001). Only a
// test may make it answer paid (9000), through setPaid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String STATUS_PAID = "9000";
    private static final String STATUS_CANCELLED = "6001";

    private static volatile boolean sPaid = false;

    public PayTask(Activity activity) {
    }

    /**
     * For tests only: whether the next payments answer paid.
     */
    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    /**
     * Fixed here, whereas Alipay's returns its SDK version.
     */
    public String getVersion() {
        return "stand-in";
    }

    /**
     * Answers in the client's result format: resultStatus={..};memo={..};result={..}.
     */
    public String pay(String payInfo, boolean showLoading) {
        if (sPaid)
            return "resultStatus={" + STATUS_PAID + "};memo={};result={" + payInfo + "}";
        return "resultStatus={" + STATUS_CANCELLED + "};memo={};result={}";
    }
}
