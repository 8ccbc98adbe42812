/*
 * Runs the order flow for a logged-in user: the goods screen's buy button, the confirmation screen
 * with address, transport and payment choices, placing orders, and the order lists reached from
 * settings or after submitting. The activity and container fields say which screen is current;
 * confirm and settingsOrders set them, and shown and root read them. confirm logs in only when
 * token is still null, so tests that log in themselves set token first. placeOrder adds orders
 * straight through request 22 to fill the lists without the screens.
 */
package com.ixleria.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.ixleria.R;
import com.ixleria.ServerTestBase;
import com.ixleria.activity.GoodsInfoActivity;
import com.ixleria.activity.SettingsActivity;
import com.ixleria.activity.WebViewActivity;
import com.ixleria.adapter.OrderListAdapter;
import com.ixleria.bean.AddressInfo;
import com.ixleria.bean.OrderInfo;
import com.ixleria.bean.OrderInfoAll;
import com.ixleria.stubs.FakeServer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Order confirmation, placing orders, the order lists and paying, for a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest extends ServerTestBase {

	/**
	 * Token of the logged-in user; confirm logs in only while this is null.
	 */
	private String token;
	private FragmentActivity activity;
	private int container;
	private ActivityController<SettingsActivity> settings;

	private Fragment shown() {
		return activity.getSupportFragmentManager().findFragmentById(container);
	}

	private View root() {
		return shown() == null ? null : shown().getView();
	}

	/** Logs in, opens the goods and taps buy; returns once the confirmation (request 21) shows. */
	private View confirm(String goodsId) throws Exception {
		// One login per test, shared by every confirm call and by placeOrder.
		if (token == null)
			token = logIn();
		activity = Robolectric.buildActivity(GoodsInfoActivity.class, new Intent().putExtra("goods_id", goodsId)).setup().get();
		container = R.id.activity_goods_info_content;
		waitFor("goods", () -> root() != null && text(root(), R.id.mejust_goodsinfo_name).length() > 0);
		root().findViewById(R.id.button_buy_goods_info).performClick();
		// Non-empty real money text is taken as the sign that the confirmation reply (request 21)
		// has been bound.
		waitFor("confirmation", () -> shown() instanceof ConfirmOrderFragment && root() != null
				&& text(root(), R.id.text_view_real_money).length() > 0);
		return root();
	}

	private void placeOrder(String paymentCode) throws Exception {
		// Orders one item of spec 101 from store 1 to address 1 with transport py|6, paid by the
		// given payment code.
		send(22, "act", "buynow", "op", "step2", "token", token, "buynow_spec_id", "101", "buynow_quantity", "1",
				"address_options", "1", "transport_type", "py|6", "store_id", "1", "payment_code", paymentCode);
	}

	/** Opens settings and taps one of its order rows. */
	private ListView settingsOrders(int row, int count) throws Exception {
		// The controller is kept so tests can pause and resume the settings screen.
		activity = (settings = Robolectric.buildActivity(SettingsActivity.class).setup()).get();
		container = R.id.activity_setting_content;
		waitFor("settings", () -> root() != null);
		root().findViewById(row).performClick();
		return orderList(count);
	}

	private ListView orderList(int count) throws Exception {
		waitFor(count + " orders", () -> shown() instanceof OrderListFragment && root() != null
				&& ((ListView) root().findViewById(R.id.list_view_order_list)).getCount() == count);
		return root().findViewById(R.id.list_view_order_list);
	}

	private static int row(ListView list, String orderSn) {
		// Searches the rows for an order number ending in orderSn and fails the test if none does.
		for (int i = 0; i < list.getCount(); i++)
			if (rowText(list, i, R.id.text_view_order_sn).endsWith(orderSn))
				return i;
		throw new AssertionError("no order " + orderSn);
	}

	@Test
	public void confirmationShowsGoodsTotalsAndFirstAddress() throws Exception {
		View root = confirm("1");
		assertEquals("张三", text(root, R.id.goods_receive_name));
		assertEquals("13800000000", text(root, R.id.goods_receive_tel));
		assertEquals("四川 德阳市 旌阳区长江路1号", text(root, R.id.goods_receive_address));
		// Goods 35.0 plus the default transport of 6 gives the real money of 41.0.
		assertEquals("35.0", text(root, R.id.order_price));
		assertEquals("麻辣牛肉干", rowText(root.findViewById(R.id.list_view_confirm_order_top_view), 0, R.id.text_view_confirm_order_goods_item_name));
		assertEquals("平邮: 6", text(root, R.id.transport));
		assertEquals("41.0", text(root, R.id.text_view_real_money));
	}

	@Test
	public void consigneeRowPicksAnAddressFromTheAddressList() throws Exception {
		token = logIn();
		// Request 11 adds a second address, so the picker lists two.
		send(11, "act", "member", "op", "address_add", "token", token, "true_name", "李四", "city_id", "389",
				"area_id", "3902", "area_info", "四川 德阳市 罗江区", "address", "南街2号", "mob_phone", "13900000000");
		confirm("1").findViewById(R.id.layout_consignee_confirm_order).performClick();
		waitFor("address list", () -> shown() instanceof AddressManagerFragment
				&& ((AddressManagerFragment) shown()).addresses.size() == 2);
		AddressManagerFragment picker = (AddressManagerFragment) shown();
		// The picker's order is not relied on; the position holding the new address is looked up.
		int li = "李四".equals(((AddressInfo) picker.addresses.get(0)).true_name) ? 0 : 1;
		((ListView) picker.getView().findViewById(R.id.list_view_address_list)).performItemClick(null, li, li);
		waitFor("confirmation again", () -> shown() instanceof ConfirmOrderFragment && root() != null);
		assertEquals("李四", text(root(), R.id.goods_receive_name));
		// The address line joins area_info and the street without a separator.
		assertEquals("四川 德阳市 罗江区南街2号", text(root(), R.id.goods_receive_address));
	}

	@Test
	public void transportPopupSetsCarrierPriceAndTotal() throws Exception {
		View root = confirm("1");
		root.findViewById(R.id.transport_layout).performClick();
		PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals("快递: 10元", text(popup.getContentView(), R.id.kd));
		popup.getContentView().findViewById(R.id.kd_layout).performClick();
		// Picking express closes the popup and replaces transport 6 with 10: 35 + 10 gives 45.0.
		assertFalse(popup.isShowing());
		assertEquals("快递: 10", text(root, R.id.transport));
		assertEquals("10", text(root, R.id.transport_price));
		assertEquals("45.0", text(root, R.id.text_view_real_money));
	}

	@Test
	public void cashOnDeliveryIsRefusedWhereTheShopDoesNotAllowIt() throws Exception {
		// Goods 5's shop does not allow cash on delivery, so the tap shows a tip and bank transfer
		// stays checked.
		View root = confirm("5");
		root.findViewById(R.id.pay_cod).performClick();
		assertEquals("该店铺不支持货到付款", toast());
		assertTrue(((RadioButton) root.findViewById(R.id.pay_bank)).isChecked());
	}

	@Test
	public void cashOnDeliveryBeforeTheConfirmationKeepsBank() throws Exception {
		logIn();
		activity = Robolectric.buildActivity(GoodsInfoActivity.class, new Intent().putExtra("goods_id", "1")).setup().get();
		container = R.id.activity_goods_info_content;
		waitFor("goods", () -> root() != null && text(root(), R.id.mejust_goodsinfo_name).length() > 0);
		// Stopping FakeServer after the goods are shown means the confirmation reply never
		// arrives, and the cash-on-delivery tap must still leave bank checked.
		FakeServer.stop();
		root().findViewById(R.id.button_buy_goods_info).performClick();
		waitFor("order screen", () -> shown() instanceof ConfirmOrderFragment && root() != null);
		root().findViewById(R.id.pay_cod).performClick();
		assertTrue(((RadioButton) root().findViewById(R.id.pay_bank)).isChecked());
	}

	@Test
	public void submittingWithoutAddressShowsTip() throws Exception {
		token = logIn();
		// Request 14 deletes address 1, leaving the user no address, so the receiver name is blank
		// and submitting only shows the tip.
		send(14, "act", "member", "op", "address_del", "address_id", "1", "token", token);
		View root = confirm("1");
		assertEquals("", text(root, R.id.goods_receive_name));
		root.findViewById(R.id.button_buy_goods_info).performClick();
		assertEquals("请选择收货地址", toast());
		assertTrue(shown() instanceof ConfirmOrderFragment);
	}

	@Test
	public void submittingPlacesOrderAndOpensOrderListWithIt() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// The order time is formatted in the default zone, so UTC is set for a fixed text and the
		// old zone is restored in finally for later tests.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			confirm("1").findViewById(R.id.button_buy_goods_info).performClick();
			// Submitting opens the order list with three orders, the first at 41.00 and still to
			// be paid.
			ListView list = orderList(3);
			assertEquals(0, app.entryMode);
			assertEquals("￥41.00", rowText(list, 0, R.id.text_view_order_list_order_price));
			assertEquals("支付", rowText(list, 0, R.id.button_order_list_pay_status));
			// 1400002000 is 2014-05-13 17:26:40 UTC
			assertEquals("下单时间：2014-05-13 17:26:40", rowText(list, row(list, "100000000001"), R.id.text_view_order_time));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void settingsRowsListAllUnpaidAndUnshippedOrdersPageByPage() throws Exception {
		token = logIn();
		for (int i = 0; i < 5; i++)
			placeOrder("upmp");
		ListView list = settingsOrders(R.id.all_order_layput, 5);
		Set<String> numbers = new HashSet<String>();
		for (int i = 0; i < 5; i++)
			numbers.add(rowText(list, i, R.id.text_view_order_sn));
		assertEquals(5, numbers.size());
		scrollToEnd(list);
		list = orderList(7);
		scrollToEnd(list);
		waitFor("end of orders", () -> "数据已加载完".equals(toast()));
		assertEquals(7, list.getCount());
		// paused and resumed: a layout pass before the (here refused) reply holds, and the list's end loads page 2 again
		app.userInfo.usertag.token = "none";
		settings.pause().resume();
		list.layout(0, 0, 100, 100);
		app.userInfo.usertag.token = token;
		settings.pause().resume();
		scrollToEnd(orderList(5));
		orderList(7);

		// The unpaid list shows the five new orders; the not-received list holds only order
		// 100000000002.
		settingsOrders(R.id.not_pay_order_layout, 5);
		assertEquals("待付款订单", text(root(), R.id.title_top_home_fragment_layout));
		list = settingsOrders(R.id.not_receive_order_layout, 1);
		assertEquals("待收货订单", text(root(), R.id.title_top_home_fragment_layout));
		assertTrue(rowText(list, 0, R.id.text_view_order_sn).endsWith("100000000002"));
	}

	@Test
	public void payButtonOpensPaymentPageAndCashOnDeliverySaysSo() throws Exception {
		token = logIn();
		placeOrder("cod");
		ListView list = settingsOrders(R.id.all_order_layput, 3);
		// Paying order 100000000001 opens a web payment page whose address carries order_id=1 and
		// ends with the user's token.
		list.getAdapter().getView(row(list, "100000000001"), null, list).findViewById(R.id.button_order_list_pay_status).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getStringExtra("url").contains("order_id=1&"));
		assertTrue(intent.getStringExtra("url").endsWith("token=" + token));

		// Row 0 is the order just placed with cash on delivery, so its button only shows a tip.
		list.getAdapter().getView(0, null, list).findViewById(R.id.button_order_list_pay_status).performClick();
		assertEquals("货到付款订单，无需在线支付", toast());
	}

	@Test
	public void recycledRowOfAnOrderInAnUnlistedStateShowsNoStatusButton() {
		ArrayList<OrderInfoAll> orders = new ArrayList<OrderInfoAll>();
		// State 10 is one the adapter shows a status button for and state 0 one it does not.
		for (String state : new String[] {"10", "0"}) {
			OrderInfoAll order = new OrderInfoAll();
			order.orderInfo = new OrderInfo();
			order.orderInfo.order_state = state;
			order.orderGoodsList = new ArrayList();
			orders.add(order);
		}
		OrderListAdapter adapter = new OrderListAdapter(orders, app, null, null);
		// Row 0's view is reused for the order in state 0, which must hide the button; reusing it
		// again for state 10 must show it once more.
		View row = adapter.getView(1, adapter.getView(0, null, null), null);
		assertEquals(View.GONE, row.findViewById(R.id.button_order_list_pay_status).getVisibility());
		row = adapter.getView(0, row, null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.button_order_list_pay_status).getVisibility());
	}

	@Test
	public void backFromOrderListReturnsWhereTheUserCameFrom() throws Exception {
		token = logIn();
		settingsOrders(R.id.all_order_layput, 2);
		// From settings, the back icon returns to SettingsFragment and the activity stays open.
		root().findViewById(R.id.image_view_message_icon_surround_home_left).performClick();
		waitFor("back in settings", () -> shown() instanceof SettingsFragment);
		assertFalse(activity.isFinishing());

		confirm("1").findViewById(R.id.button_buy_goods_info).performClick();
		orderList(3);
		root().findViewById(R.id.image_view_message_icon_surround_home_left).performClick();
		// From the list opened after submitting an order, the back icon finishes the goods
		// activity instead.
		assertTrue(activity.isFinishing());
	}
}
