package com.ixleria.helper;

import android.os.Build;

public class DeviceUtils {

	/**
	 * True from Android 3.0, where the action bar and the system UI visibility calls exist.
	 */
	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}
