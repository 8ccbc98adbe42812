/*
 * Exercises a logged-in user's settings screen against the test server: profile header, cache size
 * and cleaning, update check, logout, and the rows that open other screens. open logs in first and
 * waits for the member name, so each test starts with the header filled. shown returns whichever
 * fragment occupies the content container, which rows that navigate in place replace. Idling the
 * looper for a duration lets delayed main-thread work finish before asserting.
 */
package com.ixleria.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.format.Formatter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixleria.R;
import com.ixleria.ServerTestBase;
import com.ixleria.activity.CollectActivity;
import com.ixleria.activity.SettingsActivity;
import com.ixleria.application.DyscApp;
import com.ixleria.helper.ImageLoader;
import android.graphics.drawable.TransitionDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest extends ServerTestBase {

	private SettingsActivity open() throws Exception {
		logIn();
		SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// The member name view marks that the settings content has been inflated.
		waitFor(() -> a.findViewById(R.id.member_name) != null);
		return a;
	}

	private static Fragment shown(SettingsActivity a) {
		// Returns the fragment currently in the content container, or null if none is there.
		return a.getSupportFragmentManager().findFragmentById(R.id.activity_setting_content);
	}

	@Test
	public void showsNameAvatarAndCacheSizeAndCleansTheCache() throws Exception {
		Context context = DyscApp.getInstance();
		File cache = new File(context.getCacheDir(), "dysc");
		cache.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(cache, "old"))) {
			// 3000 zero bytes in the cache's "dysc" directory give the shown size a known lower
			// bound.
			out.write(new byte[3000]);
		}
		SettingsActivity a = open();
		assertEquals("城市用户", ((TextView) a.findViewById(R.id.member_name)).getText().toString());
		ImageView avatar = (ImageView) a.findViewById(R.id.user_avatar);
		// A TransitionDrawable means the avatar bitmap has been set; the 2-second idle after it
		// lets the size label be filled.
		waitFor(() -> avatar.getDrawable() instanceof TransitionDrawable);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		TextView size = (TextView) a.findViewById(R.id.text_view_cache_size);
		// Checked as at least 3000, because the written file alone counts that much and any other
		// file in the directory only adds.
		assertTrue(ImageLoader.cacheSize >= 3000);
		// The expected text goes through the same formatter, so unit and locale always match.
		assertEquals(Formatter.formatFileSize(a, ImageLoader.cacheSize), size.getText().toString());

		a.findViewById(R.id.layout_clean_cache).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Cleaning removes every file in the directory, and the label then shows the formatted
		// zero.
		assertEquals(0, cache.listFiles().length);
		assertEquals(Formatter.formatFileSize(a, 0), size.getText().toString());
	}

	@Test
	public void checkUpdateStoresTheNewerVersionAndAsks() throws Exception {
		SettingsActivity a = open();
		a.findViewById(R.id.layout_check_update).performClick();
		// The check first shows a progress dialog, so waiting until the latest dialog is something
		// else reaches the result dialog.
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("dysc1.1", shadowOf(dialog).getTitle().toString());
		assertEquals("修复已知问题", shadowOf(dialog).getMessage().toString());
		// The server's newer version code 2 is saved under "version_code" in "user_info"; the
		// default of 0 makes a missing key fail.
		assertEquals(2, a.getSharedPreferences("user_info", Context.MODE_PRIVATE).getInt("version_code", 0));
	}

	@Test
	public void logoutForgetsTheSavedUserAndCloses() throws Exception {
		SettingsActivity a = open();
		SharedPreferences prefs = a.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		// Credentials are seeded first so that their removal by logout can be observed.
		prefs.edit().putString("username", MOBILE).putString("password", PASSWORD).commit();
		a.findViewById(R.id.layout_logout).performClick();
		assertFalse(prefs.contains("username"));
		assertFalse(prefs.contains("password"));
		assertNull(DyscApp.getInstance().userInfo);
		assertTrue(a.isFinishing());
	}

	@Test
	public void myMessagesOpensItsList() throws Exception {
		SettingsActivity a = open();
		a.findViewById(R.id.my_message_layout).performClick();
		waitFor(() -> shown(a) instanceof CollectFragment);
		assertEquals(a.getString(R.string.my_message), ((TextView) a.findViewById(R.id.title)).getText().toString());
		// The message list shows the server's 12 entries.
		assertEquals(12, ((ListView) a.findViewById(R.id.collect_listview)).getAdapter().getCount());
	}

	@Test
	public void rowsOpenFavouritesAndOrders() throws Exception {
		SettingsActivity a = open();
		a.findViewById(R.id.my_collect_layout).performClick();
		// Favourites starts a separate activity, while unpaid orders swaps a fragment in place and
		// sets entryMode to 1.
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(CollectActivity.class.getName(), started.getComponent().getClassName());
		a.findViewById(R.id.not_pay_order_layout).performClick();
		waitFor(() -> shown(a) instanceof OrderListFragment);
		assertEquals(1, DyscApp.getInstance().entryMode);
	}
}
