/*
 * Update flow tests. The version check stores a newer version in user_info and a dialog titled
 * with its name appears. Choosing update then either queues a DownloadManager request, whose id is
 * kept in default preferences under the version name, or, for a forced update, downloads directly
 * behind a progress dialog. A download is completed by setting the shadow request's status and
 * broadcasting ACTION_DOWNLOAD_COMPLETE, and the install is read from the next started activity.
 */
package com.ixleria.activity;

import static com.ixleria.activity.StartTest.openMain;
import static com.ixleria.activity.StartTest.runSplash;
import static com.ixleria.activity.StartTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ProgressBar;

import com.ixleria.R;
import com.ixleria.ServerTestBase;
import com.ixleria.stubs.FakeServer;
import com.ixleria.util.AppConfig;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/** App update: the version check, the update dialogs, the download and the install. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UpdateTest.LegacyDownloadRequest.class)
public class UpdateTest extends ServerTestBase {

	/** Stands in for the device's DownloadManager.Request of an app targeting SDK 19: any public folder is made. */
	@Implements(DownloadManager.Request.class)
	public static class LegacyDownloadRequest extends ShadowDownloadManager.ShadowRequest {
		/**
		 * The real Request being shadowed, returned so that chained builder calls go on working on
		 * it.
		 */
		@RealObject
		DownloadManager.Request request;

		@Implementation
		protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
			// Creating the public folder first lets the destination be set even when that folder
			// does not yet exist in the test's storage.
			File dir = Environment.getExternalStoragePublicDirectory(dirType);
			dir.mkdirs();
			setDestinationFromBase(dir, subPath);
			return request;
		}
	}

	private static final String APK_URL = "http://www.shop.example/download/dysc.apk";

	@Before
	public void setUp() throws Exception {
		// checkUpdate is a static field, so it is set before every test whatever an earlier test
		// left in it.
		AppConfig.checkUpdate = true;
	}

	/** The last shown dialog with this title, or null. */
	private static AlertDialog dialog(String title) {
		// The loop keeps the last match, so a newer dialog with the same title wins;
		// forcedUpdateDialog relies on this to tell the news tab's dialog from the mall tab's.
		AlertDialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// String.valueOf turns a missing title into "null", so a dialog with no title never
			// matches.
			if (d instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
				found = (AlertDialog) d;
			}
		}
		return found;
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Runs what the click posted, such as a dismiss or a started download.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The mall tab's update dialog for the server's newer version. */
	private DyscActivity mainWithUpdateDialog() {
		DyscActivity main = openMain();
		// The dialog only appears once the version check reply has arrived.
		waitUntil(() -> dialog("dysc1.1") != null);
		return main;
	}

	@Test
	public void versionNoNewerThanTheAppsSaysLatestInSettingsAndAsksNothing() {
		// The installed version is raised to 2, the same as the server's, so the check finds
		// nothing newer.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		app.getSharedPreferences("user_info", 0).edit().putString("username", "13800000000")
				.putString("password", "123456").commit();
		runSplash();
		waitUntil(() -> app.userInfo != null);
		DyscActivity main = openMain();
		main.menuView.findViewById(R.id.setting).performClick();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		waitUntil(() -> settings.findViewById(R.id.layout_check_update) != null);
		// Clears earlier toasts, such as the one from the login, so only the update check's toast
		// can end the wait.
		ShadowToast.reset();
		settings.findViewById(R.id.layout_check_update).performClick();
		waitUntil(() -> ShadowToast.showedToast("您的客户端已经是最新版本。"));
		assertFalse(app.getSharedPreferences("user_info", 0).contains("version_code"));
		assertNull(dialog("dysc1.1"));
	}

	@Test
	public void newerVersionShowsTheDialogAndUpdateDownloadsAndInstalls() throws Exception {
		DyscActivity main = mainWithUpdateDialog();
		AlertDialog dialog = dialog("dysc1.1");
		assertEquals("dysc1.1", shadowOf(dialog).getTitle().toString());
		assertEquals("修复已知问题", shadowOf(dialog).getMessage().toString());
		// The newer version is already stored by the time the dialog shows.
		assertEquals(2, app.getSharedPreferences("user_info", 0).getInt("version_code", 0));

		press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertFalse(dialog.isShowing());
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager shadowDm = shadowOf(dm);
		assertEquals(1, shadowDm.getRequestCount());
		// The download id is stored in default preferences under the version name.
		long id = PreferenceManager.getDefaultSharedPreferences(main).getLong("dysc1.1", 0);
		assertEquals(APK_URL, shadowOf(shadowDm.getRequest(id)).getUri().toString());

		// The shadow download manager writes no file, so the test creates the file at the path the
		// install intent must point to.
		File apk = new File(Environment.getExternalStorageDirectory(), "download/dysc1.1.apk");
		apk.getParentFile().mkdirs();
		apk.createNewFile();
		// Marking the request successful and then broadcasting completion is how the finished
		// download reaches the app.
		shadowOf(shadowDm.getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("file://" + apk, install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void failedDownloadIsRemovedAndItsEntryCleared() {
		DyscActivity main = mainWithUpdateDialog();
		press(dialog("dysc1.1"), AlertDialog.BUTTON_POSITIVE);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
		long id = prefs.getLong("dysc1.1", 0);
		ShadowDownloadManager shadowDm = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
		shadowOf(shadowDm.getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		shadowOf(Looper.getMainLooper()).idle();
		// The failed request is removed from the download manager and its preference entry
		// cleared, which leaves default preferences empty.
		assertEquals(0, shadowDm.getRequestCount());
		assertTrue(prefs.getAll().isEmpty());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void laterClosesTheDialog() {
		mainWithUpdateDialog();
		AlertDialog dialog = dialog("dysc1.1");
		press(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** The splash stores a forced update; the news tab then shows UpdateDialogHelper's dialog. */
	private AlertDialog forcedUpdateDialog() throws Exception {
		// Reaches the server replacement's private static data and sets force in its upgrade entry
		// before the splash runs, so the stored version is a forced one.
		Field db = FakeServer.class.getDeclaredField("db");
		db.setAccessible(true);
		((JSONObject) db.get(null)).getJSONObject("upgrade").put("force", 1);
		runSplash();
		DyscActivity main = mainWithUpdateDialog();
		AlertDialog mall = dialog("dysc1.1");
		// The mall tab's dialog is dismissed first; opening the news tab then has to show a new
		// one.
		press(mall, AlertDialog.BUTTON_NEGATIVE);
		main.findViewById(R.id.radio_button0).performClick();
		// Waits for a different dialog with the same title, because dialog() returns the most
		// recently shown match.
		waitUntil(() -> dialog("dysc1.1") != mall);
		return dialog("dysc1.1");
	}

	@Test
	public void forcedUpdateDownloadsTheFileWithProgressAndInstallsIt() throws Exception {
		AlertDialog dialog = forcedUpdateDialog();
		assertEquals("修复已知问题", shadowOf(dialog).getMessage().toString());
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		AlertDialog download = dialog("下载更新");
		waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		File apk = new File(Environment.getExternalStorageDirectory(), "download/dysc1.1.apk");
		// The whole body reached the file, all 3000 bytes, before the install started.
		assertEquals(3000, apk.length());
		assertEquals(100, ((ProgressBar) download.findViewById(R.id.update_progress)).getProgress());
		assertFalse(download.isShowing());
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("file://" + apk, install.getDataString());
	}

	@Test
	public void cancellingTheForcedDownloadStopsIt() throws Exception {
		AlertDialog dialog = forcedUpdateDialog();
		synchronized (FakeServer.class) { // the server answers only after the cancel
			press(dialog, AlertDialog.BUTTON_POSITIVE);
			press(dialog("下载更新"), AlertDialog.BUTTON_NEGATIVE);
		}
		// The real sleep lets the server thread run after the lock is released, and the looper
		// time runs anything it posts.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(dialog("下载更新").isShowing());
		// File.length is 0 when the file is missing as well, so this passes whether the file was
		// never created or left empty.
		assertEquals(0, new File(Environment.getExternalStorageDirectory(), "download/dysc1.1.apk").length());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
