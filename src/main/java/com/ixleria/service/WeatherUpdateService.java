/*
 * Keeps a home-screen widget's clock and weather current. onCreate builds one RemoteViews with a
 * tap target that opens MainActivity. onStartCommand registers a receiver for minute ticks, clock,
 * date and time-zone changes and a custom update action, then refreshes both parts at once.
 * updateClock and updateWeather each write into the shared widgetViews and push the whole set to
 * every widget of the WeatherWidget provider. Both methods need onCreate to have run first,
 * because that is where widgetViews is built.
 */
package com.ixleria.service;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.provider.Settings;
import android.widget.RemoteViews;

import com.ixleria.R;
import com.ixleria.activity.MainActivity;
import com.ixleria.application.DyscApp;
import com.ixleria.util.DateUtil;
import com.ixleria.util.LogUtil;
import com.ixleria.util.TimeUtil;
import com.ixleria.bean.Weatherinfo;
import com.ixleria.widget.WeatherWidget;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class WeatherUpdateService extends Service {
    /**
     * Built in the constructor with this service passed in, registered in onStartCommand and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver timeReceiver;
    /**
     * Shared by both update methods. Each push sends everything set so far, so the weather text
     * set earlier is sent again on every clock push.
     */
    private RemoteViews widgetViews;
    // digit images 0-9
    private int[] digitImages = new int[] { R.drawable.nw0, R.drawable.nw1, R.drawable.nw2, R.drawable.nw3, R.drawable.nw4, R.drawable.nw5,
            R.drawable.nw6, R.drawable.nw7, R.drawable.nw8, R.drawable.nw9 };
    // hour and minute digit views
    private int[] timeViews = new int[] { R.id.h_left, R.id.h_right, R.id.m_left, R.id.m_right };
    /**
     * Latest weather snapshot taken from the application object; it is reread on every
     * updateWeather call.
     */
    private Weatherinfo weatherInfo;

    public WeatherUpdateService() {
        timeReceiver = new TimeChangeReceiver(this);
    }

    /**
     * Returns the text before the first "转", so "A转B" gives "A". Text without that character comes
     * back unchanged; null text throws.
     */
    private String firstWeather(String text) {
        if (text.contains("转")) {
            return text.split("转")[0];
        } else {
            return text;
        }
    }

    /**
     * Formats the current time as four digits and shows each one as an image. Mode 0 uses HH
     * (00–23), other modes use hh (01–12). For example, 14:05 in 12-hour mode gives "0205", so
     * nw0, nw2, nw0 and nw5 are shown, plus the PM marker.
     */
    final void updateClock() {
        int mode = getClockMode();

        SimpleDateFormat sdf;
        if (mode == 0) {
            sdf = new SimpleDateFormat("HHmm");
        } else {
            sdf = new SimpleDateFormat("hhmm");
        }

        String time = sdf.format(new Date(System.currentTimeMillis()));

        // Both patterns always yield four characters, which matches the four ids in timeViews, so
        // index i picks the matching slot.
        for (int i = 0; i < time.length(); i++) {
            String num = time.substring(i, i + 1);
            int digit = Integer.parseInt(num);
            widgetViews.setImageViewResource(timeViews[i], digitImages[digit]);
        }

        // In 24-hour mode the AM/PM slot gets a different drawable instead of a marker.
        if (mode == 1) {
            widgetViews.setImageViewResource(R.id.am_pm, R.drawable.w_amw);
        } else if (mode == 2) {
            widgetViews.setImageViewResource(R.id.am_pm, R.drawable.w_pmw);
        } else {
            widgetViews.setImageViewResource(R.id.am_pm, R.drawable.switch_camera_hide);
        }
        widgetViews.setTextViewText(R.id.weather_icon_right, DateUtil.getDateWithWeekday() + "\r\n" + TimeUtil.getDateDetail());
        // Targets the provider class rather than widget ids, so every placed instance of the
        // widget gets the same views.
        ComponentName componetName = new ComponentName(getApplication(), WeatherWidget.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(getApplication());
        manager.updateAppWidget(componetName, widgetViews);
    }

    final void updateWeather() {
        weatherInfo = DyscApp.getInstance().getWeatherInfo();
        // With no weather loaded yet, the widget keeps whatever weather it last showed.
        if (weatherInfo == null) {
            return;
        }
        String city = weatherInfo.getCity();
        String weather = firstWeather(weatherInfo.getWeather());
        String temperature = weatherInfo.getTemperature() + "°";
        LogUtil.log(city + " " + weather + " " + temperature);
        widgetViews.setTextViewText(R.id.weather_icon_left, city + "\r\n" + weather + " " + temperature);
        // The icon is chosen from the full weather string, not the trimmed first part used in the
        // text.
        widgetViews.setImageViewResource(R.id.weather_icon, DyscApp.getInstance().getWeatherIcon(weatherInfo.getWeather()));
        ComponentName componetName = new ComponentName(getApplication(), WeatherWidget.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(getApplication());
        manager.updateAppWidget(componetName, widgetViews);
    }

    // 0 for 24-hour format, 1 for AM, 2 for PM
    private int getClockMode() {
        // Stays 0 both when the setting is unset (null) and when it is "24". Any other value
        // selects 12-hour mode, and the current Calendar AM_PM field decides between 1 and 2.
        int mode = 0;
        String timeFormat = Settings.System.getString(getContentResolver(), Settings.System.TIME_12_24);
        if (timeFormat != null) {
            if (timeFormat.equals("24")) {
                LogUtil.log("24小时制");
            } else {
                if (Calendar.getInstance().get(Calendar.AM_PM) == Calendar.AM) {
                    mode = 1;
                } else {
                    mode = 2;
                }
            }
        }
        return mode;
    }

    private void registerTimeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ixleria.action.update_weather");
        // ACTION_TIME_TICK arrives once a minute and only to receivers registered at runtime,
        // which is why the filter is registered here and not in the manifest.
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        registerReceiver(timeReceiver, filter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes this a started service that cannot be bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        weatherInfo = DyscApp.getInstance().getWeatherInfo();
        widgetViews = new RemoteViews(getApplication().getPackageName(), R.layout.widget_4x2);
        Intent clickIntent = new Intent(this, MainActivity.class);
        // Request code 0 and no flags; a tap on WeatherIconHotArea launches MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, clickIntent, 0);
        widgetViews.setOnClickPendingIntent(R.id.WeatherIconHotArea, pendingIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timeReceiver != null)
            unregisterReceiver(timeReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Registers first, then refreshes immediately, so the widget is current without waiting
        // for the first tick.
        registerTimeReceiver();
        updateClock();
        updateWeather();
        return super.onStartCommand(intent, flags, startId);
    }

}
