/*
 * Checks the registration form reached from the login screen against the test server: phone
 * validation before any request, the SMS code button's countdown, and a full registration that
 * ends logged in. openRegister builds LoginActivity and switches it to the form. Each test then
 * fills fields, clicks, and advances the main looper so timers and replies run.
 */
package com.ixleria.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.ixleria.R;
import com.ixleria.ServerTestBase;
import com.ixleria.activity.LoginActivity;
import com.ixleria.application.DyscApp;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterFragmentTest extends ServerTestBase {

	/**
	 * A well-formed 11-digit mobile number used for the new account.
	 */
	private static final String NEW_MOBILE = "13900000001";

	/** The login screen's register button opens the registration form. */
	private LoginActivity openRegister() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		a.findViewById(R.id.register).performClick();
		// The code button exists only once the form has been shown, so waiting for it means the
		// switch is done.
		waitFor(() -> a.findViewById(R.id.button_get_vote_register) != null);
		return a;
	}

	@Test
	public void badPhoneNumberIsRefused() {
		LoginActivity a = openRegister();
		EditText phone = (EditText) a.findViewById(R.id.username);
		// Five digits fail the phone rule; the two buttons set different error texts on the same
		// field.
		phone.setText("12345");
		a.findViewById(R.id.button_get_vote_register).performClick();
		assertEquals(a.getString(R.string.toast_user_name_rules_tips), phone.getError().toString());
		a.findViewById(R.id.register).performClick();
		assertEquals(a.getString(R.string.tel_wrong), phone.getError().toString());
		// Idling runs any queued work, and a null latest toast shows that no request reply was
		// reported.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void smsCodeCountsDownThenRegistersAndLogsIn() {
		LoginActivity a = openRegister();
		((EditText) a.findViewById(R.id.username)).setText(NEW_MOBILE);
		Button getCode = (Button) a.findViewById(R.id.button_get_vote_register);
		getCode.performClick();
		waitForToast(a.getString(R.string.get_success));
		// The button cannot be clicked while the countdown runs.
		assertFalse(getCode.isClickable());
		// One second in, the label reads 299, so the count starts at 300 and drops by one each
		// second. After 300 more seconds it has passed zero, the button is clickable and the label
		// is restored.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("重新获取(299)", getCode.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
		assertTrue(getCode.isClickable());
		assertEquals(a.getString(R.string.get_vote), getCode.getText().toString());

		((EditText) a.findViewById(R.id.password)).setText("abc123");
		((EditText) a.findViewById(R.id.register_vote_edit_text)).setText("123456");
		a.findViewById(R.id.register).performClick();
		// Registering logs the user in and finishes the login activity; waitFor polls until that
		// happens.
		waitFor(a::isFinishing);
		assertTrue(DyscApp.getInstance().userInfo.usertag.is_login);
	}
}
