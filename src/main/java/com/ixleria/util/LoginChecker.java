package com.ixleria.util;

import android.app.Activity;
import android.widget.Toast;

import java.util.regex.Pattern;

/**
 * Checks made before a request that needs the server (login, register, address save, posting)
 * and the phone-number check of the forms.
 */
public class LoginChecker {

	private static final Pattern MOBILE = Pattern.compile("^1[34578]\\d{9}$");

	/** True when a network connection is up; otherwise tells the user and returns false. */
	public static boolean checkNetwork(Activity activity) {
		if (NetworkInfoLoader.getNetworkType(activity) == 0) {
			Toast.makeText(activity, "请检查网络是否连接正确，再重试！", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/** True for an 11-digit mainland mobile number. */
	public static boolean isValidPhone(String phone) {
		return phone != null && MOBILE.matcher(phone).matches();
	}
}
