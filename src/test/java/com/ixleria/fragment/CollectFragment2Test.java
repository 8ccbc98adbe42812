/*
 * Checks the favourites list in CollectActivity: paging, deleting a row and opening the goods
 * behind a row. open() logs in, builds the activity and waits for the first rows. name() lays the
 * list out before reading a row, since rows have no child views until laid out.
 */
package com.ixleria.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixleria.R;
import com.ixleria.ServerTestBase;
import com.ixleria.activity.CollectActivity;
import com.ixleria.activity.GoodsInfoActivity;
import com.ixleria.application.DyscApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CollectFragment2Test extends ServerTestBase {

	private CollectActivity open() throws Exception {
		logIn();
		CollectActivity a = Robolectric.buildActivity(CollectActivity.class).setup().get();
		waitFor(() -> list(a) != null && list(a).getCount() > 0);
		return a;
	}

	private static ListView list(CollectActivity a) {
		return (ListView) a.findViewById(R.id.collect_listview);
	}

	private static String name(ListView list, int row) {
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		return ((TextView) list.getChildAt(row).findViewById(R.id.text_view_collect_coupon_name)).getText().toString();
	}

	/** Favourites goods 2..7 through the goods screen's request 18, so the list has two pages. */
	private static void addFavourites() throws Exception {
		for (int id = 2; id <= 7; id++) {
			// Each call uses the token of the user logged in just before, so logIn() must run
			// first.
			send(18, "act", "favorites", "op", "favoritesgoods", "fid", String.valueOf(id), "token", DyscApp.getInstance().userInfo.usertag.token);
		}
	}

	@Test
	public void listsAPageAtATimeUntilTheEnd() throws Exception {
		logIn();
		addFavourites();
		CollectActivity a = open();
		ListView list = list(a);
		// Goods 1 is already a favourite, and 2..7 add six more, for seven in all. The first page
		// shows 5 and an idle scroll adds the last 2. A further idle scroll finds nothing and
		// shows data_load_complete.
		assertEquals(5, list.getCount());
		// ListView has no public getter for its scroll listener, so the listener is read from the
		// mOnScrollListener field and fired by hand.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		// The layout inside name() runs before each scroll event, so the list has child views when
		// the listener sees it.
		name(list, 0);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> list.getCount() == 7);
		name(list, 0);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitForToast(a.getString(R.string.data_load_complete));
		assertEquals(7, list.getCount());
	}

	@Test
	public void deleteRemovesTheRowWithItsTip() throws Exception {
		CollectActivity a = open();
		ListView list = list(a);
		// Without addFavourites the list holds a single favourite, so deleting it empties the
		// list.
		assertEquals("麻辣牛肉干", name(list, 0));
		list.getChildAt(0).findViewById(R.id.button_collect_goods_delete).performClick();
		waitForToast(a.getString(R.string.tips_delete_ok));
		assertEquals(0, list.getCount());
	}

	@Test
	public void tappingAFavouriteOpensTheGoods() throws Exception {
		CollectActivity a = open();
		ListView list = list(a);
		name(list, 0);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(GoodsInfoActivity.class.getName(), started.getComponent().getClassName());
		// The goods id travels as a string extra, 1 for the single favourite.
		assertEquals("1", started.getStringExtra("goods_id"));
	}
}
