/*
 * Static helpers shared by activities: the screen size goes into AppConfig, and a process-wide
 * list holds activities.
 */
package com.ixleria.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;

public class ActivityUtil {

	/**
	 * Each activity appears at most once, since addActivity checks contains before adding.
	 */
	public static List<Activity> activities = new ArrayList<Activity>();

	/** Puts the screen size into AppConfig.screenWidth and screenHeight. */
	public static void initDisplayMetrics(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		// getMetrics fills the object passed in with the default display's size in pixels.
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		AppConfig.screenWidth = metrics.widthPixels;
		AppConfig.screenHeight = metrics.heightPixels;
	}

	/** The app's version name, for the web views' user agent. */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// A failed lookup gives an empty string instead of an exception.
			return "";
		}
	}

	public static void addActivity(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}
}
