/*
 * Robolectric tests that send request codes with alternating key and value parameters through the
 * inherited send and check the parsed reply: a bean, a list, a plain string, null, or on failure a
 * string starting with "error ". Within a test, later sends depend on state the server keeps from
 * earlier ones, so the order of calls matters. For example, an address added with code 11 is
 * listed by 12, edited by 13 and deleted by 14, and an order placed with code 22 then shows in
 * code 20's list.
 */
package com.ixleria.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixleria.ServerTestBase;
import com.ixleria.bean.AddressInfo;
import com.ixleria.bean.AreaAddTag;
import com.ixleria.bean.AreaSelcter;
import com.ixleria.bean.BBSContentAll;
import com.ixleria.bean.BbsContentDetail;
import com.ixleria.bean.BbsContentImg;
import com.ixleria.bean.CategoryInfo;
import com.ixleria.bean.CollectInfo;
import com.ixleria.bean.GoodsAll;
import com.ixleria.bean.GoodsBuyConfirm;
import com.ixleria.bean.GoodsDetail;
import com.ixleria.bean.GoodsListInfo;
import com.ixleria.bean.HuodongListInfo;
import com.ixleria.bean.AdvFloorItem;
import com.ixleria.bean.NewsCategory;
import com.ixleria.bean.NewsCategoryAll;
import com.ixleria.bean.NewsList;
import com.ixleria.bean.OrderInfoAll;
import com.ixleria.bean.PostBarDeatil;
import com.ixleria.bean.PostBarListInfoAll;
import com.ixleria.bean.ShopAll;
import com.ixleria.bean.ShopArea;
import com.ixleria.bean.ShopDeatilAll;
import com.ixleria.bean.ShopInfo;
import com.ixleria.bean.UserInfoAll;
import com.ixleria.bean.WifiVerifyInfo;
import com.ixleria.bean.ZoneListInfo;
import com.ixleria.bean.goods_pay_info;
import com.ixleria.stubs.FakeServer;
import com.ixleria.util.TextCodec;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Request codes sent through ActivityHandler -> ApiTask -> the server replacement -> parsed reply. */
@RunWith(RobolectricTestRunner.class)
public class ApiTaskTest extends ServerTestBase {

	/**
	 * Expected error text for requests made while the server cannot be reached.
	 */
	private static final String NETWORK_ERROR = "请检查网络是否连接正确，再重试！";

	/**
	 * String.valueOf turns a null reply into "null", so it fails the prefix check with the reply
	 * as message instead of throwing; for "error X" it returns "X".
	 */
	private static String sendError(int code, Object... params) throws Exception {
		String reply = String.valueOf(send(code, params));
		assertTrue(reply, reply.startsWith("error "));
		return reply.substring("error ".length());
	}

	@Test
	public void registersWithTheSmsCodeAndLogsIn() throws Exception {
		// Mobile number and password are both encoded with TextCodec.encodeBase64Reversed in every
		// call of this test.
		String mobile = TextCodec.encodeBase64Reversed("13900000000"), password = TextCodec.encodeBase64Reversed("secret");
		// Code 26 requests the registration SMS code; a wrong code then gives an error, while
		// 123456 registers and returns a logged-in user with a token.
		assertEquals("1", send(26, "act", "sms", "op", "regsms", "mobileno", mobile));
		assertEquals("验证码错误", sendError(2, "act", "login", "op", "register", "mobile", mobile, "password", password, "code", "000000", "session_id", "1"));
		UserInfoAll user = (UserInfoAll) send(2, "act", "login", "op", "register", "mobile", mobile, "password", password, "code", "123456", "session_id", "1");
		assertTrue(user.usertag.is_login && user.usertag.token.length() > 0);
		// After registration and after login alike, member_id equals uc_uid.
		assertEquals(user.memberinfo.member_id, user.memberinfo.uc_uid);
		user = (UserInfoAll) send(3, "act", "login", "op", "login", "mobile", mobile, "password", password);
		assertEquals(user.memberinfo.member_id, user.memberinfo.uc_uid);
		assertEquals("手机号或密码错误", sendError(3, "act", "login", "op", "login", "mobile", mobile, "password", TextCodec.encodeBase64Reversed("wrong")));
		// A second SMS request for the now registered number gives the already-registered error.
		assertEquals("该手机号已注册", sendError(26, "act", "sms", "op", "regsms", "mobileno", mobile));
	}

	@Test
	public void loadsCatalogue() throws Exception {
		// For id 1 the upgrade reply is a JSON string whose id is 2, while id 2 gets the plain
		// string "0".
		assertEquals("2", new JSONObject((String) send(4, "act", "common", "op", "upgrade", "id", 1)).getString("id"));
		assertEquals("0", send(4, "act", "common", "op", "upgrade", "id", 2));
		List<CategoryInfo> top = (List<CategoryInfo>) send(6, "act", "goodslist", "op", "goods_class");
		// has_subcate is compared as the strings "true" and "false", not as booleans.
		assertEquals("食品 true", top.get(0).gc_name + " " + top.get(0).has_subcate);
		assertEquals("false", top.get(2).has_subcate);
		List<CategoryInfo> sub = (List<CategoryInfo>) send(7, "act", "goodslist", "op", "goods_class", "cate_id", "2");
		assertEquals("手机", sub.get(0).gc_name);
		List<GoodsListInfo> goods = (List<GoodsListInfo>) send(8, "act", "goodslist", "op", "goods_search", "cate_id", "1", "key", "price", "order", "desc", "curpage", 1);
		assertEquals(4, goods.size());
		assertEquals("麻辣牛肉干 35.00", goods.get(0).goods_name + " " + goods.get(0).goods_store_price);
		// Sorted by sales without a category, page 1 holds 5 goods and page 2 holds 2.
		assertEquals(5, ((List) send(8, "act", "goodslist", "op", "goods_search", "key", "sales", "order", "desc", "curpage", 1)).size());
		assertEquals(2, ((List) send(8, "act", "goodslist", "op", "goods_search", "key", "sales", "order", "desc", "curpage", 2)).size());
		goods = (List<GoodsListInfo>) send(8, "act", "goodslist", "op", "goods_search", "keyword", "手机", "key", "price", "order", "desc", "curpage", 1);
		assertEquals("5 6", goods.get(0).goods_id + " " + goods.get(1).goods_id);
		GoodsAll detail = (GoodsAll) send(15, "act", "goods", "goods_id", "1");
		// Goods 1 has spec 101, promotion price 29.75 and two images, while goods 2 has no
		// goodsSpecial.
		assertEquals("101 29.75 2", detail.goodsDetail.spec_id + " " + detail.goodsSpecial.goods_promotion_price + " " + detail.goodsImage.size());
		assertEquals(null, ((GoodsAll) send(15, "act", "goods", "goods_id", "2")).goodsSpecial);
		List<AreaSelcter> areas = (List<AreaSelcter>) send(19, "act", "common", "op", "area", "key", "389");
		assertEquals("旌阳区", areas.get(0).area_name);
	}

	@Test
	public void loadsShopsAndActivities() throws Exception {
		// The area list starts with the whole-city entry, followed by the districts.
		ShopAll shops = (ShopAll) send(9, "act", "shop", "op", "list", "area_id", "2", "trade_id", "", "order", "distance", "curpage", 1, "lng", "104.5", "lat", "31.31");
		assertEquals("全德阳 旌阳区 罗江区", ((ShopArea) shops.areaList.get(0)).sc_name + " " + ((ShopArea) shops.areaList.get(1)).sc_name
				+ " " + ((ShopArea) shops.areaList.get(2)).sc_name);
		assertEquals(3, shops.shopTrade.size());
		assertEquals(2, shops.shopInfo.size());
		assertEquals("罗江电脑店 0m", ((ShopInfo) shops.shopInfo.get(0)).shop_name + " " + ((ShopInfo) shops.shopInfo.get(0)).distance_alias);
		// Filtering by trade 2 with empty area and order returns shops 2 and 4 in that order.
		shops = (ShopAll) send(9, "act", "shop", "op", "list", "area_id", "", "trade_id", "2", "order", "", "curpage", 1, "lng", "104.5", "lat", "31.31");
		assertEquals("2 4", ((ShopInfo) shops.shopInfo.get(0)).shop_id + " " + ((ShopInfo) shops.shopInfo.get(1)).shop_id);
		ShopDeatilAll shop = (ShopDeatilAll) send(10, "act", "shop", "shop_id", "2", "key", "sales", "order", "asc", "curpage", 1);
		assertEquals("旌阳数码城 3", shop.shop_baseinfo.shop_name + " " + shop.shop_deatil_goodsinfo_list.size());
		List<HuodongListInfo> huodong = (List<HuodongListInfo>) send(33, "act", "huodong");
		assertEquals("goods 5", huodong.get(0).act_type + " " + huodong.get(0).ext);
		List<AdvFloorItem> adv = (List<AdvFloorItem>) send(34, "act", "adv", "ap_id", "3");
		assertEquals("29.75", adv.get(0).goods_price);
		// Code 32 answers a bad token with the login-required error, and a token from logIn with
		// the zone list that ZoneTest shows.
		assertEquals("请登录", sendError(32, "act", "mobilezone", "activity_id", "1", "curpage", 1, "token", "none"));
		List<ZoneListInfo> zone = (List<ZoneListInfo>) send(32, "act", "mobilezone", "activity_id", "1", "curpage", 1, "token", logIn());
		assertEquals("智能手机 1199.00", zone.get(0).goods_name + " " + zone.get(0).govent_price);
	}

	@Test
	public void keepsAddressesFavouritesAndOrders() throws Exception {
		String token = logIn();
		Object[] address = { "act", "member", "op", "address_add", "token", token, "true_name", "李四", "city_id", "389",
				"area_id", "3902", "area_info", "四川 德阳市 罗江区", "address", "金山路5号", "mob_phone", "13900000000" };
		// op_status true marks a successful add; the new address then sits at index 1, after the
		// member's existing one.
		assertTrue(((AreaAddTag) send(11, address)).op_status);
		List<AddressInfo> list = (List<AddressInfo>) send(12, "act", "member", "op", "address_list", "token", token);
		assertEquals("李四 罗江区", list.get(1).true_name + " " + list.get(1).area_name);
		assertTrue(((AreaAddTag) send(13, "act", "member", "op", "address_edit", "token", token, "address_id", list.get(1).address_id,
				"true_name", "王五", "city_id", "389", "area_id", "4249", "area_info", "四川 德阳市 旌阳区", "address", "长江路2号", "mob_phone", "139")).op_status);
		// A successful delete replies with an empty string.
		assertEquals("", send(14, "act", "member", "op", "address_del", "token", token, "address_id", list.get(0).address_id));
		list = (List<AddressInfo>) send(12, "act", "member", "op", "address_list", "token", token);
		// After deleting index 0 and editing the other, one address remains with the edited name
		// and street.
		assertEquals("1 王五 长江路2号", list.size() + " " + list.get(0).true_name + " " + list.get(0).address);

		assertEquals("", send(18, "act", "favorites", "op", "favoritesgoods", "token", token, "fid", "5"));
		// Favouriting goods 5 a second time gives the already-favourited error rather than a
		// duplicate entry.
		assertEquals("您已经收藏过该商品", sendError(18, "act", "favorites", "op", "favoritesgoods", "token", token, "fid", "5"));
		List<CollectInfo> favs = (List<CollectInfo>) send(16, "act", "favorites", "op", "fglist", "token", token, "curpage", 1);
		assertEquals("智能手机 1", favs.get(0).collectGoods.goods_name + " " + favs.get(0).collectGoods.goods_collect);
		// Deleting the favourite at index 1 leaves one entry.
		assertEquals("", send(17, "act", "favorites", "op", "delfavorites", "fav_id", favs.get(1).collectOther.fav_id, "type", "goods", "token", token));
		assertEquals(1, ((List) send(16, "act", "favorites", "op", "fglist", "token", token, "curpage", 1)).size());

		GoodsBuyConfirm confirm = (GoodsBuyConfirm) send(21, "act", "buynow", "buynow_spec_id", "105", "buynow_quantity", "2", "token", token);
		GoodsDetail line = (GoodsDetail) confirm.goodsDetail.get(0);
		// Quantity 2 of spec 105 gives a line total of 2598.00, and the edited address is the one
		// offered.
		assertEquals("false 2 2598.00 王五", confirm.mConfirmOrderInfo.allow_offline_pay + " " + line.goods_num + " " + line.goods_all_price
				+ " " + ((AddressInfo) confirm.addressInfo.get(0)).true_name);
		// Placing the order with code 22 replies null on success.
		assertEquals(null, send(22, "act", "buynow", "op", "step2", "token", token, "buynow_spec_id", "105", "buynow_quantity", "2",
				"address_options", list.get(0).address_id, "transport_type", "kd|15", "store_id", "2", "payment_code", "upmp", "order_message", ""));
		List<OrderInfoAll> orders = (List<OrderInfoAll>) send(20, "act", "member", "op", "order", "token", token, "curpage", 0, "state_type", "order_pay");
		assertEquals(2, orders.size());
		// The first order's amount, 2613.00, equals the 2598.00 goods total plus the 15 in
		// transport_type kd|15.
		assertEquals("2613.00 10 快递 银联支付", orders.get(0).orderInfo.order_amount + " " + orders.get(0).orderInfo.order_state
				+ " " + orders.get(0).orderInfo.shipping_name + " " + orders.get(0).orderInfo.payment_name);
		assertEquals(1, orders.get(0).orderGoodsList.size());
		orders = (List<OrderInfoAll>) send(20, "act", "member", "op", "order", "token", token, "curpage", 1, "state_type", "order_shipping");
		// The order_shipping list holds one order, with state 30.
		assertEquals("1 30", orders.size() + " " + orders.get(0).orderInfo.order_state);
		goods_pay_info pay = (goods_pay_info) send(27, "act", "payment", "token", token, "order_id", "1", "payment_code", "upmp");
		// Code 27 for order 1 with payment code upmp returns the payment's tn.
		assertEquals("100000000001", pay.tn);
	}

	@Test
	public void confirmsAnOrderForAMemberWithoutAddresses() throws Exception {
		String token = logIn();
		// Deleting address 1 leaves the member without addresses, so confirming still lists one
		// goods line but addressInfo is null.
		send(14, "act", "member", "op", "address_del", "token", token, "address_id", "1");
		GoodsBuyConfirm confirm = (GoodsBuyConfirm) send(21, "act", "buynow", "buynow_spec_id", "105", "buynow_quantity", "1", "token", token);
		assertEquals("1 null", confirm.goodsDetail.size() + " " + confirm.addressInfo);
	}

	@Test
	public void readsNewsAndPostsToTheForum() throws Exception {
		NewsCategoryAll news = (NewsCategoryAll) send(23, "id", "appbbs", "module", "portal", "op", "category");
		assertEquals("本地新闻 2", ((NewsCategory) news.newsCategoryList.get(0)).catname + " " + news.newsViewPager.size());
		List<NewsList> items = (List<NewsList>) send(24, "id", "appbbs", "module", "portal", "op", "news_list", "catid", "2", "curpage", 1);
		assertEquals("菜价行情 2", items.get(0).title + " " + items.size());

		String token = logIn();
		File photo = File.createTempFile("photo", ".png");
		// The temporary file holds only the four PNG signature bytes; code 39 uploads it by path
		// and returns an attachment id used in the new thread.
		Files.write(photo.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		String aid = (String) send(39, "id", "appbbs", "module", "post", "op", "upload_attach", "fid", "2", "token", token, "file", photo.getPath());
		assertEquals(null, send(31, "id", "appbbs", "module", "post", "op", "newthread", "attach", new JSONArray().put(aid),
				"token", token, "fid", "2", "subject", "新帖", "message", "内容"));
		PostBarListInfoAll bar = (PostBarListInfoAll) send(29, "id", "appbbs", "module", "forum", "op", "forumdisplay", "fid", "2", "page", 1);
		PostBarDeatil thread = (PostBarDeatil) bar.postBarDeatil.get(0);
		// The new thread is listed first among 3, with 0 replies and the avatar URL built from the
		// member id.
		assertEquals("3 新帖 0", bar.postBarBaseInfo.total_count + " " + thread.subject + " " + thread.replies);
		assertEquals("http://www.shop.example/data/upload/avatar/1.png", thread.avatar);
		assertEquals(null, send(40, "id", "appbbs", "module", "post", "op", "newreply", "tid", thread.tid, "fid", "2", "token", token, "message", "回复"));
		BBSContentAll content = (BBSContentAll) send(30, "id", "appbbs", "module", "forum", "op", "viewthread", "tid", thread.tid, "page", 1);
		// total_count 2 counts the thread's first post and the reply sent with code 40.
		assertEquals("新帖 2", content.bbsContentOther.thread_title + " " + content.bbsContentOther.total_count);
		BbsContentDetail first = (BbsContentDetail) content.bbsInfoList.get(0);
		assertEquals(aid, ((BbsContentImg) first.bbsContentImgList.get(0)).aid);
		assertEquals("回复 城市用户", ((BbsContentDetail) content.bbsInfoList.get(1)).bbsContentDetailOther.message + " "
				+ ((BbsContentDetail) content.bbsInfoList.get(1)).bbsContentDetailOther.authorname);
		// An upload with token "x" and a reply with no token both come back as errors.
		assertEquals("没有数据了!", sendError(39, "id", "appbbs", "module", "post", "op", "upload_attach", "fid", "2", "token", "x", "file", photo.getPath()));
		assertEquals("请登录", sendError(40, "id", "appbbs", "module", "post", "op", "newreply", "tid", thread.tid, "fid", "2", "message", "x"));
	}

	@Test
	public void authorisesWifi() throws Exception {
		// Status goes 0, then 1 after code 37 with the returned auth_url, then back to 0 after
		// code 38 with act unauth.
		WifiVerifyInfo wifi = (WifiVerifyInfo) send(36, "userid", "1");
		assertEquals("0", wifi.status);
		assertEquals("", send(37, "url", wifi.auth_url));
		assertEquals("1", ((WifiVerifyInfo) send(36, "userid", "1")).status);
		assertEquals("", send(38, "userid", "1", "act", "unauth"));
		assertEquals("0", ((WifiVerifyInfo) send(36, "userid", "1")).status);
	}

	@Test
	public void reportsTheNetworkTextWhenTheServerIsDown() throws Exception {
		// With the server stopped, codes 8 and 12 give the network error text, while the upgrade
		// check with id 1 replies "2" without the server.
		FakeServer.stop();
		assertEquals(NETWORK_ERROR, sendError(8, "act", "goodslist", "op", "goods_search", "curpage", 1));
		assertEquals(NETWORK_ERROR, sendError(12, "act", "member", "op", "address_list", "token", "x"));
		assertEquals("2", send(4, "act", "common", "op", "upgrade", "id", 1));
	}
}
