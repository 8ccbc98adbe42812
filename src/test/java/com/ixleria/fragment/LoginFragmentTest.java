/*
 * Drives LoginActivity's form: empty-field errors, a wrong password, a successful login and a tap
 * with no network. open waits for the login button before returning, and type fills both fields,
 * so each test opens, types, taps login and then checks the activity's state, the toasts,
 * DyscApp's userInfo or the saved preferences.
 */
package com.ixleria.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixleria.R;
import com.ixleria.ServerTestBase;
import com.ixleria.activity.LoginActivity;
import com.ixleria.application.DyscApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest extends ServerTestBase {

	private LoginActivity open() {
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
		// The form is waited for instead of being read straight after setup.
		waitFor(() -> c.get().findViewById(R.id.login) != null);
		return c.get();
	}

	private static void type(LoginActivity a, String user, String password) {
		((EditText) a.findViewById(R.id.username)).setText(user);
		((EditText) a.findViewById(R.id.password)).setText(password);
	}

	@Test
	public void emptyFieldsShowTheirTips() {
		LoginActivity a = open();
		// The username error comes first; the password error shows only once a username is filled
		// in, and the screen stays open.
		a.findViewById(R.id.login).performClick();
		assertEquals(a.getString(R.string.username_not_null), ((EditText) a.findViewById(R.id.username)).getError().toString());
		type(a, MOBILE, "");
		a.findViewById(R.id.login).performClick();
		assertEquals(a.getString(R.string.password_not_null), ((EditText) a.findViewById(R.id.password)).getError().toString());
		assertFalse(a.isFinishing());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		LoginActivity a = open();
		type(a, MOBILE, "654321");
		a.findViewById(R.id.login).performClick();
		waitForToast("手机号或密码错误");
		assertFalse(a.isFinishing());
		// A refused login leaves userInfo null.
		assertTrue(DyscApp.getInstance().userInfo == null);
	}

	@Test
	public void rightPasswordLogsInSavesAndCloses() {
		LoginActivity a = open();
		type(a, MOBILE, PASSWORD);
		((CheckBox) a.findViewById(R.id.auto_save_password)).setChecked(true);
		a.findViewById(R.id.login).performClick();
		// The activity finishing is taken as the sign the login reply was handled.
		waitFor(a::isFinishing);
		DyscApp app = DyscApp.getInstance();
		assertTrue(app.userInfo.usertag.is_login);
		assertEquals("城市用户", app.userInfo.memberinfo.member_name);
		// With the save box checked, username and password are stored in the user_info
		// preferences.
		SharedPreferences prefs = a.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		assertEquals(MOBILE, prefs.getString("username", null));
		assertEquals(PASSWORD, prefs.getString("password", null));
		// the saved password stays out of the app's backups
		assertEquals(0, a.getApplicationInfo().flags & ApplicationInfo.FLAG_ALLOW_BACKUP);
	}

	@Test
	public void withoutNetworkNothingIsSent() {
		LoginActivity a = open();
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the tip is shown at once without any waiting, and no login
		// happens.
		shadowOf(cm).setActiveNetworkInfo(null);
		type(a, MOBILE, PASSWORD);
		a.findViewById(R.id.login).performClick();
		assertEquals("请检查网络是否连接正确，再重试！", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertTrue(DyscApp.getInstance().userInfo == null);
	}
}
