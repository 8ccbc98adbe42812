/*
 * Opens ShopCellActivity for shop 1 with isMap false before each test.
 * ShopListFragmentTest.waitForReply then waits until the ShopDetailFragment it hosts has its
 * server reply. The tests read the detail texts and goods rows, open the HTML intro popup, and
 * follow the address row to ShopMapFragment in the same container. One test stops FakeServer and
 * calls open again to see the rows do nothing. Each open call replaces activity and detail, so
 * after a second call both point at the fresh instances.
 */
package com.ixleria.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.Overlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.ixleria.R;
import com.ixleria.ServerTestBase;
import com.ixleria.activity.GoodsInfoActivity;
import com.ixleria.activity.ShopCellActivity;
import com.ixleria.application.DyscApp;
import com.ixleria.stubs.FakeServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ShopCellActivity on one shop: request 10 -> server replacement -> detail, goods, content popup, map. */
@RunWith(RobolectricTestRunner.class)
public class ShopCellActivityTest extends ServerTestBase {

	/**
	 * Set by open(), so it is reassigned when a test reopens.
	 */
	private ShopCellActivity activity;
	/**
	 * The fragment the activity first puts in its container; with isMap false it is the shop
	 * detail.
	 */
	private ShopDetailFragment detail;

	@Before
	public void setUp() throws Exception {
		open();
	}

	private void open() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopCellActivity.class)
				.putExtra("shop_id", "1")
				.putExtra("shop_image", "http://www.shop.example/data/upload/shop/1.png")
				.putExtra("isMap", false);
		activity = Robolectric.buildActivity(ShopCellActivity.class, intent).setup().get();
		detail = (ShopDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
		// Returns once the loading dialog has closed, whether the request succeeded or failed.
		ShopListFragmentTest.waitForReply(detail);
	}

	private String text(int id) {
		// Looks the id up in the detail fragment's own view only.
		return ((TextView) detail.getView().findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheShopDetailAndItsGoods() {
		assertEquals("商家详情", text(R.id.title));
		assertEquals("旌阳美食店", text(R.id.shop_name));
		assertEquals("9:00-21:00", text(R.id.time_deatil));
		assertEquals("旌阳区长江路1号", text(R.id.shop_address_deatil));
		assertEquals("0838-1234567", text(R.id.tel_num_deatil));

		ListView goods = (ListView) detail.getView().findViewById(R.id.goods_list);
		// The shop has four goods. Row 0 shows the price with a currency sign and two decimals,
		// plus the count of units sold.
		assertEquals(4, goods.getAdapter().getCount());
		View row = goods.getAdapter().getView(0, null, goods);
		assertEquals("护眼台灯", ((TextView) row.findViewById(R.id.goods_name)).getText().toString());
		assertEquals("￥89.00", ((TextView) row.findViewById(R.id.price)).getText().toString());
		assertEquals("成交60件", ((TextView) row.findViewById(R.id.transaction_num)).getText().toString());

		// Row 1 starts GoodsInfoActivity with that item's id passed as the string "3".
		goods.performItemClick(goods.getAdapter().getView(1, null, goods), 1, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(GoodsInfoActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("3", started.getStringExtra("goods_id"));
	}

	@Test
	public void contentPopupShowsTheHtmlWithItsImage() throws Exception {
		detail.getView().findViewById(R.id.shop_content_layout).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		TextView intro = (TextView) popup.getContentView().findViewById(R.id.shop_deatil_text);
		assertTrue(intro.getText().toString().startsWith("老字号美食店"));
		// The first ImageSpan comes from the image tag in the shop's HTML introduction.
		ImageSpan image = ((Spanned) intro.getText()).getSpans(0, intro.getText().length(), ImageSpan.class)[0];
		// Polls every 20 ms for up to 10 s. A zero-width drawable means the picture has not
		// arrived yet, and each idle runs whatever the loader posted.
		long end = System.currentTimeMillis() + 10000;
		while (image.getDrawable().getBounds().width() == 0 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(image.getDrawable().getBounds().width() > 0);
	}

	@Test
	public void rowsDoNothingWhenTheDetailFailed() throws Exception {
		// With the server stopped, the reopened detail request fails; waitForReply still returns
		// because the dialog closes on failure too.
		FakeServer.stop();
		open();
		detail.getView().findViewById(R.id.shop_address_layout).performClick();
		detail.getView().findViewById(R.id.shop_content_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The container still holds the same detail fragment, and no popup was ever shown.
		assertSame(detail, activity.getSupportFragmentManager().findFragmentById(R.id.container));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	@Test
	public void shopWithoutLocationOpensTheMapWithoutItsMarker() {
		// Clearing the loaded location before the click.
		detail.shopDetail.shop_baseinfo.shop_location = "";
		detail.getView().findViewById(R.id.shop_address_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A null shopPoint means the map has no marker for the shop.
		assertNull(((ShopMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).shopPoint);
	}

	@Test
	public void addressOpensTheMapWithTheShopAndMyLocation() {
		detail.getView().findViewById(R.id.shop_address_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShopMapFragment map = (ShopMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
		// The map key is not valid under test, yet the map still opens.
		assertFalse(((DyscApp) RuntimeEnvironment.getApplication()).keyValid);
		// The next-page button is hidden when the map is opened from a single shop.
		assertEquals(View.GONE, map.getView().findViewById(R.id.next).getVisibility());

		ShopMarkerOverlay shop = null;
		boolean myLocation = false;
		// Scans every overlay, keeping the last ShopMarkerOverlay and recording whether any
		// overlay is a UserLocationOverlay.
		for (Overlay overlay : map.mapView.getOverlays()) {
			if (overlay instanceof ShopMarkerOverlay) {
				shop = (ShopMarkerOverlay) overlay;
			}
			myLocation |= overlay instanceof UserLocationOverlay;
		}
		assertTrue(myLocation);
		assertEquals(1, shop.items.size());
		assertEquals("旌阳美食店", shop.items.get(0).title);
		// E6 values are degrees times one million: 31.127° gives 31127000 and 104.397° gives
		// 104397000.
		assertEquals(31127000, shop.items.get(0).point.latitudeE6);
		assertEquals(104397000, shop.items.get(0).point.longitudeE6);

		// the location fix (default 31.1270, 104.3980) centres the map and shows my tip
		GeoPoint centre = map.mapView.center;
		// A longitude of 104.398° gives 104398000, 1000 E6 units east of the shop, so the two
		// positions can be told apart.
		assertEquals(104398000, centre.longitudeE6);
		assertTrue(map.popupOverlay.showing);
		assertEquals(104398000, map.popupOverlay.point.longitudeE6);

		// Tapping the shop marker moves the popup to the shop's point, and clicking the popup
		// hides it.
		shop.onTap(0);
		assertEquals(104397000, map.popupOverlay.point.longitudeE6);
		map.popupOverlay.listener.onClickedPopup(0);
		assertFalse(map.popupOverlay.showing);
	}
}
