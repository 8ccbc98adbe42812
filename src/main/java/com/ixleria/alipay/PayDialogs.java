/*
 * Shows a payment-outcome alert with the given icon, title and message, and an OK button that only
 * closes it.
 */
package com.ixleria.alipay;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Dialogs telling the outcome of a payment.
 */
public class PayDialogs {

	public static void showDialog(Context context, String title, String message, int icon) {
		new AlertDialog.Builder(context).setIcon(icon).setTitle(title).setMessage(message)
				.setPositiveButton("确定", null).show();
	}
}
