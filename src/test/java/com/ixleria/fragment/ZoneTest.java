/*
 * Robolectric tests for ZoneMoblieActivity, which loads the mobile zone's goods a page at a time
 * through request 32. After the inherited logIn, the list fills with two rows showing labelled
 * subsidy and mall prices. Scrolling to the end only brings the all-loaded toast, and a row tap
 * opens GoodsInfoActivity, or LoginActivity once the app has no user. Without logIn, the server's
 * login-required text appears as a toast.
 */
package com.ixleria.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixleria.R;
import com.ixleria.activity.GoodsInfoActivity;
import com.ixleria.activity.LoginActivity;
import com.ixleria.activity.ZoneMoblieActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The mobile zone lists its goods a page at a time (request 32); a row opens the goods. */
@RunWith(RobolectricTestRunner.class)
public class ZoneTest extends ForumTestSupport {

	@Test
	public void zoneListsItsGoodsAPageAtATimeAndARowOpensTheGoods() throws Exception {
		logIn();
		ZoneMoblieActivity zone = Robolectric.buildActivity(ZoneMoblieActivity.class).setup().get();
		ListView list = (ListView) zone.findViewById(R.id.zone_mobile_list);
		// Loading runs in the background, so waitFor polls until the adapter holds two rows.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("手机专区", ((TextView) zone.findViewById(R.id.title)).getText().toString());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("政府补贴价：1199.00", ((TextView) row.findViewById(R.id.govent_price)).getText().toString());
		assertEquals(true, ((TextView) row.findViewById(R.id.zone_mobile_shop_price)).getText().toString().startsWith("商城价："));

		// Scrolling to the end asks for the next page; the all-loaded toast and an unchanged count
		// of 2 show it brought no rows.
		ForumTest.scrollToEnd(list);
		waitFor(() -> "数据已加载完".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, list.getAdapter().getCount());

		list.performItemClick(row, 0, 0);
		Intent goods = shadowOf(zone).getNextStartedActivity();
		assertEquals(GoodsInfoActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("5", goods.getStringExtra("goods_id"));

		// With userInfo cleared, the same tap goes to LoginActivity instead of the goods.
		zone.app.userInfo = null;
		list.performItemClick(row, 0, 0);
		assertEquals(LoginActivity.class.getName(), shadowOf(zone).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutAUserTheZoneShowsTheServersAnswer() throws Exception {
		Robolectric.buildActivity(ZoneMoblieActivity.class).setup();
		waitForToast("请登录");
	}
}
