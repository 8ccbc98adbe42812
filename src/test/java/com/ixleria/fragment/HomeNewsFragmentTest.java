/*
 * Opens the news tab of the main screen and checks its category tabs, news rows, paging, banner
 * pager and dots, and the pages their taps start. start shows the tab and finds its list; loaded
 * waits for the first news rows; open runs both in that order. Tests that leave and return to the
 * tab call loaded again, because it looks the list up afresh from the fragment's current view.
 */
package com.ixleria.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixleria.R;
import com.ixleria.ServerTestBase;
import com.ixleria.bean.NewsCategory;
import com.ixleria.bean.NewsCategoryAll;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The news tab selected in DyscActivity: requests 23, 24 and 34 against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class HomeNewsFragmentTest extends ServerTestBase {

	/**
	 * Common start of the web addresses built for forum portal and thread items.
	 */
	private static final String FORUM = "http://forum.example/plugin.php?id=appbbs&module=";
	private HomeNewsFragment fragment;
	private ListView list;

	private void start() {
		fragment = openTab(0);
		list = (ListView) fragment.getView().findViewById(R.id.list_view_news_list);
	}

	/** Waits for the news tab's first news rows. */
	private void loaded() {
		list = (ListView) fragment.getView().findViewById(R.id.list_view_news_list);
		// Waits for more than the header row and for the loading dialog to be hidden, so later
		// reads see a finished load.
		waitFor(() -> list.getAdapter().getCount() > 1 && !fragment.loadingDialog.isShowing());
	}

	/** Opens the news tab and waits for its first news rows. */
	private void open() {
		start();
		loaded();
	}

	private TextView tab(int i) {
		// The tab strip is a horizontal scroller holding one layout whose children are the tab
		// TextViews.
		return (TextView) ((ViewGroup) ((ViewGroup) fragment.getView().findViewById(R.id.horizontal_home_news_titles)).getChildAt(0)).getChildAt(i);
	}

	private String rowTitle(int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.image_view_news_title_item_name)).getText().toString();
	}

	private int color(int res) {
		return main.getResources().getColor(res);
	}

	private void tapBanner() {
		ViewPager pager = fragment.bannerPager;
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart count as a tap on the current banner
		// page.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
	}

	private Intent started(String name) {
		Intent intent = nextStarted(main);
		assertNotNull(intent);
		assertEquals(name, intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void categoryTabsAndTheirNews() throws Exception {
		open();
		assertEquals("本地新闻", tab(0).getText().toString());
		assertEquals("生活资讯", tab(1).getText().toString());
		// The selected tab has white text on a new_blue background; the others have new_blue text.
		assertEquals(color(R.color.TextColorWhite), tab(0).getCurrentTextColor());
		assertEquals(color(R.color.new_blue), ((ColorDrawable) tab(0).getBackground()).getColor());
		assertEquals(color(R.color.new_blue), tab(1).getCurrentTextColor());
		// header plus the three news of the first category, newest first, with their dates
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("文化节开幕", rowTitle(1));
		assertEquals("城区新公园开放", rowTitle(3));
		// Only the year, month and first digit of the day are fixed, leaving the date's last digit
		// free.
		assertTrue(((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.image_view_news_item_dateline)).getText().toString().matches("2014-05-1\\d"));

		tab(1).performClick();
		assertEquals(color(R.color.TextColorWhite), tab(1).getCurrentTextColor());
		assertEquals(color(R.color.new_blue), tab(0).getCurrentTextColor());
		// The second category has two news, which with the header gives three rows.
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("夏季养生", rowTitle(2));
	}

	@Test
	public void endOfListAsksForTheNextPage() throws Exception {
		open();
		// A 4000-pixel-tall layout makes every row visible, so the last visible position is the
		// last row and an idle scroll state counts as reaching the end.
		list.layout(0, 0, 320, 4000);
		assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, 0);
		waitFor(() -> !fragment.isLoading);
		// The server has no second page, so the end tip shows and the count stays at four.
		assertEquals("数据已加载完", ShadowToast.getTextOfLatestToast());
		assertEquals(4, list.getAdapter().getCount());
	}

	@Test
	public void bannerPagesDotsAutoAdvanceAndTaps() throws Exception {
		open();
		// request 23 brings the forum banner: a portal item and a thread item
		ViewGroup dots = (ViewGroup) fragment.getView().findViewById(R.id.indicator1);
		// Two banner items give two pager pages and two dots, starting on page 0.
		assertEquals(2, fragment.bannerPager.getAdapter().getCount());
		assertEquals(2, dots.getChildCount());
		assertEquals(0, fragment.bannerPager.getCurrentItem());
		tapBanner();
		Intent intent = started("com.ixleria.activity.WebViewActivity");
		assertEquals(FORUM + "portal&op=news_view&aid=1", intent.getStringExtra("url"));
		assertEquals("本地头条", intent.getStringExtra("name"));

		// Three seconds of looper time advance the banner to page 1, and the dots swap their focus
		// and blur pictures to match.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(1, fragment.bannerPager.getCurrentItem());
		assertEquals(R.drawable.banner_dian_focus, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.banner_dian_blur, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
		tapBanner();
		intent = started("com.ixleria.activity.WebViewActivity");
		assertEquals(FORUM + "thread&op=thread_view&tid=1", intent.getStringExtra("url"));
	}

	@Test
	public void bannerStopsWhenTheTabsViewIsGone() throws Exception {
		open();
		ViewPager pager = fragment.bannerPager;
		// Switching to the other tab hides the news view, after which three seconds must leave the
		// pager on page 0.
		main.tabMovable.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void returningToTheTabShowsTheFirstCategoryAndTheShopBanner() throws Exception {
		open();
		// another category empties the banner list, so the tab asks for the shop banner on return
		tab(1).performClick();
		waitFor(() -> list.getAdapter().getCount() == 3);
		main.tabMovable.performClick();
		// Each tab switch is run by idling the main looper before the next step.
		shadowOf(Looper.getMainLooper()).idle();
		main.tabNews.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		loaded();
		assertEquals(color(R.color.TextColorWhite), tab(0).getCurrentTextColor());
		assertEquals(color(R.color.new_blue), tab(1).getCurrentTextColor());
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("文化节开幕", rowTitle(1));
		// On return the banner list is refilled with items whose act_type is goods; the first
		// opens GoodsInfoActivity for goods 1 and the second a web page.
		waitFor(() -> fragment.bannerPager.getAdapter() != null && fragment.bannerPager.getAdapter().getCount() == 2
				&& "goods".equals(((com.ixleria.bean.AdvFloorItem) app.newsCategoryAll.newsViewPager.get(0)).act_type));
		tapBanner();
		assertEquals("1", started("com.ixleria.activity.GoodsInfoActivity").getStringExtra("goods_id"));
		fragment.bannerPager.setCurrentItem(1);
		tapBanner();
		assertEquals("http://www.shop.example/m/", started("com.ixleria.activity.WebViewActivity").getStringExtra("url"));
	}

	@Test
	public void topLeftIconTakesALoggedOutUserToTheMallLoginPage() {
		start();
		// A logged-out user's tap switches to the mall tab and loads its login page in that tab's
		// web view, starting no activity.
		fragment.getView().findViewById(R.id.top_icon_imageview_left).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.tabMall.isChecked());
		WebMallFragment mall = (WebMallFragment) main.getSupportFragmentManager().findFragmentByTag(TAGS[3]);
		assertEquals("http://www.mall.example/h5/index.php?act=login", shadowOf(mall.webView).getLastLoadedUrl());
		assertNull(nextStarted(main));
	}

	@Test
	public void newsRowOpensItsArticle() throws Exception {
		open();
		// Position 1 is the first news row, below the header.
		list.performItemClick(null, 1, 0);
		Intent intent = started("com.ixleria.activity.WebViewActivity");
		assertEquals(FORUM + "portal&op=news_view&aid=3", intent.getStringExtra("url"));
		assertEquals("文化节开幕", intent.getStringExtra("name"));
	}

	@Test
	public void serverErrorShowsItsText() throws Exception {
		// categories kept from an earlier load, one of which the server no longer has
		NewsCategory gone = new NewsCategory();
		gone.catid = "9";
		gone.catname = "旧分类";
		NewsCategoryAll all = new NewsCategoryAll();
		all.newsCategoryList = new ArrayList(Arrays.asList(gone));
		all.newsViewPager = new ArrayList();
		// The app keeps category 9 from an earlier load, so the tab asks the server for a category
		// it does not have.
		app.newsCategoryAll = all;
		start();
		waitFor(() -> "分类不存在".equals(ShadowToast.getTextOfLatestToast()));
		// After the error text is shown as a toast, only the header row remains.
		assertEquals(1, list.getAdapter().getCount());
	}
}
