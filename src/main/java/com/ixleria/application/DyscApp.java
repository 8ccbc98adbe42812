package com.ixleria.application;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.BMapManager;
import com.ixleria.R;
import com.ixleria.bean.City;
import com.ixleria.bean.NewsCategoryAll;
import com.ixleria.bean.ShopAll;
import com.ixleria.bean.UserInfoAll;
import com.ixleria.bean.Weatherinfo;
import com.ixleria.database.CityDatabase;
import com.ixleria.database.LocationDatabaseLoader;
import com.ixleria.util.NetworkInfoLoader;
import com.ixleria.util.CityConfig;
import com.ixleria.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The application: shared state of the screens, the network watch, the location client and the
 * start-up work run on a thread through InitTask.
 */
public class DyscApp extends Application {

	private static DyscApp instance;
	public static Context context;
	public static String networkAction = ConnectivityManager.CONNECTIVITY_ACTION;
	public static NetworkInfo networkInfo;
	public static List<AppListener> listeners = new ArrayList<AppListener>();

	public boolean ready = false;
	public ReadyHandler handler;
	public LocationClient locationClient;
	public BMapManager mapManager;
	public boolean keyValid;

	/** The logged-in user, null before login. */
	public UserInfoAll userInfo;
	/** Where the order list was opened from: 0 from the order confirmation, 1 from settings. */
	public int entryMode;
	public ArrayList huodongList = new ArrayList();
	public ArrayList newsList = new ArrayList();
	public NewsCategoryAll newsCategoryAll;
	public ShopAll shopAll;
	/** The weather last loaded by the weather screen, drawn by the widget service. */
	public Weatherinfo weatherInfo;

	private CityDatabase cityDatabase;
	private CityConfig cityConfig;
	private boolean cityListReady;
	private List cityList;
	private List cityLetters;
	private Map letterIndex;
	private List sectionPositions;
	private Map cityIndex;

	public static DyscApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		context = getApplicationContext();
		handler = new ReadyHandler(this);
		networkInfo = NetworkInfoLoader.load(this);
		registerReceiver(new ConnectivityReceiver(this), new IntentFilter(networkAction));
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(new LocationReceiver(this));
		new Thread(new InitTask(this)).start();
	}

	/**
	 * The start-up work, run on InitTask's thread: the city list sorted by pinyin, its letters, the
	 * cities under each letter and each letter's first position, for the city choice.
	 */
	public void initialize() {
		List cities = getCityDatabase().getAllCities();
		Collections.sort(cities, new Comparator() {
			@Override
			public int compare(Object a, Object b) {
				return ((City) a).getAllPY().compareTo(((City) b).getAllPY());
			}
		});
		List letters = new ArrayList();
		Map byLetter = new HashMap();
		List positions = new ArrayList();
		Map indexes = new HashMap();
		for (int i = 0; i < cities.size(); i++) {
			String letter = ((City) cities.get(i)).getFirstPY();
			if (!byLetter.containsKey(letter)) {
				letters.add(letter);
				byLetter.put(letter, new ArrayList());
				positions.add(i);
				indexes.put(letter, i);
			}
			((List) byLetter.get(letter)).add(cities.get(i));
		}
		cityList = cities;
		cityLetters = letters;
		letterIndex = byLetter;
		sectionPositions = positions;
		cityIndex = indexes;
		cityListReady = true;
	}

	/** The city database, copied out of the raw resource location on first use. */
	public synchronized CityDatabase getCityDatabase() {
		if (cityDatabase == null) {
			LocationDatabaseLoader loader = new LocationDatabaseLoader(this);
			loader.open();
			loader.close();
			cityDatabase = new CityDatabase(this, LocationDatabaseLoader.DATABASE_DIR + "/location");
		}
		return cityDatabase;
	}

	public synchronized CityConfig getCityConfig() {
		if (cityConfig == null) {
			cityConfig = new CityConfig(this);
		}
		return cityConfig;
	}

	public boolean isCityListReady() {
		return cityListReady;
	}

	public List getCityList() {
		return cityList;
	}

	public List getCityLetters() {
		return cityLetters;
	}

	public Map getLetterIndex() {
		return letterIndex;
	}

	/** Each letter's first position in the city list, in order: the list's section positions. */
	public List getSectionPositions() {
		return sectionPositions;
	}

	public Map getCityIndex() {
		return cityIndex;
	}

	public Weatherinfo getWeatherInfo() {
		return weatherInfo;
	}

	/** The icon for a weather text; for a change such as 小雨转晴 the first weather counts. */
	public int getWeatherIcon(String weather) {
		if (weather == null) {
			return R.drawable.na;
		}
		String now = weather.split("转")[0];
		if (now.contains("雷")) {
			return R.drawable.weather_thunder;
		} else if (now.contains("雪")) {
			return R.drawable.weather_snow;
		} else if (now.contains("雨")) {
			return R.drawable.weather_rain;
		} else if (now.contains("雾") || now.contains("霾")) {
			return R.drawable.weather_fog;
		} else if (now.contains("阴")) {
			return R.drawable.weather_overcast;
		} else if (now.contains("云")) {
			return R.drawable.weather_cloudy;
		} else if (now.contains("晴")) {
			return R.drawable.weather_sunny;
		}
		return R.drawable.na;
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public LoadingDialog createLoadingDialog(Context context) {
		return new LoadingDialog(context);
	}

	public PackageInfo getPackageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return new PackageInfo();
		}
	}
}
