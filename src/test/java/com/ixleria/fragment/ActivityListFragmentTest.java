/*
 * Opens the activities tab through openTab(1) and checks its list: four rows with titles and
 * pictures, and the intent each row starts. It also covers the retry dialog on network failure,
 * the messages for other errors, and where the top-left icon leads with and without a logged-in
 * user. open() keeps the fragment and its ListView in fields for the tests to use.
 */
package com.ixleria.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixleria.R;
import com.ixleria.ServerTestBase;
import com.ixleria.bean.UserInfoAll;
import com.ixleria.bean.UserTag;
import com.ixleria.stubs.FakeServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The activities tab selected in DyscActivity: request 33, its rows, the retry dialog and its top-left icon. */
@RunWith(RobolectricTestRunner.class)
public class ActivityListFragmentTest extends ServerTestBase {

	private ListView list;
	private ActivityListFragment fragment;

	private void open() {
		fragment = openTab(1);
		list = (ListView) fragment.getView().findViewById(R.id.list_view_activity_list);
	}

	@Test
	public void listsActivitiesWithPicturesAndOpensThemByType() throws Exception {
		open();
		waitFor(() -> list.getAdapter().getCount() == 4);
		// Laying out a tall area creates child views for all four rows, since getChildAt returns
		// null for rows never laid out.
		list.layout(0, 0, 320, 4000);
		TextView title = (TextView) list.getChildAt(0).findViewById(R.id.activity_title_item_name);
		ImageView picture = (ImageView) list.getChildAt(0).findViewById(R.id.activity_picture_item_logo);
		assertEquals("手机节", title.getText().toString());
		// The picture counts as loaded once its drawable is either a TransitionDrawable or a
		// BitmapDrawable.
		waitFor(() -> picture.getDrawable() instanceof TransitionDrawable || picture.getDrawable().getClass().getSimpleName().equals("BitmapDrawable"));

		String[] targets = { "GoodsInfoActivity goods_id=5", "WebViewActivity url=http://www.shop.example/m/",
				"WebViewActivity url=http://bbs.forum.example/plugin.php?id=appbbs&module=portal&op=news_view&aid=2",
				"WebViewActivity url=http://bbs.forum.example/plugin.php?id=appbbs&module=thread&op=thread_view&tid=1" };
		for (int i = 0; i < 4; i++) {
			list.performItemClick(null, i, i);
			Intent intent = nextStarted(main);
			// Row 0 opens a goods page keyed by goods_id, and the other three open a web page
			// keyed by url. The short class name .activity.GoodsInfoActivity becomes
			// GoodsInfoActivity after the replace.
			String key = i == 0 ? "goods_id" : "url";
			assertEquals(targets[i], intent.getComponent().getShortClassName().replace(".activity.", "") + " " + key + "=" + intent.getStringExtra(key));
		}
	}

	@Test
	public void networkErrorOffersRetryThatSendsTheRequestAgain() throws Exception {
		// Stopping the server makes the request fail. Resetting the dialog record means the dialog
		// found later belongs to this test.
		FakeServer.stop();
		ShadowAlertDialog.reset();
		open();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "请检查网络是否连接正确，再重试！".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("获取数据失败", shadowOf(dialog).getTitle().toString());
		assertEquals(0, list.getAdapter().getCount());

		// The server is restarted before the positive button is clicked, so the retried request
		// can fill the list.
		FakeServer.start();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> list.getAdapter().getCount() == 4);
	}

	@Test
	public void noDataOffersTheRetryDialogAndOtherErrorsShowTheirText() throws Exception {
		open();
		waitFor(() -> list.getAdapter().getCount() == 4);
		// handleMessage is called directly with code 100. The no-data text raises the retry
		// dialog, and any other text is shown as a toast.
		ShadowAlertDialog.reset();
		Message noData = new Message();
		noData.obj = "没有数据了!";
		fragment.handleMessage(100, noData);
		assertEquals("没有数据了!", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));

		Message other = new Message();
		other.obj = "请登录";
		fragment.handleMessage(100, other);
		assertEquals("请登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void topLeftIconOpensSettingsWhenLoggedInAndTheLoginPageOtherwise() {
		Fragment tab = openTab(1);
		tab.getView().findViewById(R.id.top_icon_imageview_left).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// While logged out, the icon switches DyscActivity to the mall tab and adds
		// MallWebFragment instead of starting an activity.
		assertTrue(main.tabMall.isChecked());
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("com.ixleria.fragment.MallWebFragment").isAdded());
		assertNull(shadowOf(main).getNextStartedActivity());

		UserInfoAll user = new UserInfoAll();
		user.usertag = new UserTag();
		user.usertag.is_login = true;
		// A UserInfoAll whose usertag.is_login is true counts as logged in. Clicking tabMovable
		// shows the activities tab again so its icon can be tapped.
		app.userInfo = user;
		main.tabMovable.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		tab.getView().findViewById(R.id.top_icon_imageview_left).performClick();
		assertEquals("com.ixleria.activity.SettingsActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
