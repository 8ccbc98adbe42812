/*
 * Appends the signature and sign type to the order string, each value in double quotes, and hands
 * it to Alipay's pay.
 */
package com.ixleria.util;

import android.app.Activity;
import android.os.Handler;

import com.alipay.android.app.sdk.AliPay;

/**
 * Pays a signed order through Alipay; pay() returns Alipay's result string
 * (resultStatus={..};memo={..};result={..}).
 */
public class PayTask {
	private final Activity activity;
	private final String orderInfo;
	private final String sign;
	private final String signType;
	private final Handler handler;

	public PayTask(Activity activity, String orderInfo, String sign, String signType, Handler handler) {
		this.activity = activity;
		this.orderInfo = orderInfo;
		this.sign = sign;
		this.signType = signType;
		this.handler = handler;
	}

	public String pay() {
		// Example: orderInfo a=1, sign S and signType RSA give a=1&sign="S"&sign_type="RSA".
		return new AliPay(activity, handler).pay(orderInfo + "&sign=\"" + sign + "\"&sign_type=\"" + signType + "\"");
	}
}
