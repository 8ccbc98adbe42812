package com.ixleria.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.ixleria.R;
import com.ixleria.application.DyscApp;
import com.ixleria.bean.Weatherinfo;
import com.ixleria.util.DateUtil;
import com.ixleria.widget.WeatherWidget;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeatherUpdateServiceTest.HomeScreen.class)
public class WeatherUpdateServiceTest {

	/** The home screen's part: an update for the provider reaches each of its widgets. */
	@Implements(AppWidgetManager.class)
	public static class HomeScreen extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	private static final int[] DIGITS = { R.drawable.nw0, R.drawable.nw1, R.drawable.nw2, R.drawable.nw3,
			R.drawable.nw4, R.drawable.nw5, R.drawable.nw6, R.drawable.nw7, R.drawable.nw8, R.drawable.nw9 };

	private static int image(View widget, int id) {
		return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	private static Weatherinfo weather(String city, String now, String temp) {
		Weatherinfo info = new Weatherinfo();
		info.city = city;
		info.weather1 = now;
		info.temp = temp;
		return info;
	}

	/** The widget shows the clock of `pattern` at the time just before or just after it was drawn. */
	private static void assertClock(View widget, String pattern, long before) {
		String shown = "";
		for (int id : new int[] { R.id.h_left, R.id.h_right, R.id.m_left, R.id.m_right }) {
			int res = image(widget, id);
			for (int d = 0; d < 10; d++) {
				if (DIGITS[d] == res) {
					shown += d;
				}
			}
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		assertTrue(shown, shown.equals(format.format(new Date(before))) || shown.equals(format.format(new Date())));
	}

	@Test
	public void widgetShowsClockDateAndWeatherAndRefreshesOnBroadcasts() {
		Context context = RuntimeEnvironment.getApplication();
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		ShadowAppWidgetManager shadowManager = shadowOf(manager);
		int widgetId = shadowManager.createWidget(WeatherWidget.class, R.layout.widget_4x2);
		Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "24");
		DyscApp.getInstance().weatherInfo = null;

		long before = System.currentTimeMillis();
		// no weather loaded yet: the clock is drawn all the same
		Robolectric.buildService(WeatherUpdateService.class).create().startCommand(0, 1);
		View widget = shadowManager.getViewFor(widgetId);
		assertClock(widget, "HHmm", before);
		assertEquals(R.drawable.switch_camera_hide, image(widget, R.id.am_pm));
		assertTrue(text(widget, R.id.weather_icon_right).startsWith(DateUtil.getDateWithWeekday()));
		assertEquals("", text(widget, R.id.weather_icon_left));

		// the weather screen loaded a weather and says so
		DyscApp.getInstance().weatherInfo = weather("德阳", "小雨转晴", "9");
		context.sendBroadcast(new Intent("com.ixleria.action.update_weather"));
		shadowOf(Looper.getMainLooper()).idle();
		widget = shadowManager.getViewFor(widgetId);
		assertEquals("德阳\r\n小雨 9°", text(widget, R.id.weather_icon_left));
		assertEquals(R.drawable.weather_rain, image(widget, R.id.weather_icon));

		// a time tick in 12-hour mode redraws the clock with am or pm
		Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "12");
		before = System.currentTimeMillis();
		context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(Looper.getMainLooper()).idle();
		widget = shadowManager.getViewFor(widgetId);
		assertClock(widget, "hhmm", before);
		int amPm = Calendar.getInstance().get(Calendar.AM_PM) == 0 ? R.drawable.w_amw : R.drawable.w_pmw;
		assertEquals(amPm, image(widget, R.id.am_pm));
	}
}
