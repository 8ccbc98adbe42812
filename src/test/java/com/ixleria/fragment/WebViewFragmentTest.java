/*
 * Robolectric tests that start WebViewActivity with a url extra and check its WebViewFragment:
 * loading with JavaScript and the app user agent, links kept inside the view with a loading
 * dialog, back through history and then out, refresh, sharing, downloads, the payment return page
 * and pay results. setUp builds the activity and idles the main looper so the fragment is attached
 * before its WebView is shadowed. The click and handPayResult helpers idle afterwards so posted
 * dialogs, toasts and activity starts can be asserted at once.
 */
package com.ixleria.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.ixleria.R;
import com.ixleria.activity.WebViewActivity;
import com.ixleria.util.ActivityUtil;
import com.ixleria.util.PayTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The web page screen: WebViewActivity hosting WebViewFragment, as the order list opens the pay page. */
@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {

	/**
	 * Passed as the url extra; the fragment is expected to load exactly this string.
	 */
	private static final String PAY_URL = "https://mall.shop.example/index.php?act=mobile_payment&order_id=7&payment_code=alipay_wap&token=t";

	private WebViewActivity activity;
	private WebViewFragment fragment;
	private ShadowWebView web;

	@Before
	public void setUp() {
		Intent intent = new Intent().putExtra("url", PAY_URL);
		activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		// Idling runs any posted fragment transaction so findFragmentById finds the fragment in
		// the content container.
		shadowOf(Looper.getMainLooper()).idle();
		fragment = (WebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.activity_web_view_content);
		web = shadowOf(fragment.webView);
	}

	/**
	 * Clicks the view with this id in the fragment's layout and then idles the main looper, so
	 * work the click posts has run when the helper returns.
	 */
	private void click(int id) {
		fragment.getView().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The back key as the WebView hands it to its OnKeyListener. */
	static boolean backKey(WebView webView) throws Exception {
		// View keeps its key listener in the private mListenerInfo holder and offers no public
		// getter, so reflection reads the holder and then its mOnKeyListener. The method returns
		// the listener's answer, true when the key was consumed; a WebView with no listeners set
		// fails with NullPointerException.
		Field info = View.class.getDeclaredField("mListenerInfo");
		info.setAccessible(true);
		Object listeners = info.get(webView);
		Field key = listeners.getClass().getDeclaredField("mOnKeyListener");
		key.setAccessible(true);
		return ((View.OnKeyListener) key.get(listeners)).onKey(webView, KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * Reads the message text of the newest AlertDialog; fails if none was created.
	 */
	private String latestDialogText() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void pageLoadsItsUrlWithTheAppUserAgent() {
		assertEquals(PAY_URL, web.getLastLoadedUrl());
		assertTrue(fragment.webView.getSettings().getUserAgentString().endsWith(" Dysc/" + ActivityUtil.getVersionName(activity)));
		assertTrue(fragment.webView.getSettings().getJavaScriptEnabled());
	}

	@Test
	public void eachPageKeepsItsOwnUrl() {
		// The second newInstance must not change what the first instance loads once it replaces
		// the content, which holds only if each fragment keeps its own URL.
		WebViewFragment first = WebViewFragment.newInstance("http://www.shop.example/m/");
		WebViewFragment.newInstance(PAY_URL);
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.activity_web_view_content, first).commit();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://www.shop.example/m/", shadowOf(first.webView).getLastLoadedUrl());
	}

	@Test
	public void linkLoadsInsideTheViewWithTheLoadingDialog() {
		WebViewClient client = web.getWebViewClient();
		String link = "https://mall.shop.example/index.php?act=member";
		// True together with the link as last loaded URL means the client loads the link in the
		// WebView itself.
		assertTrue(client.shouldOverrideUrlLoading(fragment.webView, link));
		assertEquals(link, web.getLastLoadedUrl());
		client.onPageStarted(fragment.webView, link, null);
		assertTrue(fragment.pageLoadingDialog.isShowing());
		client.onPageFinished(fragment.webView, link);
		assertFalse(fragment.pageLoadingDialog.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void backWalksTheHistoryThenLeavesThePage() throws Exception {
		String cart = "https://mall.shop.example/index.php?act=cart";
		// The shadow's history is filled by hand: PAY_URL, then cart after the client has been
		// asked to load it.
		web.pushEntryToHistory(PAY_URL);
		web.getWebViewClient().shouldOverrideUrlLoading(fragment.webView, cart);
		web.pushEntryToHistory(cart);
		assertTrue(backKey(fragment.webView));
		// The first back consumes the key with exactly one goBack and lands on PAY_URL; at the
		// first entry backKey returns false.
		assertEquals(1, web.getGoBackInvocations());
		assertEquals(PAY_URL, fragment.webView.getUrl());
		assertFalse(backKey(fragment.webView));
		click(R.id.img_web_back);
		// With no history left, the back button closes the activity without another goBack, so the
		// count stays at 1.
		assertEquals(1, web.getGoBackInvocations());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void refreshReloads() {
		// Counted before the click, so earlier reloads do not matter; one more is expected.
		int before = web.getReloadInvocations();
		click(R.id.img_web_refresh);
		assertEquals(before + 1, web.getReloadInvocations());
	}

	@Test
	public void shareSendsThePageToTheWeChatTimeline() {
		// lastReq is static, so it is cleared to see only this click's request.
		WXAPIFactory.lastReq = null;
		click(R.id.layout_friend_circle);
		assertEquals(1, WXAPIFactory.lastReq.scene);
		// The shared text is a fixed prefix followed by the page URL, sent with scene 1.
		assertTrue(WXAPIFactory.lastReq.message.mediaObject.text.startsWith("这儿真不错,地址:"));
		assertTrue(WXAPIFactory.lastReq.message.mediaObject.text.endsWith(PAY_URL));

		click(R.id.layout_share);
		// layout_share starts an ACTION_CHOOSER intent that wraps a send intent whose EXTRA_TEXT
		// ends with the page URL.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(PAY_URL));
	}

	@Test
	public void downloadLinkIsEnqueuedWithTheDownloadManager() {
		String file = "http://www.shop.example/files/menu.pdf";
		// Called as the WebView would call it: URL, user agent, content disposition, mime type and
		// a length of 1024; exactly one DownloadManager request with the same URI and mime type is
		// expected.
		web.getDownloadListener().onDownloadStart(file, "ua", "attachment; filename=menu.pdf", "application/pdf", 1024);
		DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(dm).getRequestCount());
		DownloadManager.Request request = shadowOf(dm).getRequest(0);
		assertEquals(file, shadowOf(request).getUri().toString());
		assertEquals("application/pdf", shadowOf(request).getMimeType());
	}

	@Test
	public void paymentReturnPageClosesTheScreen() {
		// The to parameter carries the percent-encoded return_url.php path; the activity is
		// expected to finish after onPageFinished on it.
		String back = "https://mall.example/redirect?to=http%3A%2F%2Fwww.mall.example%2Fapi%2Fpayment%2Falipay_wap%2Freturn_url.php";
		web.getWebViewClient().shouldOverrideUrlLoading(fragment.webView, back);
		web.getWebViewClient().onPageFinished(fragment.webView, back);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void payResultShowsItsDialogText() {
		// Each pair maps a pay_result value to the dialog text expected for it.
		String[][] cases = { { "success", "支付成功！" }, { "fail", "支付失败！" }, { "cancel", "用户取消了支付" } };
		for (String[] c : cases) {
			int reloads = web.getReloadInvocations();
			fragment.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("pay_result", c[0]));
			assertEquals(c[1], latestDialogText());
			// Only "success" reloads the page: with reloads at 2, "success" expects 3 while "fail"
			// and "cancel" expect 2.
			assertEquals(c[0].equals("success") ? reloads + 1 : reloads, web.getReloadInvocations());
			// Each dialog is dismissed so the next round reads a newly created dialog.
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		}
	}

	/**
	 * Sends message what 1 with the result string to a new PayResultHandler2 for this fragment
	 * through the main looper, then idles so handleMessage has run.
	 */
	private void handPayResult(String result) {
		Message msg = Message.obtain(new PayResultHandler2(fragment), 1, result);
		msg.sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void payResultHandlerShowsWhatStatusAndSignatureCallFor() {
		// Status 9000 with a result carrying sign_type and sign fields is expected to give the
		// check_sign_failed dialog and no success toast.
		handPayResult("resultStatus={9000};memo={};result={partner=\"1\"&success=\"true\"&sign_type=\"RSA\"&sign=\"AAAA\"}");
		assertEquals(activity.getString(R.string.check_sign_failed), latestDialogText());
		assertNull(ShadowToast.getTextOfLatestToast());

		int reloads = web.getReloadInvocations();
		// Status 9000 with an empty result part gives the success toast and exactly one reload.
		handPayResult("resultStatus={9000};memo={};result={}");
		assertEquals("支付成功，感谢您对示例商城的支持！", ShadowToast.getTextOfLatestToast());
		assertEquals(reloads + 1, web.getReloadInvocations());

		// A string without any resultStatus is shown unchanged as the dialog text.
		handPayResult("no status");
		assertEquals("no status", latestDialogText());
	}

	@Test
	public void billingStandInsAnswerNeverReadsAsPaid() {
		// PayTask.pay with these arguments returns AliPay.UNPAID; the handler must then show the
		// 4000 failure dialog with no toast and no reload.
		String answer = new PayTask(activity, "partner=\"1\"", "s", "RSA", fragment.handler).pay();
		assertEquals(AliPay.UNPAID, answer);
		int reloads = web.getReloadInvocations();
		handPayResult(answer);
		assertEquals("支付失败。交易状态码:4000", latestDialogText());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(reloads, web.getReloadInvocations());
	}
}
