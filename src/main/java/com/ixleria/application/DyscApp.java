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
import com.ixleria.bean.NewsCategoryAll;
import com.ixleria.bean.ShopAll;
import com.ixleria.bean.UserInfoAll;
import com.ixleria.util.AppInfoLoader;
import com.ixleria.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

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
	public int sourcePage;
	/** Where the order list was opened from: 0 from the order confirmation, 1 from settings. */
	public int entryMode;
	public ArrayList huodongList = new ArrayList();
	public ArrayList newsList = new ArrayList();
	public NewsCategoryAll newsCategoryAll;
	public ShopAll shopAll;

	public static DyscApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		context = getApplicationContext();
		handler = new ReadyHandler(this);
		networkInfo = AppInfoLoader.load(this);
		registerReceiver(new ConnectivityReceiver(this), new IntentFilter(networkAction));
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(new LocationReceiver(this));
		new Thread(new InitTask(this)).start();
	}

	/** The start-up work, run on InitTask's thread. */
	public void initialize() {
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
