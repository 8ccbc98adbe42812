// Stand-in for the Alipay payment SDK's AliPay: the billing service, which always answers unpaid.
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {
    /** Alipay's answer for an order that was not paid (status 4000: payment failed). */
    public static final String UNPAID = "resultStatus={4000};memo={unpaid};result={}";

    public AliPay(Activity activity, Handler handler) {
    }

    public String pay(String orderInfo) {
        return UNPAID;
    }
}
