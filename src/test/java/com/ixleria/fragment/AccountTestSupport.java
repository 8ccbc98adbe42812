package com.ixleria.fragment;

import android.os.Message;

import com.ixleria.MainLooper;
import com.ixleria.application.DyscApp;
import com.ixleria.bean.UserInfoAll;
import com.ixleria.handler.ActivityHandler;
import com.ixleria.handler.MessageHandler;
import com.ixleria.stubs.FakeServer;
import com.ixleria.util.TextCodec;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

/** Starts the server replacement for the account tests and waits for replies on the main looper. */
public abstract class AccountTestSupport {

	static final String MOBILE = "13800000000";
	static final String PASSWORD = "123456";

	@After
	public void awaitReplies() throws Exception {
		FakeServer.awaitReplies();
	}

	@Before
	public void startServer() throws Exception {
		FakeServer.start();
		FakeServer.reset();
	}

	/** Runs the main looper until the condition holds (requests run on ApiTask threads). */
	static void waitFor(BooleanSupplier condition) {
		MainLooper.waitFor(10000, "the condition", condition);
	}

	static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Sends request code with params through ActivityHandler and ApiTask and returns the reply. */
	static Object request(int code, JSONObject params) {
		final Object[] reply = new Object[1];
		new ActivityHandler(new MessageHandler() {
			public Object handleMessage(int what, Message msg) {
				reply[0] = msg.obj;
				return null;
			}

			public void onStateChanged(int newState, int oldState) {
			}
		}, DyscApp.getInstance()).obtainMessage(code, params).sendToTarget();
		waitFor(() -> reply[0] != null);
		return reply[0];
	}

	/** Logs the seed member in through request 3, as the start screen does, into app.userInfo. */
	static void logIn() throws Exception {
		DyscApp.getInstance().userInfo = (UserInfoAll) request(3, new JSONObject().put("act", "login").put("op", "login")
				.put("mobile", TextCodec.encodeBase64Reversed(MOBILE))
				.put("password", TextCodec.encodeBase64Reversed(PASSWORD)));
	}
}
