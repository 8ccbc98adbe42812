package com.ixleria.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the goods and order screen tests: the server replacement, waiting, logging in. */
public abstract class ShopScreenTestBase {

	protected DyscApp app;

	@After
	public void awaitReplies() throws Exception {
		FakeServer.awaitReplies();
	}

	@Before
	public void startServer() throws Exception {
		FakeServer.start();
		FakeServer.reset();
		app = (DyscApp) RuntimeEnvironment.getApplication();
		app.userInfo = null;
		app.entryMode = 0;
	}

	/** Runs the main looper until the condition holds (requests answer on other threads). */
	protected static void waitFor(String what, BooleanSupplier condition) throws Exception {
		MainLooper.waitFor(20000, what, condition);
	}

	/** Sends a request code straight through ActivityHandler and returns its reply object. */
	protected Object send(int code, Object... params) throws Exception {
		JSONObject json = new JSONObject();
		for (int i = 0; i < params.length; i += 2)
			json.put((String) params[i], params[i + 1]);
		final Object[] reply = new Object[2];
		new ActivityHandler(new MessageHandler() {
			public Object handleMessage(int what, Message message) {
				reply[0] = what == code ? message.obj : "error " + message.obj;
				reply[1] = what;
				return null;
			}

			public void onStateChanged(int a, int b) {
			}
		}, app).obtainMessage(code, json).sendToTarget();
		waitFor("reply to " + code, () -> reply[1] != null);
		return reply[0];
	}

	/** Logs the seed member in (request 3) and keeps the user in app.userInfo, as LoginFragment does. */
	protected String login() throws Exception {
		app.userInfo = (UserInfoAll) send(3, "act", "login", "op", "login",
				"mobile", TextCodec.encodeBase64Reversed("13800000000"), "password", TextCodec.encodeBase64Reversed("123456"));
		return app.userInfo.usertag.token;
	}

	/** Shows the last row and lets the list's scroll listener see the scroll stop there. */
	protected static void scrollToEnd(ListView list) throws Exception {
		int last = list.getCount() - 1;
		list.setSelection(last);
		waitFor("last row", () -> list.getLastVisiblePosition() == last);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String rowText(ListView list, int position, int id) {
		return text(list.getAdapter().getView(position, null, list), id);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
