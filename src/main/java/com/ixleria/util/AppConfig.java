package com.ixleria.util;

/**
 * The app's shared state: the page shown, the location fix and the screen size.
 */
public class AppConfig {
	public static int currentPage = 0;
	public static double latitude;
	public static double longitude;
	public static String locationAddress;
	public static int screenWidth;
	public static int screenHeight;
	public static boolean checkUpdate = true;
}
