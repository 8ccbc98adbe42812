/*
 * Start-up tests against the server replacement: the AppStart and Welcome splashes, DyscActivity's
 * tab and drawer switching, settings routing and exiting on back. waitUntil advances the main
 * looper's clock 50 ms at a time, so timed posts such as a splash delay fire; idle() alone only
 * runs work that is already due. UpdateTest imports waitUntil, runSplash and openMain statically,
 * so any change to their behaviour affects those tests too.
 */
package com.ixleria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.ixleria.R;
import com.ixleria.ServerTestBase;
import com.ixleria.bean.UserInfoAll;
import com.ixleria.bean.UserTag;
import com.ixleria.util.AppConfig;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Start-up: the splash AppStart, then the main screen DyscActivity with its tabs and menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTestBase {

	/**
	 * Same order as TABS and TAGS, so index i refers to the same tab in all three arrays.
	 */
	static final int[] ITEMS = {R.id.news, R.id.movable, R.id.periphery, R.id.mall, R.id.forum};

	/**
	 * The condition is checked before any idling, and the 15-second limit is wall time, while each
	 * round advances the looper by 50 ms without sleeping.
	 */
	static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** Runs the splash until it opens the next screen, which is returned. */
	static Intent runSplash() {
		Robolectric.buildActivity(AppStart.class).setup();
		// peek leaves the intent queued, so the following get returns and removes that same intent
		// and later checks start from an empty queue.
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static DyscActivity openMain() {
		DyscActivity main = Robolectric.buildActivity(DyscActivity.class).setup().get();
		// Runs the work that setup posted, such as the first fragment transaction.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	@Test
	public void splashCreatesFoldersStoresNewerVersionAndOpensMainScreen() {
		// Storage must be mounted for the splash to create its folders under the external storage
		// root.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent next = runSplash();
		assertEquals(DyscActivity.class.getName(), next.getComponent().getClassName());
		File root = new File(Environment.getExternalStorageDirectory(), "dysc");
		for (String dir : new String[] {"img", "temp", "dysc"}) {
			assertTrue(dir, new File(root, dir).isDirectory());
		}
		SharedPreferences info = app.getSharedPreferences("user_info", 0);
		// The splash stores the newer version it was told about; in UpdateTest, with installed
		// version 2, the check stores nothing.
		assertEquals(2, info.getInt("version_code", 0));
		assertEquals("dysc1.1", info.getString("version_name", null));
		assertEquals("http://www.shop.example/download/dysc.apk", info.getString("version_address", null));
		// No credentials were saved, so no login took place.
		assertNull(app.userInfo);
	}

	@Test
	public void savedCredentialsLogInAutomatically() {
		// The credentials are saved without the remember flag, yet the splash still logs in with
		// them.
		app.getSharedPreferences("user_info", 0).edit().putString("username", "13800000000")
				.putString("password", "123456").commit();
		runSplash();
		// The login reply comes from another thread, so the test waits for userInfo instead of for
		// the next screen.
		waitUntil(() -> app.userInfo != null);
		assertTrue(app.userInfo.usertag.is_login);
		assertEquals("城市用户", app.userInfo.memberinfo.member_name);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rememberedLoginOpensTheMainScreenFromEitherSplash() {
		app.getSharedPreferences("user_info", 0).edit().putBoolean("remember", true).putString("username", MOBILE)
				.putString("password", PASSWORD).commit();
		// With remember set, userInfo is already filled when runSplash returns, so the login
		// finishes before the main screen is started.
		assertEquals(DyscActivity.class.getName(), runSplash().getComponent().getClassName());
		assertTrue(app.userInfo.usertag.is_login);
		// Clearing userInfo lets the assertion below show that Welcome logs in again on its own.
		app.userInfo = null;
		Robolectric.buildActivity(Welcome.class).setup();
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(DyscActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(app.userInfo.usertag.is_login);
	}

	@Test
	public void networkFailureRetryDialogOpensOnTheActivityThatAsked() {
		// A second AppStart is created and destroyed after the first, so a dialog attached to the
		// newest or to the destroyed instance would fail the check below.
		AppStart asking = Robolectric.buildActivity(AppStart.class).create().get();
		Robolectric.buildActivity(AppStart.class).create().destroy();
		// what 3 is the login request code, the same one ServerTestBase.logIn sends.
		asking.lastMessage = asking.handler.obtainMessage(3);
		asking.handleMessage(100, Message.obtain(null, 100, "请检查网络是否连接正确，再重试！"));
		// The dialog's context is a wrapper, and the activity is found as its base context.
		assertSame(asking, ((ContextWrapper) ShadowAlertDialog.getLatestDialog().getContext()).getBaseContext());
	}

	@Test
	public void afterRecreationAnotherTabReplacesTheRestoredOne() {
		// recreate brings back the fragment manager with the previously added tab, and clicking
		// tab 0 must still leave exactly one tab shown.
		DyscActivity main = Robolectric.buildActivity(DyscActivity.class).setup().recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(TABS[0]).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertShown(main, 0);
	}

	@Test
	public void mainScreenOpensOnMallAndEachTabAndMenuItemShowsItsTab() {
		// Cleared so that the assertion below shows the main screen filled it in.
		AppConfig.locationAddress = null;
		DyscActivity main = openMain();
		// the main screen starts the application's location client; its fix lands in AppConfig
		assertEquals("四川省德阳市旌阳区长江西路", AppConfig.locationAddress);
		// The main screen starts on tab 3.
		assertShown(main, 3);
		assertTrue(((RadioButton) main.findViewById(R.id.radio_button3)).isChecked());
		for (int i = 0; i < 5; i++) {
			main.findViewById(TABS[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertShown(main, i);
		}
		for (int i = 0; i < 5; i++) {
			// The menu opens without animation, and the two seconds of looper time let the click's
			// delayed switch and the drawer closing finish.
			main.menuDrawer.openMenu(false);
			main.menuView.findViewById(ITEMS[i]).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			assertShown(main, i);
			assertTrue(((RadioButton) main.findViewById(TABS[i])).isChecked());
			assertFalse(main.menuDrawer.isMenuVisible());
		}
	}

	/**
	 * A tab counts as shown when its fragment is added and not detached. Every other tag must be
	 * missing, removed or detached, and a failure message names the tag.
	 */
	private static void assertShown(DyscActivity main, int tab) {
		for (int i = 0; i < 5; i++) {
			Fragment f = main.getSupportFragmentManager().findFragmentByTag(TAGS[i]);
			assertEquals(TAGS[i], i == tab, f != null && f.isAdded() && !f.isDetached());
		}
	}

	@Test
	public void settingOpensSettingsWhenLoggedInAndTheMallLoginPageOtherwise() {
		DyscActivity main = openMain();
		// The base class reset userInfo, so no one is logged in and the click sends the mall tab
		// to its login page.
		main.menuView.findViewById(R.id.setting).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Fragment mall = main.getSupportFragmentManager().findFragmentByTag(TAGS[3]);
		WebView web = (WebView) mall.getView().findViewById(R.id.fashion_news_detail_info);
		assertEquals("http://www.mall.example/h5/index.php?act=login", shadowOf(web).getLastLoadedUrl());

		// The smallest logged-in user the check accepts: only usertag.is_login is set.
		app.userInfo = new UserInfoAll();
		app.userInfo.usertag = new UserTag();
		app.userInfo.usertag.is_login = true;
		main.menuView.findViewById(R.id.setting).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void backOnAMainTabAsksForASecondPress() {
		DyscActivity main = openMain();
		assertEquals(4, AppConfig.currentPage);
		// The first press only shows the toast, and ShadowProcess records that the process was not
		// killed until the second press.
		main.onBackPressed();
		assertEquals("再点击一次返回键，退出程序.", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		main.onBackPressed();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
