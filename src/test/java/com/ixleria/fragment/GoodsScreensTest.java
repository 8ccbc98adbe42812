/*
 * Drives the category screens, the goods list and the goods detail screen through their real
 * activities against the server replacement, and checks what each screen shows and which activity
 * it starts next. The private helpers look up the fragment that currently fills a container and
 * poll until replies have been bound to it. Most tests therefore follow one order: build an
 * activity, wait for a loaded list or a filled name, tap a view, then read the intent that was
 * started or the rows of the next screen.
 */
package com.ixleria.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixleria.R;
import com.ixleria.ServerTestBase;
import com.ixleria.activity.CategoryActivity;
import com.ixleria.activity.GoodsActivity;
import com.ixleria.activity.GoodsInfoActivity;
import com.ixleria.activity.ImageDetailActivity;
import com.ixleria.activity.LoginActivity;
import com.ixleria.activity.WebViewActivity;
import com.ixleria.bean.CategoryInfo;
import com.ixleria.stubs.FakeServer;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Categories, goods lists and goods detail against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class GoodsScreensTest extends ServerTestBase {

	/**
	 * Returns whichever fragment fills the container at this moment; screens replace each other
	 * there, so callers query again each time instead of keeping the result.
	 */
	private static Fragment shown(FragmentActivity activity, int container) {
		return activity.getSupportFragmentManager().findFragmentById(container);
	}

	private ListView loadedList(FragmentActivity activity, int container, int listId, int count) throws Exception {
		// Polls until the container's fragment has a view whose list holds exactly count rows. A
		// list that is still loading or already longer keeps it waiting, and the list is looked up
		// again afterwards because the fragment may have changed while waiting.
		waitFor("list of " + count, () -> shown(activity, container) != null && shown(activity, container).getView() != null
				&& ((ListView) shown(activity, container).getView().findViewById(listId)).getCount() == count);
		return (ListView) shown(activity, container).getView().findViewById(listId);
	}

	private GoodsListFragment goodsList(Intent intent) {
		// setup runs the activity through resume, so the fragment it adds is already in
		// activity_goods_content when it is read.
		GoodsActivity activity = Robolectric.buildActivity(GoodsActivity.class, intent).setup().get();
		return (GoodsListFragment) shown(activity, R.id.activity_goods_content);
	}

	private GoodsInfoActivity goodsInfo(String goodsId) throws Exception {
		GoodsInfoActivity activity = Robolectric.buildActivity(GoodsInfoActivity.class,
				new Intent().putExtra("goods_id", goodsId)).setup().get();
		// A non-empty goods name is taken as the sign that the goods reply has been bound to the
		// screen.
		waitFor("goods " + goodsId, () -> view(activity) != null && text(view(activity), R.id.mejust_goodsinfo_name).length() > 0);
		return activity;
	}

	private static View view(FragmentActivity activity) {
		Fragment f = shown(activity, R.id.activity_goods_info_content);
		// Gives null while no fragment is shown or its view is not created yet, so waitFor
		// conditions can call it before the goods screen exists.
		return f == null ? null : f.getView();
	}

	@Test
	public void categoryActivityListsTopCategories() throws Exception {
		CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
		// The category list has three top categories; row 0 has sub-categories and row 2 is a
		// leaf.
		ListView list = loadedList(activity, R.id.container, R.id.category_listview, 3);
		assertEquals("食品", rowText(list, 0, R.id.category_item));
	}

	@Test
	public void categoryWithSubCategoriesOpensThemUnderItsName() throws Exception {
		CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
		ListView list = loadedList(activity, R.id.container, R.id.category_listview, 3);
		list.performItemClick(null, 0, 0);
		// Tapping a category with sub-categories replaces the container's fragment rather than
		// starting a new activity.
		waitFor("sub-categories", () -> shown(activity, R.id.container) instanceof CategoryDetailFragment);
		ListView sub = loadedList(activity, R.id.container, R.id.category_listview, 2);
		assertEquals("零食", rowText(sub, 0, R.id.category_item));
		// The title on the sub-level comes from the tapped parent, while the rows come from its
		// sub-categories.
		assertEquals("食品", text(sub.getRootView(), R.id.title));

		// a deeper level keeps its own name as title
		CategoryDetailFragment detail = (CategoryDetailFragment) shown(activity, R.id.container);
		((CategoryInfo) detail.categories.get(1)).has_subcate = "true";
		sub.performItemClick(null, 1, 1);
		// Waiting for a fragment other than detail shows that a new level was pushed instead of
		// the same one being refilled; row 1 was marked as having sub-categories just before the
		// tap.
		waitFor("third level", () -> shown(activity, R.id.container) != detail && shown(activity, R.id.container).getView() != null);
		assertEquals("饮料", text(shown(activity, R.id.container).getView(), R.id.title));
	}

	@Test
	public void leafCategoryOpensItsGoodsWithTitle() throws Exception {
		CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
		// Row 2 is a leaf, so it starts GoodsActivity and finishes the category screen instead of
		// opening another level.
		loadedList(activity, R.id.container, R.id.category_listview, 3).performItemClick(null, 2, 2);
		Intent intent = nextStarted(activity);
		assertEquals(GoodsActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(activity.isFinishing());

		// The intent that was started is fed into a fresh GoodsActivity, checking that the
		// category it carries reaches the list and its title.
		GoodsListFragment goods = goodsList(intent);
		ListView list = loadedList(goods.getActivity(), R.id.activity_goods_content, R.id.list_view_goods_list, 1);
		assertEquals("家居", text(goods.getView(), R.id.title_top_home_fragment_layout));
		assertEquals("护眼台灯", rowText(list, 0, R.id.text_view_goods_list_title_item_name));
		// The row's address joins province and city with a tab character.
		assertEquals("四川\t德阳市", rowText(list, 0, R.id.text_view_people_address));
	}

	@Test
	public void sortTabsReloadFromPageOneAndListEndLoadsNextPage() throws Exception {
		GoodsListFragment goods = goodsList(new Intent());
		FragmentActivity activity = goods.getActivity();
		// With no category in the intent, the first page of the goods list has five rows.
		ListView list = loadedList(activity, R.id.activity_goods_content, R.id.list_view_goods_list, 5);
		assertEquals("智能手机", rowText(list, 0, R.id.text_view_goods_list_title_item_name));

		// Each entry pairs a sort key, used as the assertion message, with the goods expected
		// first under that sort; the same goods can lead under more than one sort.
		String[][] tabs = { { "sales", "原味薯片" }, { "popularity", "智能手机" }, { "added_time", "护眼台灯" }, { "price", "智能手机" } };
		int[] ids = { R.id.sales_layout, R.id.popularity_layout, R.id.added_time_layout, R.id.price_layout };
		for (int i = 0; i < ids.length; i++) {
			goods.getView().findViewById(ids[i]).performClick();
			// Each sort tab is expected to reload from page 1, so the count returns to five
			// instead of growing.
			list = loadedList(activity, R.id.activity_goods_content, R.id.list_view_goods_list, 5);
			assertEquals(tabs[i][0], tabs[i][1], rowText(list, 0, R.id.text_view_goods_list_title_item_name));
		}

		// the end of the list asks for page 2, then page 3 is empty
		scrollToEnd(list);
		// Page 2 adds two rows to the five, giving seven; row 6 is the last of them.
		loadedList(activity, R.id.activity_goods_content, R.id.list_view_goods_list, 7);
		assertEquals("高山绿茶", rowText(list, 6, R.id.text_view_goods_list_title_item_name));
		scrollToEnd(list);
		// The second scroll asks for page 3, which is empty, so noMoreData is set, the end tip is
		// shown and the count stays at seven.
		waitFor("end of data", () -> goods.noMoreData);
		assertEquals("数据已加载完", toast());
		assertEquals(7, list.getCount());

		// after the end, a sort starts again from page 1 and the list's end loads page 2 once more
		goods.getView().findViewById(R.id.sales_layout).performClick();
		// A sort tapped after the end starts from five rows again, and getting seven once more
		// shows the end-of-data state was cleared.
		list = loadedList(activity, R.id.activity_goods_content, R.id.list_view_goods_list, 5);
		scrollToEnd(list);
		loadedList(activity, R.id.activity_goods_content, R.id.list_view_goods_list, 7);
	}

	@Test
	public void goodsRowOpensDetailWithPromotionAndPictures() throws Exception {
		// Category 11 has two goods; row 0 carries goods id 1.
		GoodsListFragment goods = goodsList(new Intent().putExtra("cate_id", "11"));
		loadedList(goods.getActivity(), R.id.activity_goods_content, R.id.list_view_goods_list, 2).performItemClick(null, 0, 0);
		Intent intent = nextStarted(goods.getActivity());
		assertEquals(GoodsInfoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1", intent.getStringExtra("goods_id"));

		View root = view(goodsInfo(intent.getStringExtra("goods_id")));
		assertEquals("麻辣牛肉干", text(root, R.id.mejust_goodsinfo_name));
		TextView price = root.findViewById(R.id.goods_info_price);
		assertEquals("35.00", price.getText().toString());
		// The original price is struck through because goods 1 has a promotion; the promoted price
		// is shown beside it.
		assertTrue((price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals("29.75", text(root, R.id.text_view_goods_info_enterprise_price));
		assertTrue(text(root, R.id.govment_user_grade).contains("限时折扣"));
		assertEquals("120", text(root, R.id.text_view_saled_number_goods_info));
		assertEquals("50", text(root, R.id.text_view_remaining_number_goods_info));
		assertEquals("1", text(root, R.id.text_view_collect_goods_info));
		// Two pictures give two pager pages and two indicator dots.
		assertEquals(2, ((ViewPager) root.findViewById(R.id.pager1)).getAdapter().getCount());
		assertEquals(2, ((ViewGroup) root.findViewById(R.id.indicator1)).getChildCount());

		View plain = view(goodsInfo("3"));
		// Goods 3 has no promotion, so the whole special layout is hidden and only the plain price
		// shows.
		assertEquals(View.GONE, plain.findViewById(R.id.layout_special_all).getVisibility());
		assertEquals("6.00", text(plain, R.id.goods_info_price));
	}

	@Test
	public void pictureTapOpensFullScreenPicturesAtIt() throws Exception {
		// Logging in is needed because buying is tapped below, and a logged-out buy tap opens the
		// login screen instead.
		logIn();
		GoodsInfoActivity activity = goodsInfo("1");
		ViewPager pager = view(activity).findViewById(R.id.pager1);
		// Moving to picture 1 before the tap is what makes extra_image come out as 1.
		pager.setCurrentItem(1);
		tapPicture(pager);
		Intent intent = nextStarted(activity);
		assertEquals(ImageDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("extra_image", -1));
		ArrayList<String> urls = intent.getStringArrayListExtra("imgURLs");
		assertEquals(2, urls.size());
		assertTrue(urls.get(1).endsWith("1_2.jpg"));

		// the pictures stop turning under the order screen, turn again and are not repeated back from it
		GoodsInfoFragment goods = (GoodsInfoFragment) shown(activity, R.id.activity_goods_info_content);
		view(activity).findViewById(R.id.button_buy_goods_info).performClick();
		waitFor("order screen", () -> shown(activity, R.id.activity_goods_info_content) instanceof ConfirmOrderFragment);
		// While the order screen covers the goods screen, three seconds of main-looper time must
		// leave the picture index unchanged, showing the turning stopped.
		int at = goods.currentIndex.get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(at, goods.currentIndex.get());
		activity.getSupportFragmentManager().popBackStackImmediate();
		// A different pager instance shows the goods view was created again on return.
		waitFor("goods again", () -> view(activity) != null && view(activity).findViewById(R.id.pager1) != pager);
		at = goods.currentIndex.get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// With two pictures one turn moves index 0 to 1 or 1 to 0, so 1 - at expects exactly one
		// turn in three seconds.
		assertEquals(1 - at, goods.currentIndex.get());
		tapPicture(view(activity).findViewById(R.id.pager1));
		// The full-screen list still has two addresses, so showing the view again did not add the
		// pictures a second time.
		assertEquals(2, nextStarted(activity).getStringArrayListExtra("imgURLs").size());
	}

	@Test
	public void quantityStaysBetweenOneAndStock() throws Exception {
		// Goods 5 has a stock of ten: twelve plus taps stop at 10 with the stock tip, and twelve
		// minus taps stop at 1.
		View root = view(goodsInfo("5"));
		for (int i = 0; i < 12; i++)
			root.findViewById(R.id.add).performClick();
		assertEquals("10", text(root, R.id.show_the_shopping_num));
		assertEquals("购买数量不能超过库存", toast());
		for (int i = 0; i < 12; i++)
			root.findViewById(R.id.minus).performClick();
		assertEquals("1", text(root, R.id.show_the_shopping_num));
		// an emptied box: plus gives 1, minus gives 1
		for (int id : new int[] { R.id.add, R.id.minus }) {
			((TextView) root.findViewById(R.id.show_the_shopping_num)).setText("");
			// An emptied quantity box is treated so that either button leaves it at 1.
			root.findViewById(id).performClick();
			assertEquals("1", text(root, R.id.show_the_shopping_num));
		}
	}

	@Test
	public void plusAndTextDetailBeforeTheGoodsReply() throws Exception {
		// With FakeServer stopped the goods reply never arrives, so the screen is used before any
		// goods data is bound.
		FakeServer.stop();
		GoodsInfoActivity activity = Robolectric.buildActivity(GoodsInfoActivity.class,
				new Intent().putExtra("goods_id", "1")).setup().get();
		// Plus without goods data shows the not-yet-received tip and leaves the quantity at 1.
		view(activity).findViewById(R.id.add).performClick();
		assertEquals("抱歉，商品信息还未获取到", toast());
		assertEquals("1", text(view(activity), R.id.show_the_shopping_num));
		view(activity).findViewById(R.id.mejust_goodsinfo_item_l2).performClick();
		// The detail page still opens, as its address needs only the goods id from the intent.
		assertTrue(nextStarted(activity).getStringExtra("url").endsWith("goods_id=1"));
	}

	@Test
	public void favouriteAddsForLoggedInUserAndAsksOthersToLogIn() throws Exception {
		GoodsInfoActivity activity = goodsInfo("5");
		// Logged out, both the favourite icon and the buy button start LoginActivity.
		view(activity).findViewById(R.id.image_icon_collect).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
		view(activity).findViewById(R.id.button_buy_goods_info).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

		String token = logIn();
		view(activity).findViewById(R.id.image_icon_collect).performClick();
		waitFor("favourite tip", () -> "收藏成功".equals(toast()));
		// Request 16 reads the user's favourites list back from the server; two entries are
		// expected after this add.
		assertEquals(2, ((ArrayList<?>) send(16, "act", "favorites", "op", "fglist", "token", token)).size());
	}

	@Test
	public void textAndPictureDetailOpensWebPage() throws Exception {
		GoodsInfoActivity activity = goodsInfo("1");
		view(activity).findViewById(R.id.mejust_goodsinfo_item_l2).performClick();
		Intent intent = nextStarted(activity);
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		// The web page address asks for the goods body of goods 1, and the goods name goes along
		// as the page title.
		assertTrue(intent.getStringExtra("url").endsWith("op=goods_body&goods_id=1"));
		assertEquals("麻辣牛肉干", intent.getStringExtra("name"));
	}

	@Test
	public void buyOpensOrderConfirmationWithGoodsAndQuantity() throws Exception {
		logIn();
		GoodsInfoActivity activity = goodsInfo("1");
		// One plus tap raises the quantity from 1 to 2, which the confirmation row must show.
		view(activity).findViewById(R.id.add).performClick();
		view(activity).findViewById(R.id.button_buy_goods_info).performClick();
		waitFor("confirmation", () -> view(activity) != null
				&& ((ListView) view(activity).findViewById(R.id.list_view_confirm_order_top_view)).getCount() == 1);
		ListView goods = view(activity).findViewById(R.id.list_view_confirm_order_top_view);
		assertEquals("麻辣牛肉干", rowText(goods, 0, R.id.text_view_confirm_order_goods_item_name));
		assertEquals("2", rowText(goods, 0, R.id.text_view_confirm_order_goods_item_numbers));
	}
}
