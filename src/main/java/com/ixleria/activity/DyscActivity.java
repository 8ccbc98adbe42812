/*
 * Hosts five tab pages in one content container inside a slide-out menu drawer, and starts
 * location updates on creation. Bottom tab clicks and drawer menu clicks all end in selectTab.
 * selectTab maps a button id to a tag, gets or builds that fragment in createFragment, and hands
 * it to showFragment. showFragment queues an attach or add on a shared pending transaction, which
 * getTransaction must open before queuing and commitTransaction must commit afterwards.
 * currentFragment and currentTag track the visible page, and currentTag is carried through saved
 * state.
 */
package com.ixleria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ixleria.R;
import com.ixleria.application.DyscApp;
import com.ixleria.database.LocationDatabaseLoader;
import com.ixleria.fragment.ActivityListFragment;
import com.ixleria.fragment.HomeNewsFragment;
import com.ixleria.fragment.ShopListFragment;
import com.ixleria.fragment.WebMallFragment;
import com.ixleria.fragment.WebMallFragment2;

public class DyscActivity extends BaseSlider implements OnClickListener {

	/**
	 * Created in onCreate only while still null, and only opened and closed there.
	 */
	public LocationDatabaseLoader locationDatabaseLoader;
	private android.support.v4.app.FragmentManager fragmentManager;
	private DyscApp dyscApp;
	private android.support.v4.app.FragmentTransaction fragmentTransaction;
	/**
	 * Page last passed to showFragment; the next different page causes it to be detached.
	 */
	private Fragment currentFragment;
	/**
	 * Tag of the selected page, written by selectTab and restored from saved state in onCreate.
	 */
	private String currentTag;
	public CompoundButton tabNews = null;
	public CompoundButton tabMovable = null;
	public CompoundButton tabPeriphery = null;
	public CompoundButton tabMall = null;
	public CompoundButton tabForum = null;
	/**
	 * Start page for a newly built mall fragment; showLogin overwrites it, and this class never
	 * resets it.
	 */
	private String homeUrl = "http://www.mall.example/h5";
	private LocationClient locationClient;
	/**
	 * True only when initLocation applied every option without an exception; onCreate starts
	 * location only then.
	 */
	private boolean locationOptionSet;

	/**
	 * A tag outside the five handled strings that the manager does not already hold falls through
	 * every branch and returns null, which showFragment ignores.
	 */
	private Fragment createFragment(String tag) {
		Fragment fragment = fragmentManager.findFragmentByTag(tag);
		// A non-null result from the manager is returned as is. Only on null is a new fragment
		// built, so values read below, like homeUrl, apply only then (showLogin drops the mall
		// fragment first).
		if (fragment == null) {

			if (tag.equals("com.ixleria.fragment.HomeNewsFragment")) {
				fragment = HomeNewsFragment.newInstance(menuDrawer, menuView);
			}

			else if (tag.equals("com.ixleria.fragment.HomeActivityFragment")) {
				fragment = ActivityListFragment.newInstance(menuDrawer, menuView);

			}

			else if (tag.equals("com.ixleria.fragment.HomeSurroundFragment")) {
				fragment = ShopListFragment.newInstance(menuDrawer, menuView);
			} else if (tag.equals("com.ixleria.fragment.MallWebFragment")) {
				// homeUrl is read only here; showLogin removes the existing mall fragment first.
				fragment = WebMallFragment.newInstance(homeUrl, menuDrawer, menuView);
			} else if (tag.equals("com.ixleria.fragment.BMWebFragment")) {
				fragment = WebMallFragment2.newInstance(
						"http://www.portal.example/data/attachment/topics/app/",
						menuDrawer, menuView);
			}
		}

		return fragment;
	}

	/**
	 * Detaches the currentFragment field in a transaction of its own, committed at once and kept
	 * apart from the pending one used for attach and add.
	 */
	private void detachCurrentFragment(Fragment fragment) {
		android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.detach(currentFragment);
		ft.commit();
	}

	/**
	 * Each button is looked up in the content view, so this must run after setContentView; every
	 * click goes to onClick.
	 */
	private void initTabs() {
		tabNews = (RadioButton) findViewById(R.id.radio_button0);
		tabNews.setOnClickListener(this);
		tabMovable = (RadioButton) findViewById(R.id.radio_button1);
		tabMovable.setOnClickListener(this);
		tabPeriphery = (RadioButton) findViewById(R.id.radio_button2);
		tabPeriphery.setOnClickListener(this);
		tabMall = (RadioButton) findViewById(R.id.radio_button3);
		tabMall.setOnClickListener(this);
		tabForum = (RadioButton) findViewById(R.id.radio_button4);
		tabForum.setOnClickListener(this);
	}

	private void initLocation() {
		// An exception here, including a null locationClient at setLocOption, leaves
		// locationOptionSet false, so onCreate shows a toast instead of starting location.
		try {
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
			option.setCoorType("gcj02");// 返回的定位结果坐标系为gcj02
			option.setAddrType("all");// 返回的定位结果包含地址信息
			option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
			option.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头的方向
			option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
			locationClient.setLocOption(option);
			locationOptionSet = true;
		} catch (Exception e) {
			e.printStackTrace();
			locationOptionSet = false;
		}
	}

	/**
	 * A null fragment changes nothing. A detached page is attached again, a page never added is
	 * added to layout under tag, and a page already showing only becomes current. Example: the
	 * first mall click from news detaches news and adds mall, and a later news click finds news
	 * detached and attaches it.
	 */
	protected void showFragment(int layout, Fragment fragment, String tag) {

		if (fragment != null) {

			// Passing the current fragment again skips the detach step.
			if (currentFragment != null && currentFragment != fragment) {
				detachCurrentFragment(fragment);
			}

			if (fragment.isDetached()) {
				getTransaction();
				fragmentTransaction.attach(fragment);
			} else if (!fragment.isAdded()) {
				getTransaction();
				fragmentTransaction.add(layout, fragment, tag);
			}

			currentFragment = fragment;
		}
	}

	@SuppressWarnings("rawtypes")
	public void openActivity(Class clazz) {
		Intent intent = new Intent();
		intent.setClass(this, clazz);
		startActivity(intent);

	}

	/**
	 * Unknown ids fall back to the news tag. Each call also installs a fresh DrawerListener on the
	 * drawer.
	 */
	public void selectTab(int tabId) {
		switch (tabId) {
		case R.id.radio_button0:
			currentTag = "com.ixleria.fragment.HomeNewsFragment";
			break;
		case R.id.radio_button1:
			currentTag = "com.ixleria.fragment.HomeActivityFragment";
			break;
		case R.id.radio_button2:
			currentTag = "com.ixleria.fragment.HomeSurroundFragment";
			break;
		case R.id.radio_button3:
			currentTag = "com.ixleria.fragment.MallWebFragment";
			break;
		case R.id.radio_button4:
			currentTag = "com.ixleria.fragment.BMWebFragment";
			break;
		default:
			currentTag = "com.ixleria.fragment.HomeNewsFragment";
			break;
		}

		showFragment(R.id.content, createFragment(currentTag), currentTag);
		commitTransaction();
		menuDrawer.setOnDrawerStateChangeListener(new DrawerListener(this));
	}

	@Override
	protected int getDragMode() {
		// Returns the menu drawer library's window drag mode to the base class.
		return net.simonvt.menudrawer.MenuDrawer.MENU_DRAG_WINDOW;
	}

	/**
	 * Points the mall page at the login page, builds it anew, and checks the mall tab so the bar
	 * matches the page shown.
	 */
	public void showLogin() {
		homeUrl = "http://www.mall.example/h5/index.php?act=login";
		Fragment mall = fragmentManager.findFragmentByTag("com.ixleria.fragment.MallWebFragment");
		if (mall != null) {
			fragmentManager.beginTransaction().remove(mall).commit();
			// Runs the removal now, because a plain commit is only queued and findFragmentByTag in
			// createFragment could still return the old mall fragment.
			fragmentManager.executePendingTransactions();
		}
		selectTab(R.id.radio_button3);
		tabMall.setChecked(true);

	}

	/**
	 * One transaction is opened lazily and returned by every call until commitTransaction commits
	 * and clears it.
	 */
	protected android.support.v4.app.FragmentTransaction getTransaction() {
		if (fragmentTransaction == null) {
			fragmentTransaction = fragmentManager.beginTransaction();
			// fade transition
			fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		}
		return fragmentTransaction;
	}

	protected void commitTransaction() {
		// An empty transaction is not committed and stays open, to be reused by the next
		// getTransaction call.
		if (fragmentTransaction != null && !fragmentTransaction.isEmpty()) {
			fragmentTransaction.commit();
			fragmentTransaction = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.radio_button0:
			selectTab(R.id.radio_button0);
			break;
		case R.id.radio_button1:
			selectTab(R.id.radio_button1);
			break;
		case R.id.radio_button2:
			selectTab(R.id.radio_button2);
			break;
		case R.id.radio_button3:
			selectTab(R.id.radio_button3);
			break;
		case R.id.radio_button4:
			selectTab(R.id.radio_button4);
			break;
		case R.id.news:
			selectTab(R.id.radio_button0);
			menuDrawer.closeMenu();
			tabNews.setChecked(true);
			break;
		case R.id.movable:
			selectTab(R.id.radio_button1);
			menuDrawer.closeMenu();
			tabMovable.setChecked(true);
			break;
		case R.id.periphery:
			selectTab(R.id.radio_button2);
			menuDrawer.closeMenu();
			tabPeriphery.setChecked(true);
			break;
		case R.id.mall:
			selectTab(R.id.radio_button3);
			menuDrawer.closeMenu();
			tabMall.setChecked(true);
			break;
		case R.id.forum:
			selectTab(R.id.radio_button4);
			menuDrawer.closeMenu();
			tabForum.setChecked(true);
			break;
		case R.id.setting:
			// Settings open only for a user that exists and is logged in; otherwise the login page
			// opens in the mall tab.
			dyscApp = DyscApp.getInstance();
			if (dyscApp.userInfo != null) {
				if (dyscApp.userInfo.usertag.is_login) {
					openActivity(SettingsActivity.class);
				} else {
					showLogin();
				}
			} else {
				showLogin();
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		locationClient = ((DyscApp) getApplication()).locationClient;
		initLocation();
		if (locationOptionSet) {
			// A client that is already running only gets a new request; otherwise it is started.
			if (locationClient != null && locationClient.isStarted()) {
				locationClient.requestLocation();
			} else {
				locationClient.start();
			}
		}else{
			((DyscApp) getApplication()).showToast("请设置定位相关的参数");
		}
		setContentView(R.layout.activity_layout_dysc_main_tabs);
		if (locationDatabaseLoader == null) {
			locationDatabaseLoader = new LocationDatabaseLoader(this);
			locationDatabaseLoader.open();
			locationDatabaseLoader.close();
		}
		initTabs();
		fragmentManager = getSupportFragmentManager();
		if (savedInstanceState != null) {
			// On recreation no tab is selected here. The tag saved in onSaveInstanceState, under the
			// news fragment's tag string as key, finds the restored fragment that stays current.
			currentTag = savedInstanceState.getString("com.ixleria.fragment.HomeNewsFragment");
			currentFragment = fragmentManager.findFragmentByTag(currentTag);
		} else {
			selectTab(R.id.radio_button3);
		}
		findViewById(R.id.setting).setOnClickListener(this);
		findViewById(R.id.news).setOnClickListener(this);
		findViewById(R.id.mall).setOnClickListener(this);
		findViewById(R.id.periphery).setOnClickListener(this);
		findViewById(R.id.forum).setOnClickListener(this);
		findViewById(R.id.movable).setOnClickListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("com.ixleria.fragment.HomeNewsFragment", currentTag);
	}

}
