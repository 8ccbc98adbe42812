/*
 * Keeps WeatherUpdateService running while the widget is on the home screen: each update broadcast
 * starts it, and removing the last widget instance, which triggers onDisabled, stops it.
 */
package com.ixleria.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.ixleria.service.WeatherUpdateService;

/**
 * The home-screen weather widget: WeatherUpdateService draws its clock, date and weather.
 */
public class WeatherWidget extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		context.startService(new Intent(context, WeatherUpdateService.class));
	}

	@Override
	public void onDisabled(Context context) {
		context.stopService(new Intent(context, WeatherUpdateService.class));
	}
}
