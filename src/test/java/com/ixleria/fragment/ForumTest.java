/*
 * Exercises the forum screens hosted by DyscActivity. It covers the thread list of forum 2, a
 * thread with its replies, replying, sharing and posting a new thread, plus fragments made
 * directly with newInstance. host, showForum and scrollToEnd are inherited. Threads and replies
 * are seeded through send with requests 31 and 40. Results are checked on views, on fragment
 * fields such as isLoading, content and noMoreData, and on toasts.
 */
package com.ixleria.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixleria.R;
import com.ixleria.activity.DyscActivity;
import com.ixleria.bean.BbsContentDetail;
import com.ixleria.bean.BbsInfo;
import com.ixleria.bean.PostBarDeatil;
import com.ixleria.bean.PostBarListInfoAll;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The forum: thread list, thread with replies, reply, share and new thread, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest extends ForumTestSupport {

	@Test
	public void threadsListAPageAtATime() throws Exception {
		String token = logIn();
		for (int i = 1; i <= 4; i++)
			send(31, "id", "appbbs", "module", "post", "op", "newthread", "fid", "2", "subject", "话题" + i, "message", "m", "token", token);
		// Four new threads on top of the two the forum already lists make six. A page holds five,
		// so the second scroll adds one and the third finds no more.
		PostBarFragment fragment = showForum();
		ListView list = (ListView) host.findViewById(R.id.post_bar_listview);
		waitFor(() -> list.getAdapter().getCount() == 5);
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(((TextView) row.findViewById(R.id.post_name)).getText().toString().startsWith("话题"));
		// A fresh thread has no replies, so its count reads 0.
		assertEquals("0", ((TextView) row.findViewById(R.id.reply_num)).getText().toString());

		scrollToEnd(list);
		waitFor(() -> list.getAdapter().getCount() == 6);
		View last = list.getAdapter().getView(5, null, list);
		assertEquals("哪家火锅好吃", ((TextView) last.findViewById(R.id.post_name)).getText().toString());
		assertEquals("老德阳", ((TextView) last.findViewById(R.id.post_account)).getText().toString());

		scrollToEnd(list);
		waitFor(() -> fragment.noMoreData);
		assertEquals("数据已加载完", ShadowToast.getTextOfLatestToast());
		assertEquals(6, list.getAdapter().getCount());
	}

	@Test
	public void threadOpensWithTitleCountsPicturesAndNextPage() throws Exception {
		String token = logIn();
		for (int i = 1; i <= 3; i++)
			send(40, "id", "appbbs", "module", "post", "op", "newreply", "tid", "1", "fid", "2", "message", "回复" + i, "token", token);
		// The list holds one header row plus the five posts of page 1. Scrolling to the end loads
		// page 2 with the sixth post, 回复3 on floor 6.
		BbsContentFragment thread = openThread("1");
		assertEquals("周末去哪儿玩", text(R.id.tv_title_bbs_content));
		assertEquals("6", text(R.id.tv_replay_number));
		ListView list = (ListView) host.findViewById(R.id.list_view_bbs_content_list);
		assertEquals(1 + 5, list.getCount());
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("城市用户", ((TextView) first.findViewById(R.id.tv_name_user_bbs_content)).getText().toString());
		assertEquals("1#", ((TextView) first.findViewById(R.id.tv_floor_user_bbs_content)).getText().toString());
		assertEquals("求推荐周边景点", ((TextView) first.findViewById(R.id.tv_container_bbs_content_text_info)).getText().toString());
		// The first post's floor layout holds exactly one child view.
		assertEquals(1, ((LinearLayout) first.findViewById(R.id.linelayout_floor_user_bbs_content)).getChildCount());

		scrollToEnd(list);
		waitFor(() -> !thread.isLoading && list.getCount() == 1 + 6);
		BbsContentDetail sixth = (BbsContentDetail) thread.content.bbsInfoList.get(5);
		assertEquals("回复3", sixth.bbsContentDetailOther.message);
		assertEquals("6", sixth.bbsContentDetailOther.floor);
		// page 2 of 2 is the last: no further request
		scrollToEnd(list);
		assertFalse(thread.isLoading);
	}

	@Test
	public void loggedInReplyIsPostedClearedAndThreadReloaded() throws Exception {
		logIn();
		BbsContentFragment thread = openThread("2");
		EditText edit = (EditText) host.findViewById(R.id.reply_content_edit);
		edit.setText("南街那家");
		host.findViewById(R.id.reply_btn).performClick();
		// Success shows the 回帖成功 toast and clears the edit box. The reloaded thread then holds two
		// entries, with the reply second.
		waitFor(() -> "回帖成功".equals(ShadowToast.getTextOfLatestToast()) && thread.content != null);
		assertEquals("", edit.getText().toString());
		assertEquals(2, thread.content.bbsInfoList.size());
		assertEquals("南街那家", ((BbsContentDetail) thread.content.bbsInfoList.get(1)).bbsContentDetailOther.message);
		assertEquals("2", text(R.id.tv_replay_number));
	}

	@Test
	public void loggedOutUserIsSentToLogin() throws Exception {
		showForum();
		host.findViewById(R.id.posting).performClick();
		// While logged out, both the new-thread button and the reply button lead to the mall login
		// page instead of posting.
		assertShowsMallLogin();
		openThread("2");
		((EditText) host.findViewById(R.id.reply_content_edit)).setText("回复");
		host.findViewById(R.id.reply_btn).performClick();
		assertShowsMallLogin();
	}

	/** DyscActivity's showLogin: the mall tab opens its login page. */
	void assertShowsMallLogin() {
		// Idling runs the pending tab switch before the checked tab and the WebView's last loaded
		// URL are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((DyscActivity) host).tabMall.isChecked());
		Fragment mall = host.getSupportFragmentManager().findFragmentByTag("com.ixleria.fragment.MallWebFragment");
		WebView web = (WebView) mall.getView().findViewById(R.id.fashion_news_detail_info);
		assertEquals("http://www.mall.example/h5/index.php?act=login", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void shareOffersTheThreadTitle() throws Exception {
		openThread("1");
		host.findViewById(R.id.bt_share).performClick();
		Intent chooser = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT, and that intent's text is
		// the thread title.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("周末去哪儿玩", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void newThreadNeedsATitleAndIsPosted() throws Exception {
		logIn();
		showForum();
		waitFor(() -> ((ListView) host.findViewById(R.id.post_bar_listview)).getAdapter().getCount() == 2);
		host.findViewById(R.id.posting).performClick();
		// The first tap on posting opens the new-thread form. The same button then submits it, and
		// an empty title stops the submit with an error.
		waitFor(() -> host.findViewById(R.id.post_title) != null);
		EditText title = (EditText) host.findViewById(R.id.post_title);
		host.findViewById(R.id.posting).performClick();
		assertEquals("标题不能为空", title.getError().toString());

		title.setText("周末骑行");
		((EditText) host.findViewById(R.id.post_content)).setText("一起去");
		host.findViewById(R.id.posting).performClick();
		waitFor(() -> host.findViewById(R.id.post_bar_listview) != null);
		// Page 1 of forum 2 is fetched directly through request 29 and must list the new thread
		// first.
		PostBarListInfoAll threads = (PostBarListInfoAll) send(29, "id", "appbbs", "module", "forum", "op", "forumdisplay", "fid", "2", "page", 1);
		assertEquals("周末骑行", ((PostBarDeatil) threads.postBarDeatil.get(0)).subject);
	}

	@Test
	public void eachScreenKeepsItsForumAndThreadAndAHiddenOneShowsAgain() throws Exception {
		BbsInfo market = new BbsInfo();
		market.fid = "3";
		// Each newInstance keeps its own arguments. The extra instance made with 1 and 2 must not
		// change what forum and thread show below.
		PostBarFragment forum = PostBarFragment.newInstance(market);
		BbsContentFragment thread = BbsContentFragment.newInstance("3", "3");
		BbsContentFragment.newInstance("1", "2");
		PostBarFragment shown = showForum();
		// Hiding the shown forum and then calling its showFragment with the container must make it
		// visible again.
		host.getSupportFragmentManager().beginTransaction().hide(shown).commit();
		shadowOf(Looper.getMainLooper()).idle();
		shown.showFragment(R.id.container, shown);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shown.isHidden());

		show(forum);
		waitFor(() -> forum.posts.size() > 0);
		assertEquals("出闲置自行车", forum.posts.get(0).subject);
		// a scroll before the thread's first page is in asks for nothing
		show(thread);
		ListView list = (ListView) host.findViewById(R.id.list_view_bbs_content_list);
		// A scroll event with state 0, idle, that arrives before the first page is loaded must not
		// start a load.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, 0);
		assertFalse(thread.isLoading);
		waitFor(() -> thread.content != null);
		assertEquals("出闲置自行车", text(R.id.tv_title_bbs_content));
	}

	void show(Fragment fragment) {
		// executePendingTransactions makes the replace take effect before the caller looks up
		// views in it.
		host.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
	}

	/** Opens thread tid from fid 2's list, as a tap on its row does, and waits for its first page. */
	BbsContentFragment openThread(String tid) {
		showForum();
		ListView list = (ListView) host.findViewById(R.id.post_bar_listview);
		// Every row whose tid matches is clicked. The wait then needs a BbsContentFragment in the
		// container with its content loaded.
		waitFor(() -> list.getAdapter().getCount() > 0);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (tid.equals(((PostBarDeatil) list.getAdapter().getItem(i)).tid))
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		waitFor(() -> host.getSupportFragmentManager().findFragmentById(R.id.container) instanceof BbsContentFragment
				&& ((BbsContentFragment) host.getSupportFragmentManager().findFragmentById(R.id.container)).content != null);
		return (BbsContentFragment) host.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	String text(int id) {
		return ((TextView) host.findViewById(id)).getText().toString();
	}
}
