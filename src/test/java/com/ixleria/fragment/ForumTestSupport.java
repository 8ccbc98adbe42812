package com.ixleria.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import com.ixleria.MainLooper;
import com.ixleria.R;
import com.ixleria.activity.BaseFragmentActivity;
import com.ixleria.activity.DyscActivity;
import com.ixleria.application.DyscApp;
import com.ixleria.bean.BbsInfo;
import com.ixleria.bean.UserInfoAll;
import com.ixleria.handler.ActivityHandler;
import com.ixleria.handler.MessageHandler;
import com.ixleria.stubs.FakeServer;
import com.ixleria.util.SelectedImages;
import com.ixleria.util.TextCodec;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts the server replacement and hosts the forum screens in DyscActivity's container view. */
public abstract class ForumTestSupport {

	ActivityController<DyscActivity> controller;
	BaseFragmentActivity host;

	@After
	public void awaitReplies() throws Exception {
		FakeServer.awaitReplies();
	}

	@Before
	public void startServer() throws Exception {
		FakeServer.start();
		FakeServer.reset();
		DyscApp.getInstance().userInfo = null;
		SelectedImages.imagePaths.clear();
		SelectedImages.thumbnails.clear();
		SelectedImages.currentIndex = 0;
	}

	/** Shows fid 2's thread list in DyscActivity's container. */
	PostBarFragment showForum() {
		controller = Robolectric.buildActivity(DyscActivity.class).setup();
		host = controller.get();
		BbsInfo forum = new BbsInfo();
		forum.fid = "2";
		PostBarFragment fragment = PostBarFragment.newInstance(forum);
		host.getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
		shadowOf(Looper.getMainLooper()).idle();
		return fragment;
	}

	/** Runs the main looper until the condition holds (requests run on ApiTask threads). */
	static void waitFor(BooleanSupplier condition) {
		MainLooper.waitFor(10000, "the condition", condition);
	}

	/** Sends request code with the key/value params through ActivityHandler and waits for its reply. */
	static Object send(int code, Object... keyValues) throws Exception {
		final Object[] reply = new Object[1];
		final boolean[] done = new boolean[1];
		ActivityHandler handler = new ActivityHandler(new MessageHandler() {
			public Object handleMessage(int what, Message msg) {
				reply[0] = msg.obj;
				done[0] = true;
				return null;
			}

			public void onStateChanged(int newState, int oldState) {
			}
		}, DyscApp.getInstance());
		JSONObject params = new JSONObject();
		for (int i = 0; i < keyValues.length; i += 2)
			params.put((String) keyValues[i], keyValues[i + 1]);
		handler.obtainMessage(code, params).sendToTarget();
		waitFor(() -> done[0]);
		return reply[0];
	}

	/** Logs the seed member in through request 3 into app.userInfo and returns its token. */
	static String logIn() throws Exception {
		UserInfoAll user = (UserInfoAll) send(3, "act", "login", "op", "login",
				"mobile", TextCodec.encodeBase64Reversed("13800000000"), "password", TextCodec.encodeBase64Reversed("123456"));
		DyscApp.getInstance().userInfo = user;
		return user.usertag.token;
	}
}
