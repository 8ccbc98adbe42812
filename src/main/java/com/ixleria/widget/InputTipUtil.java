package com.ixleria.widget;

import android.app.Activity;
import android.widget.TextView;

/**
 * Shows a form field's tip on the field itself.
 */
public class InputTipUtil {

	public static void showTip(TextView field, String tip, Activity activity) {
		field.requestFocus();
		field.setError(tip);
	}
}
