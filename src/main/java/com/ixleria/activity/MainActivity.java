/*
 * Runs the weather screen. onCreate shows a progress bar and starts DataLoadThread; initViews adds
 * two forecast fragments; initData either starts Baidu location or shows the saved city.
 * loadWeatherInfo fetches the current city's weather on a worker thread, then posts it back to the
 * UI thread for showWeather. Choosing a city in SelectCtiyActivity comes back through
 * onActivityResult, which makes it currentCity, reloads the weather and moves the city to the
 * front of the recent list. The recent list is saved in the "weather" preferences.
 */
package com.ixleria.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.ixleria.R;
import com.ixleria.application.DyscApp;
import com.ixleria.bean.City;
import com.ixleria.bean.Weatherinfo;
import com.ixleria.database.CityDatabase;
import com.ixleria.fragment.WeatherFragment;
import com.ixleria.service.WeatherUpdateService;
import com.ixleria.util.CityConfig;
import com.ixleria.util.CityLocator;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The weather screen: locates the user, shows the city's weather and the next days' forecast, and
 * lets the user choose another city.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * The request URL is WEATHER_URL followed by the city's number and ".html".
	 */
	static final String WEATHER_URL = "http://www.weather.example/data/";

	City currentCity;
	CityDatabase cityDatabase;
	CityConfig cityConfig;
	CityLocator cityLocator;
	TextView cityTitle;
	View cityContent;
	ProgressBar locatingProgress;
	LocationClient locationClient;
	MainHandler handler;
	AlertDialog locationDialog;
	/**
	 * Each of these lists is null until its load method fills it. After that it is reloaded only
	 * when the caller forces a reload.
	 */
	List cityCache;
	List hotCities;
	List recentCities;

	private DyscApp app;
	private SharedPreferences prefs;
	private TextView todayWeather;
	private ImageView todayIcon;
	private TextView recentView;
	private WeatherFragment forecast1;
	private WeatherFragment forecast2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weather_main);
		app = DyscApp.getInstance();
		prefs = getSharedPreferences("weather", MODE_PRIVATE);
		// MainHandler is shared with the location listener and loader thread so that their results
		// reach this activity on the main thread.
		handler = new MainHandler(this);
		cityDatabase = app.getCityDatabase();
		cityConfig = app.getCityConfig();
		cityLocator = new CityLocator(cityDatabase);
		cityTitle = (TextView) findViewById(R.id.city_title);
		cityContent = findViewById(R.id.city_content);
		locatingProgress = (ProgressBar) findViewById(R.id.locating_progress);
		// The content stays hidden and the progress bar shows until loading finishes.
		cityContent.setVisibility(View.GONE);
		locatingProgress.setVisibility(View.VISIBLE);
		new DataLoadThread(this, false).start();
	}

	void initViews() {
		todayWeather = (TextView) findViewById(R.id.today_weather);
		todayIcon = (ImageView) findViewById(R.id.today_weather_icon);
		recentView = (TextView) findViewById(R.id.recent_cities);
		findViewById(R.id.city_select).setOnClickListener(this);
		forecast1 = new WeatherFragment();
		forecast2 = new WeatherFragment();
		getSupportFragmentManager().beginTransaction().add(R.id.forecast1, forecast1)
				.add(R.id.forecast2, forecast2).commit();
		// Running the transaction now attaches both fragments at once, so showWeather can call
		// them straight away.
		getSupportFragmentManager().executePendingTransactions();
	}

	/** Shows the chosen city, or locates the user when none was chosen yet. */
	void initData() {
		// An empty saved name means no city was ever chosen, so the user is located instead.
		if (TextUtils.isEmpty(cityConfig.getCityName())) {
			locationClient = new LocationClient(getApplicationContext());
			locationClient.registerLocationListener(new MainLocationListener(this));
			locationClient.start();
		} else {
			cityTitle.setText(cityConfig.getCityName());
			// Message 2 goes to MainHandler; the city title is already set.
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * Both recentCities and hotCities must be loaded first. Recent cities come first, and a name
	 * already present in the text is skipped, so a city in both lists shows once, in its recent
	 * position.
	 */
	void updateCityList() {
		StringBuilder names = new StringBuilder();
		List shown = new ArrayList(recentCities);
		shown.addAll(hotCities);
		for (Object city : shown) {
			String name = ((City) city).getCity();
			if (names.indexOf(name) < 0) {
				names.append(name).append(' ');
			}
		}
		recentView.setText(names.toString().trim());
	}

	void loadRecentCities(boolean forceReload) {
		if (forceReload || recentCities == null) {
			// With nothing saved, the default "[]" gives an empty list.
			recentCities = new Gson().fromJson(prefs.getString("recent_cities", "[]"),
					new CityListTypeToken(this).getType());
		}
	}

	void loadCityData(boolean forceReload) {
		if (forceReload || cityCache == null) {
			cityCache = cityDatabase.getAllCities();
		}
	}

	void loadHotCities(boolean forceReload) {
		if (forceReload || hotCities == null) {
			hotCities = new ArrayList();
			for (String name : getResources().getStringArray(R.array.hot_cities)) {
				// Names from the hot_cities array with no match in the database are left out.
				City city = cityDatabase.findCity(name);
				if (city != null) {
					hotCities.add(city);
				}
			}
		}
	}

	/**
	 * Fetches currentCity's weather from the weather source on a thread and shows it. With
	 * remember set the city also goes to the front of the recent cities.
	 */
	void loadWeatherInfo(final boolean remember) {
		if (currentCity == null) {
			return;
		}
		// The city is captured now, so a later change to currentCity does not change which city
		// gets remembered.
		final City city = currentCity;
		new Thread() {
			@Override
			public void run() {
				final Weatherinfo info = fetchWeather(city.getNumber());
				// Network work stays on the worker thread; views may only be touched on the UI
				// thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showWeather(info);
						if (remember) {
							rememberCity(city);
						}
					}
				});
			}
		}.start();
	}

	private Weatherinfo fetchWeather(String number) {
		try {
			// Both timeouts are 10 seconds, so an unreachable server ends in null instead of
			// hanging the thread.
			HttpURLConnection conn = (HttpURLConnection) new URL(WEATHER_URL + number + ".html").openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			// The whole body is read and decoded as UTF-8, and only its "weatherinfo" object is
			// mapped by Gson onto Weatherinfo's fields.
			JSONObject json = new JSONObject(out.toString("UTF-8"));
			return new Gson().fromJson(json.getJSONObject("weatherinfo").toString(), Weatherinfo.class);
		} catch (Exception e) {
			// Any failure gives null, which showWeather shows as a network error.
			return null;
		}
	}

	private void showWeather(Weatherinfo info) {
		// The value is stored before the null check, so a failed fetch also clears the shared
		// weather.
		app.weatherInfo = info;
		forecast1.showWeather(info);
		forecast2.setWeather(info);
		if (info == null) {
			todayWeather.setText(R.string.net_err);
			todayIcon.setImageResource(R.drawable.na);
			return;
		}
		todayWeather.setText(info.getWeather() + " " + info.getTemperature() + "°");
		todayIcon.setImageResource(app.getWeatherIcon(info.getWeather()));
		// The update service and broadcast run only after a successful load.
		startService(new Intent(this, WeatherUpdateService.class));
		sendBroadcast(new Intent("com.ixleria.action.update_weather"));
	}

	private void rememberCity(City city) {
		List recent = new ArrayList();
		recent.add(city);
		for (Object old : recentCities) {
			// The new city goes first and any older entry with the same number is dropped. The
			// list is capped at 5: from [A,B,C,D,E], remembering C gives [C,A,B,D,E], and
			// remembering F gives [F,A,B,C,D].
			if (!((City) old).getNumber().equals(city.getNumber()) && recent.size() < 5) {
				recent.add(old);
			}
		}
		recentCities = recent;
		// The list is saved as JSON under "recent_cities", the key that loadRecentCities reads.
		prefs.edit().putString("recent_cities", new Gson().toJson(recent)).commit();
		updateCityList();
	}

	void showLocationFailed() {
		// locationClient is set only when initData started locating.
		if (locationClient != null) {
			locationClient.stop();
		}
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_location_failed, null);
		view.findViewById(R.id.location_failed_ok).setOnClickListener(new DismissClickListener(this));
		locationDialog = new AlertDialog.Builder(this).setView(view).create();
		locationDialog.show();
	}

	/** Without a location the default city is shown. */
	void showDefaultCity() {
		// Message 1 goes to MainHandler.
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.city_select) {
			// Request code 1 is matched in onActivityResult.
			startActivityForResult(new Intent(this, SelectCtiyActivity.class), 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			City city = (City) data.getSerializableExtra("city");
			// Saving the name makes initData show this city on the next start instead of locating.
			cityConfig.setCityName(city.getCity());
			cityTitle.setText(city.getCity());
			currentCity = city;
			loadWeatherInfo(true);
		}
	}
}
