/*
 * Writes text to the debug log under the tag "ixleria".
 */
package com.ixleria.util;

import android.util.Log;

public class LogUtil {
	public static void log(String text) {
		Log.d("ixleria", text);
	}
}
