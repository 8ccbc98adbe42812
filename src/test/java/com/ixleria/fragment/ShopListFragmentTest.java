/*
 * Selects the shops tab (index 2) of the main activity before each test. The tests check the
 * server-filled list, its three filter popups, paging on scroll, and the map of shop pages that
 * ShopCellActivity opens. waitForReply is the shared wait, also used by ShopCellActivityTest;
 * every step that sends a request is followed by it. Helpers render each adapter position to read
 * names, drive a popup choice, simulate reaching the list end, and count map markers, so tests
 * compare plain names and counts.
 */
package com.ixleria.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.Overlay;
import com.ixleria.R;
import com.ixleria.ServerTestBase;
import com.ixleria.activity.ShopCellActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The shops tab selected in DyscActivity: request 9 -> server replacement -> list, popups, paging, map. */
@RunWith(RobolectricTestRunner.class)
public class ShopListFragmentTest extends ServerTestBase {

	private ShopListFragment fragment;

	@Before
	public void setUp() throws Exception {
		fragment = openTab(2);
		waitForReply(fragment);
	}

	/**
	 * The do-while idles at least once before checking, so a dialog shown on the next main-thread
	 * turn is still seen. It polls every 20 ms for up to 15 s and fails with "no reply" if the
	 * dialog stays up.
	 */
	static void waitForReply(BaseFragment fragment) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		do {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		} while (fragment.loadingDialog.isShowing() && System.currentTimeMillis() < end);
		assertFalse("no reply", fragment.loadingDialog.isShowing());
	}

	private ListView shopList() {
		return (ListView) fragment.rootView.findViewById(R.id.list_view_shop_list);
	}

	private List<String> shopNames() {
		ListView list = shopList();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView builds a fresh row for each position, independent of on-screen
			// layout.
			View row = list.getAdapter().getView(i, null, list);
			names.add(((TextView) row.findViewById(R.id.text_view_surround_title_item_name)).getText().toString());
		}
		return names;
	}

	private String text(int id) {
		return ((TextView) fragment.rootView.findViewById(id)).getText().toString();
	}

	private void pickInPopup(int header, int listId, int position) throws InterruptedException {
		// The header opens popupWindow; clicking a row there sends a new request, and the popup
		// must be closed once the reply arrives.
		fragment.rootView.findViewById(header).performClick();
		ListView list = (ListView) fragment.popupWindow.getContentView().findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		waitForReply(fragment);
		assertFalse(fragment.popupWindow.isShowing());
	}

	private void scrollToEnd() throws InterruptedException {
		ListView list = shopList();
		// Selecting the last row and then feeding SCROLL_STATE_IDLE straight to the list's
		// listener is what triggers loading the next page.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitForReply(fragment);
	}

	private Intent clickMapIcon() {
		fragment.rootView.findViewById(R.id.image_view_map_icon_surround_home_right).performClick();
		return nextStarted(main);
	}

	/**
	 * Adds up the items of every ShopMarkerOverlay, so the result is the number of shops on the
	 * page shown.
	 */
	private static int markers(ShopMapFragment map) {
		int count = 0;
		for (Overlay overlay : map.mapView.getOverlays()) {
			if (overlay instanceof ShopMarkerOverlay) {
				count += ((ItemizedOverlay) overlay).items.size();
			}
		}
		return count;
	}

	@Test
	public void listsNearbyShopsWithMyLocation() {
		assertEquals("我的位置：四川省德阳市旌阳区长江西路", text(R.id.my_location));
		assertEquals(Arrays.asList("旌阳美食店", "旌阳茶馆", "旌阳数码城", "罗江电脑店", "罗江豆腐坊"), shopNames());
		View first = shopList().getAdapter().getView(0, null, shopList());
		assertEquals("旌阳区长江路1号", ((TextView) first.findViewById(R.id.image_view_surround_item_address)).getText().toString());
		// The distance is shown in metres with an "m" suffix.
		assertEquals("95m", ((TextView) first.findViewById(R.id.text_view_location)).getText().toString());
	}

	@Test
	public void areaPopupFiltersTheList() throws Exception {
		// Position 2 of the area list picks one area; the list then holds only that area's two
		// shops.
		pickInPopup(R.id.layout_choice_area, R.id.list_view_pop_choice_area, 2);
		assertEquals("罗江区", text(R.id.text_view_choice_area));
		assertEquals(Arrays.asList("罗江电脑店", "罗江豆腐坊"), shopNames());
	}

	@Test
	public void classPopupFiltersTheList() throws Exception {
		pickInPopup(R.id.layout_choice_class, R.id.list_view_pop_choice_class, 2);
		assertEquals("数码", text(R.id.text_view_choice_class));
		assertEquals(Arrays.asList("旌阳数码城", "罗江电脑店"), shopNames());
	}

	@Test
	public void sortPopupReordersTheList() throws Exception {
		fragment.rootView.findViewById(R.id.layout_choice_order_by).performClick();
		// Recommended order is a layout inside the popup, not a list row.
		fragment.popupWindow.getContentView().findViewById(R.id.layout_recommend_order_by).performClick();
		waitForReply(fragment);
		assertEquals("推荐排序", text(R.id.text_view_choice_order_by));
		assertEquals(Arrays.asList("旌阳面馆", "旌阳茶馆", "罗江豆腐坊", "旌阳美食店", "旌阳数码城"), shopNames());
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageOnce() throws Exception {
		// Page one has 5 shops and page two adds 1. The next scroll reports by toast that
		// everything is loaded, and a further scroll still leaves 6.
		scrollToEnd();
		assertEquals(Arrays.asList("旌阳美食店", "旌阳茶馆", "旌阳数码城", "罗江电脑店", "罗江豆腐坊", "旌阳面馆"), shopNames());
		scrollToEnd();
		assertEquals("数据已加载完", ShadowToast.getTextOfLatestToast());
		assertEquals(6, shopNames().size());
		scrollToEnd();
		assertEquals(6, shopNames().size());
	}

	@Test
	public void flingPausesTheRowPicturesAndStoppingResumesThem() throws Exception {
		ListView list = shopList();
		// The fling state is fed directly. After 500 ms and an idle, the logo is still not a
		// TransitionDrawable, so picture loading is paused until SCROLL_STATE_IDLE resumes it.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
		ImageView logo = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.image_view_surround_picture_item_logo);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(logo.getDrawable() instanceof TransitionDrawable);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> logo.getDrawable() instanceof TransitionDrawable);
	}

	@Test
	public void rowOpensTheShopDetail() {
		// Row 1 carries shop_id "5". The getBooleanExtra default of true means the assertion
		// proves isMap was sent as false.
		shopList().performItemClick(shopList().getAdapter().getView(1, null, shopList()), 1, 0);
		Intent intent = nextStarted(main);
		assertEquals(ShopCellActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("5", intent.getStringExtra("shop_id"));
		assertFalse(intent.getBooleanExtra("isMap", true));
	}

	@Test
	public void mapIconShowsEachPageOfShopsAsMarkers() throws Exception {
		// With two pages loaded, the map shows 5 markers, then 1 after next. Tapping the newest
		// overlay puts the popup at 104.6° (104600000). next and previous toast at each end
		// without changing the page.
		scrollToEnd();
		Intent intent = clickMapIcon();
		assertTrue(intent.getBooleanExtra("isMap", false));
		ShopCellActivity cell = Robolectric.buildActivity(ShopCellActivity.class, intent).setup().get();
		ShopMapFragment map = (ShopMapFragment) cell.getSupportFragmentManager().findFragmentById(R.id.container);
		assertEquals(5, markers(map));
		map.getView().findViewById(R.id.next).performClick();
		assertEquals(1, markers(map));
		((ShopMarkerOverlay) map.mapView.getOverlays().get(map.mapView.getOverlays().size() - 1)).onTap(0);
		assertEquals(104600000, map.popupOverlay.point.longitudeE6);
		map.getView().findViewById(R.id.next).performClick();
		assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());
		map.getView().findViewById(R.id.previous).performClick();
		assertEquals(5, markers(map));
		map.getView().findViewById(R.id.previous).performClick();
		assertEquals("已经是第一页", ShadowToast.getTextOfLatestToast());
		assertEquals(5, markers(map));
	}

	@Test
	public void aFilterStartsTheMapPagesAgain() throws Exception {
		// After paging and then filtering, the pages handed to the map start over: one page
		// holding the filter's 2 shops.
		scrollToEnd();
		pickInPopup(R.id.layout_choice_area, R.id.list_view_pop_choice_area, 2);
		List pages = (List) clickMapIcon().getSerializableExtra("shopinfoList");
		assertEquals(1, pages.size());
		assertEquals(2, ((List) pages.get(0)).size());
	}

	@Test
	public void returningToTheTabKeepsEachShopOnceOnTheMap() throws Exception {
		// Leaving the tab and coming back reloads it, yet the list stays at 5 and the map gets one
		// page of 5, with no shop repeated.
		main.tabMovable.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.tabPeriphery.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, shopNames().size());
		List pages = (List) clickMapIcon().getSerializableExtra("shopinfoList");
		assertEquals(1, pages.size());
		assertEquals(5, ((List) pages.get(0)).size());
	}
}
