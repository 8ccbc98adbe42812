/*
 * Keeps one city name in the private preferences file "city_config"; it reads as an empty string
 * until one is stored.
 */
package com.ixleria.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The city the weather screen shows, kept across runs.
 */
public class CityConfig {
	private final SharedPreferences prefs;

	public CityConfig(Context context) {
		prefs = context.getSharedPreferences("city_config", Context.MODE_PRIVATE);
	}

	public String getCityName() {
		return prefs.getString("city_name", "");
	}

	public void setCityName(String cityName) {
		// commit writes before returning, on the calling thread.
		prefs.edit().putString("city_name", cityName).commit();
	}
}
