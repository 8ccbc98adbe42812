/*
 * Robolectric tests that open the mall tab (index 3, a WebMallFragment) and the forum tab (index
 * 4, a WebMallFragment2) through the inherited openTab, then check each tab's URL and user agent,
 * links, back history, refresh, sharing and pay results. The WebViewClient callbacks are called
 * directly, in the order a real load would call them. The main looper is idled after clicks whose
 * work is posted. The forum's URL must survive a tab switch even when another instance is made in
 * between.
 */
package com.ixleria.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixleria.R;
import com.ixleria.ServerTestBase;
import com.ixleria.util.ActivityUtil;
import com.ixleria.util.PayTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The mall and forum tabs (WebMallFragment, WebMallFragment2) selected in DyscActivity, with the URLs it gives them. */
@RunWith(RobolectricTestRunner.class)
public class WebMallFragmentTest extends ServerTestBase {

	/**
	 * The first URL the mall tab is expected to load.
	 */
	private static final String HOME_URL = "http://www.mall.example/h5";
	private static final String PORTAL_URL = "http://www.portal.example/data/attachment/topics/app/";
	/**
	 * Its query carries the percent-encoded alipay_wap return_url.php path; both tab clients are
	 * expected to finish the host activity once such a page finishes loading.
	 */
	private static final String RETURN_URL = "http://www.mall.example/pay?r=http%3A%2F%2Fwww.shop.example%2Fapi%2Fpayment%2Falipay_wap%2Freturn_url.php";

	/**
	 * Reads the message view of the most recently created AlertDialog; calling it before any
	 * dialog exists fails with an exception.
	 */
	private static String latestDialogText() {
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void mallTabLoadsHomeUrlWithTheAppUserAgent() {
		// openTab's result is assigned without a cast to both fragment types, so the type comes
		// from the variable and index 3 must give a WebMallFragment.
		WebMallFragment mall = openTab(3);
		assertEquals(HOME_URL, shadowOf(mall.webView).getLastLoadedUrl());
		// The suffix starts with a space, so the app tag is appended to the default user agent;
		// the forum tab uses a different tag.
		assertTrue(mall.webView.getSettings().getUserAgentString().endsWith(" Dysc/" + ActivityUtil.getVersionName(main)));
	}

	@Test
	public void forumTabLoadsItsPortalUrl() {
		WebMallFragment2 forum = openTab(4);
		assertEquals(PORTAL_URL, shadowOf(forum.webView).getLastLoadedUrl());
		assertTrue(forum.webView.getSettings().getUserAgentString().endsWith(" Shopapp/" + ActivityUtil.getVersionName(main)));
	}

	@Test
	public void forumTabKeepsItsUrlWhenAnotherPageIsMadeBeforeItsViewIsRebuilt() {
		// A second WebMallFragment2 made with HOME_URL between the tab switches must not change
		// what this instance reloads, so the test passes only if each instance keeps its own URL.
		WebMallFragment2 forum = openTab(4);
		WebMallFragment2.newInstance(HOME_URL, null, null);
		// Each click posts the tab switch, and idling runs it before the next click, so the forum
		// view is torn down and rebuilt.
		main.tabNews.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.tabForum.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PORTAL_URL, shadowOf(forum.webView).getLastLoadedUrl());
	}

	@Test
	public void mallLinkLoadsInsideWithTheLoadingDialogAndTheReturnPageCloses() {
		WebMallFragment mall = openTab(3);
		ShadowWebView web = shadowOf(mall.webView);
		WebViewClient client = web.getWebViewClient();
		String link = HOME_URL + "/index.php?act=goods&goods_id=3";
		// True, with the link as the last loaded URL, means the client loads the link in the same
		// WebView itself.
		assertTrue(client.shouldOverrideUrlLoading(mall.webView, link));
		assertEquals(link, web.getLastLoadedUrl());
		client.onPageStarted(mall.webView, link, null);
		assertTrue(mall.pageLoadingDialog.isShowing());
		client.onPageFinished(mall.webView, link);
		assertFalse(mall.pageLoadingDialog.isShowing());
		// An ordinary page leaves the activity running, in contrast with the return page below.
		assertFalse(main.isFinishing());

		client.shouldOverrideUrlLoading(mall.webView, RETURN_URL);
		// Closing happens on onPageFinished for the return URL, not on the override call.
		client.onPageFinished(mall.webView, RETURN_URL);
		assertTrue(main.isFinishing());
	}

	@Test
	public void forumLinkLoadsInsideWithTheLoadingDialogAndTheReturnPageCloses() {
		WebMallFragment2 forum = openTab(4);
		WebViewClient client = shadowOf(forum.webView).getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(forum.webView, PORTAL_URL + "t1.html"));
		client.onPageStarted(forum.webView, PORTAL_URL + "t1.html", null);
		assertTrue(forum.pageLoadingDialog.isShowing());
		client.onPageFinished(forum.webView, PORTAL_URL + "t1.html");
		assertFalse(forum.pageLoadingDialog.isShowing());
		assertFalse(main.isFinishing());

		client.shouldOverrideUrlLoading(forum.webView, RETURN_URL);
		client.onPageFinished(forum.webView, RETURN_URL);
		assertTrue(main.isFinishing());
	}

	@Test
	public void backKeyWalksTheTabHistoryAndRefreshReloads() throws Exception {
		WebMallFragment mall = openTab(3);
		ShadowWebView web = shadowOf(mall.webView);
		// History is MALL then cart, so the first back goes to HOME_URL and returns true (key
		// consumed); at the first entry it returns false and the key is left to the activity.
		web.pushEntryToHistory(HOME_URL);
		web.pushEntryToHistory(HOME_URL + "/cart");
		assertTrue(WebViewFragmentTest.backKey(mall.webView));
		assertEquals(HOME_URL, mall.webView.getUrl());
		assertFalse(WebViewFragmentTest.backKey(mall.webView));

		// The count is read before the click, so reloads from setup do not affect the check of
		// exactly one more.
		int reloads = web.getReloadInvocations();
		mall.getView().findViewById(R.id.img_web_refresh).performClick();
		assertEquals(reloads + 1, web.getReloadInvocations());
	}

	@Test
	public void forumShareSendsThePageToTheWeChatTimeline() {
		WebMallFragment2 forum = openTab(4);
		// lastReq is static and outlives other tests, so it is cleared to see only this click's
		// request.
		WXAPIFactory.lastReq = null;
		forum.getView().findViewById(R.id.layout_friend_circle).performClick();
		// The test expects scene 1 and a text ending with the tab's URL.
		assertEquals(1, WXAPIFactory.lastReq.scene);
		assertTrue(WXAPIFactory.lastReq.message.mediaObject.text.endsWith(PORTAL_URL));
	}

	@Test
	public void mallPayResultShowsItsDialogText() {
		WebMallFragment mall = openTab(3);
		// Request code 1 with pay_result "cancel" is expected to produce the cancel dialog; the
		// negative button then dismisses it after the looper runs.
		mall.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("用户取消了支付", latestDialogText());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void tabPayResultHandlersShowWhatStatusCallsFor() {
		WebMallFragment mall = openTab(3);
		// PayTask.pay with these arguments returns an unpaid answer; handed to the mall's handler
		// as message what 1, it yields the failure dialog carrying status code 4000.
		String unpaid = new PayTask(main, "partner=\"1\"", "s", "RSA", mall.handler).pay();
		new PayResultHandler(mall).handleMessage(Message.obtain(null, 1, unpaid));
		assertEquals("支付失败。交易状态码:4000", latestDialogText());

		WebMallFragment2 forum = openTab(4);
		// Status 9000 with an empty result part gives the success toast from the forum's handler
		// rather than a dialog.
		new PayResultHandler3(forum).handleMessage(Message.obtain(null, 1, "resultStatus={9000};memo={};result={}"));
		assertEquals("支付成功，感谢您对禾木的支持！", ShadowToast.getTextOfLatestToast());
	}
}
