package com.ixleria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixleria.activity.DyscActivity;
import com.ixleria.application.DyscApp;
import com.ixleria.bean.UserInfoAll;
import com.ixleria.handler.ActivityHandler;
import com.ixleria.handler.MessageHandler;
import com.ixleria.stubs.FakeServer;
import com.ixleria.util.TextCodec;

import java.nio.ByteBuffer;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * What the tests share: the server replacement, started and reset before each test and running
 * again after it once the app's replies are in; waiting on the main looper; a request code sent
 * through ActivityHandler; the seed member logged in; a main tab selected in DyscActivity.
 */
public abstract class ServerTestBase {

	public static final String MOBILE = "13800000000";
	public static final String PASSWORD = "123456";
	/** DyscActivity's tab fragments' tags and their radio buttons, news to forum. */
	public static final String[] TAGS = {"com.ixleria.fragment.HomeNewsFragment", "com.ixleria.fragment.HomeActivityFragment",
			"com.ixleria.fragment.HomeSurroundFragment", "com.ixleria.fragment.MallWebFragment",
			"com.ixleria.fragment.BMWebFragment"};
	public static final int[] TABS = {R.id.radio_button0, R.id.radio_button1, R.id.radio_button2, R.id.radio_button3,
			R.id.radio_button4};

	protected DyscApp app;
	protected DyscActivity main;

	@Before
	public void startServer() throws Exception {
		FakeServer.start();
		FakeServer.reset();
		app = (DyscApp) RuntimeEnvironment.getApplication();
		app.userInfo = null;
		app.entryMode = 0;
	}

	@After
	public void awaitReplies() throws Exception {
		FakeServer.awaitReplies();
		FakeServer.start();
	}

	/**
	 * For native graphics: Robolectric's native runtime fills its JNI class table on the first buffer
	 * or file descriptor call and keeps the caller's JNIEnv in one global meanwhile, so two threads
	 * making that first call at once can abort the JVM ("Class not found: java/nio/..."). One such
	 * call on the test's thread, before the app's picture threads run, fills it alone.
	 */
	public static void initNativeConstants() {
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
	}

	/** Runs the main looper until the condition holds (requests answer on other threads). */
	public static void waitFor(String what, BooleanSupplier condition) {
		MainLooper.waitFor(20000, what, condition);
	}

	public static void waitFor(BooleanSupplier condition) {
		waitFor("the condition", condition);
	}

	public static void waitForToast(String text) {
		waitFor(text, () -> text.equals(toast()));
	}

	/** Opens DyscActivity (into main) and selects tab 0..4 by its radio button; returns its fragment. */
	@SuppressWarnings("unchecked")
	protected <T extends Fragment> T openTab(int tab) {
		main = Robolectric.buildActivity(DyscActivity.class).setup().get();
		main.findViewById(TABS[tab]).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (T) main.getSupportFragmentManager().findFragmentByTag(TAGS[tab]);
	}

	/** Sends a request code with key/value params through ActivityHandler; returns the reply, or "error " + its text. */
	public static Object send(int code, Object... params) throws Exception {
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
		}, DyscApp.getInstance()).obtainMessage(code, json).sendToTarget();
		waitFor("reply to " + code, () -> reply[1] != null);
		return reply[0];
	}

	/** Logs the seed member in (request 3), as the start screen does, into app.userInfo; returns the token. */
	public static String logIn() throws Exception {
		DyscApp.getInstance().userInfo = (UserInfoAll) send(3, "act", "login", "op", "login",
				"mobile", TextCodec.encodeBase64Reversed(MOBILE), "password", TextCodec.encodeBase64Reversed(PASSWORD));
		return DyscApp.getInstance().userInfo.usertag.token;
	}

	/** Shows the last row and lets the list's scroll listener see the scroll stop there. */
	public static void scrollToEnd(ListView list) {
		int last = list.getCount() - 1;
		list.setSelection(last);
		waitFor("last row", () -> list.getLastVisiblePosition() == last);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** A tap on a picture pager's current page, as a finger gives it. */
	public static void tapPicture(ViewPager pager) {
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 101, 50, 0));
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String rowText(ListView list, int position, int id) {
		return text(list.getAdapter().getView(position, null, list), id);
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
