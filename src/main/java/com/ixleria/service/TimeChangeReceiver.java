package com.ixleria.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the widget: the weather on com.ixleria.action.update_weather, the clock on any time
 * change.
 */
class TimeChangeReceiver extends BroadcastReceiver {
	final WeatherUpdateService service;

	TimeChangeReceiver(WeatherUpdateService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.ixleria.action.update_weather".equals(intent.getAction())) {
			service.updateWeather();
		} else {
			service.updateClock();
		}
	}
}
