/*
 * Turns numbered task codes into HTTP requests against a shop endpoint and a forum endpoint,
 * parses the JSON replies into bean objects, and hands each outcome back through the parent
 * thread's sendMessage or sendError. run switches on the inherited taskCode and calls one loader
 * method. Each loader URL-encodes the inherited json field into a query string, fetches the reply
 * body and, in most cases, checks for an error key before mapping arrays element by element with
 * BeanFactory.json2Bean. Success results are posted under the negated task code, so task 8 answers
 * as -8. A null body, a server error field and a JSON parse failure each lead to a different error
 * text, and most loaders post success only after the whole reply is mapped, so a failure midway
 * discards any partial result.
 */
package com.ixleria.net;

import android.util.Log;

import com.ixleria.bean.ActivityList;
import com.ixleria.bean.AddressInfo;
import com.ixleria.bean.AdvFloor;
import com.ixleria.bean.AdvFloorItem;
import com.ixleria.bean.AreaAddTag;
import com.ixleria.bean.AreaSelcter;
import com.ixleria.bean.BBSContentAll;
import com.ixleria.bean.BbsAll;
import com.ixleria.bean.BbsContentDetail;
import com.ixleria.bean.BbsContentDetailOther;
import com.ixleria.bean.BbsContentImg;
import com.ixleria.bean.BbsContentOther;
import com.ixleria.bean.BbsInfo;
import com.ixleria.bean.BbsOther;
import com.ixleria.bean.BeanFactory;
import com.ixleria.bean.CategoryInfo;
import com.ixleria.bean.CollectGoods;
import com.ixleria.bean.CollectInfo;
import com.ixleria.bean.CollectOther;
import com.ixleria.bean.ConfirmOrderInfo;
import com.ixleria.bean.GoodsAll;
import com.ixleria.bean.GoodsBuyConfirm;
import com.ixleria.bean.GoodsDetail;
import com.ixleria.bean.GoodsImage;
import com.ixleria.bean.GoodsListInfo;
import com.ixleria.bean.GoodsSpecial;
import com.ixleria.bean.HuodongListInfo;
import com.ixleria.bean.MallHomeInfo;
import com.ixleria.bean.NewsCategory;
import com.ixleria.bean.NewsCategoryAll;
import com.ixleria.bean.NewsList;
import com.ixleria.bean.OrderGoodsListInfo;
import com.ixleria.bean.OrderInfo;
import com.ixleria.bean.OrderInfoAll;
import com.ixleria.bean.PostBarBaseInfo;
import com.ixleria.bean.PostBarDeatil;
import com.ixleria.bean.PostBarListInfoAll;
import com.ixleria.bean.ShopAll;
import com.ixleria.bean.ShopArea;
import com.ixleria.bean.ShopDeatilAll;
import com.ixleria.bean.ShopDeatilGoodsInfo;
import com.ixleria.bean.ShopInfo;
import com.ixleria.bean.ShopTrade;
import com.ixleria.bean.Shop_baseinfo;
import com.ixleria.bean.ZoneListInfo;
import com.ixleria.bean.goods_pay_info;
import com.ixleria.handler.ActivityHandler;
import com.ixleria.util.ShareHttpUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each run performs the one request selected by the inherited taskCode, reading its parameters
 * from the inherited json object; results leave through the inherited sendMessage and sendError.
 */
public class ApiTask extends ApiRequestThread {

    /**
     * Only forwards the handler to ApiRequestThread. taskCode and json are not set here, yet run
     * reads both, so they have to hold values before the thread runs.
     */
    public ApiTask(ActivityHandler activityHandler) {
        super(activityHandler);
    }

    /**
     * 按任务码分发请求
     */
    @Override
    public void run() {
        // The parent's run executes before the switch, so whatever it does is finished before any
        // loader reads taskCode or json.
        super.run();
        // Each case calls one loader, and that loader reports under -taskCode. Codes with no case,
        // such as 26 or 36 to 38, reach default and return without sending any message, so a
        // caller waiting for an answer to them gets none.
        switch (taskCode) {
            case 4:
                checkVersion();
                break;
            case 5:
                loadMallHome();
                break;
            case 6:
                loadCategoryList();
                break;
            case 7:
                loadSubCategoryList();
                break;
            case 8:
                loadGoodsList();
                break;
            case 9:
                loadShopList();
                break;
            case 10:
                loadShopDetail();
                break;
            case 11:
                addAddress();
                break;
            case 12:
                loadAddressList();
                break;
            case 13:
                editAddress();
                break;
            case 14:
                deleteAddress();
                break;
            case 15:
                loadGoodsDetail();
                break;
            case 16:
                loadFavorites();
                break;
            case 17:
                deleteFavorite();
                break;
            case 18:
                addFavorite();
                break;
            case 19:
                loadAreaSelector();
                break;
            case 20:
                loadOrderList();
                break;
            case 21:
                loadOrderConfirm();
                break;
            case 22:
                placeOrder();
                break;
            case 23:
                loadNewsCategories();
                break;
            case 24:
                loadNewsList();
                break;
            case 25:
                loadActivityList();
                break;
            // Task 27 is the one loader whose reply uses respMsg instead of error to signal
            // failure.
            case 27:
                loadPayInfo();
                break;
            case 28:
                loadBbsForums();
                break;
            case 29:
                loadPostBarDetail();
                break;
            case 30:
                loadBbsContent();
                break;
            case 31:
                postNewThread();
                break;
            case 32:
                loadZoneList();
                break;
            case 33:
                loadHuodongList();
                break;
            case 34:
                loadAdvList();
                break;
            case 35:
                loadBannerList();
                break;
            // Task 39 builds its multipart POST by hand on HttpURLConnection instead of going
            // through ShareHttpUtil.
            case 39:
                uploadImage();
                break;
            case 40:
                postReply();
                break;
            default:
                break;
        }
    }

    /**
     * 检查版本
     */
    private void checkVersion() {
        // Starts empty and is replaced only by the branches below; the finally block sends
        // whatever it holds, so an empty string reaches the receiver when parsing fails.
        String version = "";
        try {
            // The inherited json is flattened to name/value pairs and URL-encoded as UTF-8 after
            // the question mark; index.php on the shop host is the base that most shop loaders
            // below share.
            String url = "http://www.shop.example/m/index.php?" + URLEncodedUtils.format(ShareHttpUtil.jsonToParams(json), "UTF-8");
            String strResult = ShareHttpUtil.httpGetString(new HttpGet(url));
            // A null body is not routed to sendError here: it becomes the marker "2" and travels
            // through the same success channel as a real version string.
            if (strResult == null) {
                version = "2";
            } else {
                JSONObject obj = new JSONObject(strResult);
                if (obj != null) {
                    // flag 1 means the server supplied a version; any other flag gives "0".
                    // Traced: {"flag":1,"version":"3"} posts "3", {"flag":0} posts "0", and a body
                    // without flag makes getInt throw, so "" is posted.
                    if (obj.getInt("flag") == 1) {
                        version = obj.getString("version");
                    } else {
                        version = "0";
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Resets to empty so that a half-finished parse never leaks a value into the message
            // sent below.
            version = "";
        } finally {
            // Runs on the normal path and after a caught JSONException alike, so this method
            // answers with one message under -taskCode and never uses sendError.
            sendMessage(-(taskCode), version);
        }
    }

    /**
     * 获取首页信息
     */
    private void loadMallHome() {
        try {
            String url = "http://www.shop.example/m/index.php?" + URLEncodedUtils.format(ShareHttpUtil.jsonToParams(json), "UTF-8");
            // httpGetString returns the body as text; every loader below treats a null result as a
            // connection problem.
            String strResult = ShareHttpUtil.httpGetString(new HttpGet(url));
            if (strResult == null) {
                // The check-your-network text is the same one every loader uses for a null body.
                this.sendError("请检查网络是否连接正确，再重试！");
            } else {
                JSONObject obj = new JSONObject(strResult);
                if (obj != null) {
                    // Server-side failure is signalled by the mere presence of an error key, and
                    // its error_msg is forwarded. If error is present but error_msg is missing,
                    // getString throws and the catch sends the generic no-data text instead.
                    if (!obj.has("error")) {
                        MallHomeInfo mallHomeInfo = new MallHomeInfo();

                        // Banner items go into advList in server order; a missing adv_banner key
                        // throws JSONException and loses the whole home page, not just the
                        // banners.
                        mallHomeInfo.advList = new ArrayList<AdvFloorItem>();
                        JSONArray advListJArray = obj.getJSONArray("adv_banner");
                        int len = advListJArray.length();
                        for (int i = 0; i < len; i++) {
                            mallHomeInfo.advList.add((AdvFloorItem) BeanFactory.json2Bean(advListJArray.getJSONObject(i), AdvFloorItem.class));
                        }

                        // Each floor object needs a title and a nested list array; the inner loop
                        // maps that list, so a floor with three entries gives an AdvFloor whose
                        // floorItem holds three AdvFloorItem beans.
                        mallHomeInfo.advFloors = new ArrayList<AdvFloor>();
                        JSONArray floorJArray = obj.getJSONArray("adv_floor");
                        len = floorJArray.length();
                        for (int i = 0; i < len; i++) {
                            AdvFloor advFloor = new AdvFloor();
                            advFloor.floorName = floorJArray.getJSONObject(i).getString("title");
                            advFloor.floorItem = new ArrayList<AdvFloorItem>();
                            JSONArray floorItem = floorJArray.getJSONObject(i).getJSONArray("list");
                            int len1 = floorItem.length();
                            for (int j = 0; j < len1; j++) {
                                advFloor.floorItem.add((AdvFloorItem) BeanFactory.json2Bean(floorItem.getJSONObject(j), AdvFloorItem.class));
                            }
                            mallHomeInfo.advFloors.add(advFloor);
                        }

                        // Posted only after banners and all floors are mapped, so the receiver
                        // never gets a half-filled MallHomeInfo.
                        sendMessage(-taskCode, mallHomeInfo);
                    } else {
                        this.sendError(obj.getString("error_msg"));
                    }
                }
            }
        } catch (JSONException e) {
            // Any JSONException, from malformed text or from a missing key, ends here with the
            // generic no-data text, and the objects built so far are dropped.
            sendError("没有数据了!");
            e.printStackTrace();
        }
    }

    /**
     * 获取二级分类信息
     */
    private void loadSubCategoryList() {
        try {
            String url = "http://www.shop.example/m/index.php?" + URLEncodedUtils.format(ShareHttpUtil.jsonToParams(json), "UTF-8");
            String strResult = ShareHttpUtil.httpGetString(new HttpGet(url));
            if (strResult == null) {
                this.sendError("请检查网络是否连接正确，再重试！");
            } else {
                JSONObject obj = new JSONObject(strResult);
                if (obj != null) {
                    if (!obj.has("error")) {
                        // A reply without child is not treated as an error: an empty list is
                        // posted, so the receiver sees the same result as for an empty child
                        // array.
                        if (obj.has("child")) {
                            List<CategoryInfo> subCateList = new ArrayList<CategoryInfo>();
                            JSONArray subCateJArray = obj.getJSONArray("child");
                            int len = subCateJArray.length();
                            for (int i = 0; i < len; i++) {
                                CategoryInfo category = (CategoryInfo) BeanFactory.json2Bean(subCateJArray.getJSONObject(i), CategoryInfo.class);
                                subCateList.add(category);
                            }
                            // List order follows the child array of the reply.
                            this.sendMessage(-taskCode, subCateList);
                        } else {
                            this.sendMessage(-taskCode, new ArrayList<CategoryInfo>());
                        }
                    } else {
                        this.sendError(obj.getString("error_msg"));
                    }
                }
            }
        } catch (JSONException e) {
            sendError("没有数据了!");
            e.printStackTrace();
        }
    }

    /**
     * 获取分类信息
     */
    private void loadCategoryList() {
        try {
            String url = "http://www.shop.example/m/index.php?" + URLEncodedUtils.format(ShareHttpUtil.jsonToParams(json), "UTF-8");
            String strResult = ShareHttpUtil.httpGetString(new HttpGet(url));
            if (strResult == null) {
                this.sendError("请检查网络是否连接正确，再重试！");
            } else {
                JSONObject obj = new JSONObject(strResult);
                if (obj != null) {
                    if (!obj.has("error")) {
                        // Same child-array contract as loadSubCategoryList; the two bodies match,
                        // and only the task code that reaches them differs (6 versus 7).
                        if (obj.has("child")) {
                            List<CategoryInfo> categoryList = new ArrayList<CategoryInfo>();
                            JSONArray categoryJArray = obj.getJSONArray("child");
                            int len = categoryJArray.length();
                            for (int i = 0; i < len; i++) {
                                CategoryInfo category = (CategoryInfo) BeanFactory.json2Bean(categoryJArray.getJSONObject(i), CategoryInfo.class);
                                categoryList.add(category);
                            }
                            this.sendMessage(-taskCode, categoryList);
                        } else {
                            this.sendMessage(-taskCode, new ArrayList<CategoryInfo>());
                        }
                    } else {
                        this.sendError(obj.getString("error_msg"));
                    }
                }
            }
        } catch (JSONException e) {
            sendError("没有数据了!");
            e.printStackTrace();
        }
    }

    /**
     * 获取商品列表
     */
    private void loadGoodsList() {
        try {
            String url = "http://www.shop.example/m/index.php?" + URLEncodedUtils.format(ShareHttpUtil.jsonToParams(json), "UTF-8");
            String strResult = ShareHttpUtil.httpGetString(new HttpGet(url));
            if (strResult == null) {
                this.sendError("请检查网络是否连接正确，再重试！");
            } else {
                JSONObject obj = new JSONObject(strResult);
                if (obj != null) {
                    if (!obj.has("error")) {
                        // A missing goods_list posts an empty list rather than an error, so the
                        // receiver sees an empty page instead of a failure.
                        if (obj.has("goods_list")) {
                            List<GoodsListInfo> goodsList = new ArrayList<GoodsListInfo>();
                            JSONArray goodsJArray = obj.getJSONArray("goods_list");
                            int len = goodsJArray.length();
                            for (int i = 0; i < len; i++) {
                                GoodsListInfo goods = (GoodsListInfo) BeanFactory.json2Bean(goodsJArray.getJSONObject(i), GoodsListInfo.class);
                                goodsList.add(goods);
                            }
                            this.sendMessage(-taskCode, goodsList);
                        } else {
                            this.sendMessage(-taskCode, new ArrayList<GoodsListInfo>());
                        }
                    } else {
                        this.sendError(obj.getString("error_msg"));
                    }
                }
            }
        } catch (JSONException e) {
            sendError("没有数据了!");
            e.printStackTrace();
        }
    }

    /**
     * 获取商家列表
     */
    private void loadShopList() {
        try {
            String url = "http://www.shop.example/m/index.php?" + URLEncodedUtils.format(ShareHttpUtil.jsonToParams(json), "UTF-8");
            String strResult = ShareHttpUtil.httpGetString(new HttpGet(url));
            if (strResult == null) {
                this.sendError("请检查网络是否连接正确，再重试！");
            } else {
                JSONObject obj = new JSONObject(strResult);
                if (obj != null) {
                    if (!obj.has("error")) {

                        // One reply feeds three lists: area filters, trade filters and the shops
                        // themselves.
                        ShopAll shopAll = new ShopAll();
                        shopAll.areaList = new ArrayList<ShopArea>();
                        // A catch-all area with empty sc_id is inserted at index 0 ahead of the
                        // server's areas, so a reply with 3 areas gives areaList 4 entries, and
                        // choosing the first one carries an empty sc_id.
                        ShopArea allArea = new ShopArea();
                        allArea.sc_id = "";
                        allArea.sc_name = "全德阳";
                        shopAll.areaList.add(allArea);
                        JSONArray areaListJArray = obj.getJSONArray("shop_area");
                        int len = areaListJArray.length();
                        for (int i = 0; i < len; i++) {
                            ShopArea shopArea = (ShopArea) BeanFactory.json2Bean(areaListJArray.getJSONObject(i), ShopArea.class);
                            shopAll.areaList.add(shopArea);
                        }

                        shopAll.shopTrade = new ArrayList<ShopTrade>();
                        // Trades follow the same pattern: an entry with empty sc_id leads, the
                        // server's trades follow after it.
                        ShopTrade allTrade = new ShopTrade();
                        allTrade.sc_id = "";
                        allTrade.sc_name = "全部分类";
                        shopAll.shopTrade.add(allTrade);
                        JSONArray tradeJArray = obj.getJSONArray("shop_trade");
                        len = tradeJArray.length();
                        for (int i = 0; i < len; i++) {
                            ShopTrade shopTrade = (ShopTrade) BeanFactory.json2Bean(tradeJArray.getJSONObject(i), ShopTrade.class);
                            shopAll.shopTrade.add(shopTrade);
                        }

                        // Shops get no leading entry; shop_list is mapped as it comes, and a
                        // missing shop_list, shop_area or shop_trade key throws and fails the
                        // whole request.
                        shopAll.shopInfo = new ArrayList<ShopInfo>();
                        JSONArray shopInfoJaArray = obj.getJSONArray("shop_list");
                        len = shopInfoJaArray.length();
                        for (int i = 0; i < len; i++) {
                            ShopInfo shopInfo = (ShopInfo) BeanFactory.json2Bean(shopInfoJaArray.getJSONObject(i), ShopInfo.class);
                            shopAll.shopInfo.add(shopInfo);
                        }

                        sendMessage(-taskCode, shopAll);
                    } else {
                        this.sendError(obj.getString("error_msg"));
                    }
                }
            }
        } catch (JSONException e) {
            sendError("没有数据了!");
            e.printStackTrace();
        }
    }

    /**
     * 获取商铺详情
     */
    private void loadShopDetail() {
        try {
            String url = "http://www.shop.example/m/index.php?" + URLEncodedUtils.format(ShareHttpUtil.jsonToParams(json), "UTF-8");
            // Log.d takes the label as tag and the full request URL, parameters included, as the
            // message.
            Log.d("实体店 = " , url);
            String strResult = ShareHttpUtil.httpGetString(new HttpGet(url));
            if (strResult == null) {
                this.sendError("请检查网络是否连接正确，再重试！");
            } else {
                JSONObject obj = new JSONObject(strResult);
                if (obj != null) {
                    if (!obj.has("error")) {
                        ShopDeatilAll shopDeatilAll = new ShopDeatilAll();
                        // shop_baseinfo has to be a JSON object; getJSONObject throws on any other
                        // type and the generic error is posted.
                        shopDeatilAll.shop_baseinfo = (Shop_baseinfo) BeanFactory.json2Bean(obj.getJSONObject("shop_baseinfo"), Shop_baseinfo.class);

                        shopDeatilAll.shop_deatil_goodsinfo_list = new ArrayList<ShopDeatilGoodsInfo>();
                        // goods_list fills the shop's goods in server order and is required even
                        // when the shop has none.
                        JSONArray goodsListJArray = obj.getJSONArray("goods_list");
                        int len = goodsListJArray.length();
                        for (int i = 0; i < len; i++) {
                            ShopDeatilGoodsInfo shopDeatilGoodsInfo = (ShopDeatilGoodsInfo) BeanFactory.json2Bean(goodsListJArray.getJSONObject(i), ShopDeatilGoodsInfo.class);
                            shopDeatilAll.shop_deatil_goodsinfo_list.add(shopDeatilGoodsInfo);
                        }
                        sendMessage(-taskCode, shopDeatilAll);
                    } else {
                        this.sendError(obj.getString("error_msg"));
                    }
                }
            }
        } catch (JSONException e) {
            sendError("没有数据了!");
            e.printStackTrace();
        }
    }

    /**
     * 获取订单列表
     */
    public void loadOrderList() {
        try {
            String url = "http://www.shop.example/m/index.php?" + URLEncodedUtils.format(ShareHttpUtil.jsonToParams(json), "UTF-8");
            String strResult = ShareHttpUtil.httpGetString(new HttpGet(url));
            if (strResult == null) {
                this.sendError("请检查网络是否连接正确，再重试！");
            } else {
                JSONObject obj = new JSONObject(strResult);
                if (obj != null) {
                    if (!obj.has("error")) {
                        List<OrderInfoAll> orderInfoList = new ArrayList<OrderInfoAll>();
                        JSONArray orderInfoJarray = obj.getJSONArray("order_array");
                        int len = orderInfoJarray.length();
                        for (int i = 0; i < len; i++) {
                            OrderInfoAll orderInfoAll = new OrderInfoAll();
                            orderInfoAll.orderGoodsList = new ArrayList<OrderGoodsListInfo>();
                            // Each order element holds an order_info object and a goods_array;
                            // both are required, and a missing one aborts the whole list through
                            // the JSONException catch.
                            orderInfoAll.orderInfo = (OrderInfo) BeanFactory.json2Bean(orderInfoJarray.getJSONObject(i).getJSONObject("order_info"), OrderInfo.class);
                            JSONArray orderGoodsListJarray = orderInfoJarray.getJSONObject(i).getJSONArray("goods_array");
                            int len1 = orderGoodsListJarray.length();
                            for (int j = 0; j < len1; j++) {
                                OrderGoodsListInfo orderGoodsListInfo = (OrderGoodsListInfo) BeanFactory.json2Bean(orderGoodsListJarray.getJSONObject(j), OrderGoodsListInfo.class);
                                orderInfoAll.orderGoodsList.add(orderGoodsListInfo);
                            }
                            orderInfoList.add(orderInfoAll);
                        }
                        // The code is written as -20 instead of -taskCode. run dispatches here
                        // only for task 20, so the two agree there, but a direct call still posts
                        // -20 whatever taskCode holds.
                        sendMessage(-20, orderInfoList);
                    } else {
                        this.sendError(obj.getString("error_msg"));
                    }
                }
            }
        } catch (JSONException e) {
            sendError("没有数据了!");
            e.printStackTrace();
        }
    }

    /**
     * 请求商品详情
     */
    private void loadGoodsDetail() {
        try {
            String url = "http://www.shop.example/m/index.php?" + URLEncodedUtils.format(ShareHttpUtil.jsonToParams(json), "UTF-8");
            String strResult = ShareHttpUtil.httpGetString(new HttpGet(url));
            if (strResult == null) {
                this.sendError("请检查网络是否连接正确，再重试！");
            } else {
                JSONObject obj = new JSONObject(strResult);
                if (obj != null) {
                    if (!obj.has("error")) {
                        GoodsAll goodsAll = new GoodsAll();

                        // The goods object becomes the GoodsDetail; promotion data is read only
                        // when goods_promotion_flag is true.
                        goodsAll.goodsDetail = (GoodsDetail) BeanFactory.json2Bean(obj.getJSONObject("goods"), GoodsDetail.class);

                        // When the flag is false, goodsSpecial is not assigned here, so the
                        // receiver has to check it before use. A missing flag key throws and fails
                        // the request.
                        if (obj.getBoolean("goods_promotion_flag")) {
                            goodsAll.goodsSpecial = (GoodsSpecial) BeanFactory.json2Bean(obj.getJSONObject("goods_promotion_info"), GoodsSpecial.class);
                        }

                        goodsAll.goodsImage = new ArrayList<GoodsImage>();
                        // desc_image is required even when there are no description images; a
                        // missing key fails the request.
                        JSONArray goodsImageJArray = obj.getJSONArray("desc_image");
                        int len = goodsImageJArray.length();
                        for (int i = 0; i < len; i++) {
                            GoodsImage goodsImage = (GoodsImage) BeanFactory.json2Bean(goodsImageJArray.getJSONObject(i), GoodsImage.class);
                            goodsAll.goodsImage.add(goodsImage);
                        }

                        sendMessage(-taskCode, goodsAll);
                    } else {
                        this.sendError(obj.getString("error_msg"));
                    }
                }
            }
        } catch (JSONException e) {
            sendError("没有数据了!");
            e.printStackTrace();
        }
    }

    /**
     * 删除收藏，成功时返回空字符串
     */
    private void deleteFavorite() {
        try {
            String url = "http://www.shop.example/m/index.php?" + URLEncodedUtils.format(ShareHttpUtil.jsonToParams(json), "UTF-8");
            Log.d("商品地址 = " , url);
            String strResult = ShareHttpUtil.httpGetString(new HttpGet(url));
            if (strResult == null) {
                this.sendError("请检查网络是否连接正确，再重试！");
            } else {
                JSONObject obj = new JSONObject(strResult);
                if (obj != null) {
                    if (!obj.has("error")) {
                        // Success carries an empty string rather than data; any reply without
                        // error counts as a successful delete, whatever else it contains.
                        sendMessage(-taskCode, "");
                    } else {
                        this.sendError(obj.getString("error_msg"));
                    }
                }
            }
        } catch (JSONException e) {
            sendError("没有数据了!");
            e.printStackTrace();
        }
    }

    /**
     * 删除地址，成功时返回空字符串
     */
    private void deleteAddress() {
        try {
            String url = "http://www.shop.example/m/index.php?" + URLEncodedUtils.format(ShareHttpUtil.jsonToParams(json), "UTF-8");
            Log.d("商品地址 = " , url);
            String strResult = ShareHttpUtil.httpGetString(new HttpGet(url));
            if (strResult == null) {
                this.sendError("请检查网络是否连接正确，再重试！");
            } else {
                JSONObject obj = new JSONObject(strResult);
                if (obj != null) {
                    if (!obj.has("error")) {
                        // As with deleteFavorite, a reply without error is posted as success with
                        // an empty string.
                        sendMessage(-taskCode, "");
                    } else {
                        this.sendError(obj.getString("error_msg"));
                    }
                }
            }
        } catch (JSONException e) {
            sendError("没有数据了!");
            e.printStackTrace();
        }
    }

    /**
     * 获取收藏夹列表
     */
    private void loadFavorites() {
        try {
            String url = "http://www.shop.example/m/index.php?" + URLEncodedUtils.format(ShareHttpUtil.jsonToParams(json), "UTF-8");
            Log.d("商品地址 = " , url);
            String strResult = ShareHttpUtil.httpGetString(new HttpGet(url));
            if (strResult == null) {
                this.sendError("请检查网络是否连接正确，再重试！");
            } else {
                JSONObject obj = new JSONObject(strResult);
                if (obj != null) {
                    if (!obj.has("error")) {

                        List<CollectInfo> favoritesList = new ArrayList<CollectInfo>();
                        // favorites_list is required; an empty array posts an empty list.
                        JSONArray favoritesJArray = obj.getJSONArray("favorites_list");
                        int len = favoritesJArray.length();

                        for (int i = 0; i < len; i++) {
                            CollectInfo collectInfo = new CollectInfo();

                            collectInfo.collectOther = new CollectOther();
                            // Each favorites entry is read twice: the entry itself is mapped into
                            // the CollectOther part here.
                            collectInfo.collectOther = (CollectOther) BeanFactory.json2Bean(favoritesJArray.getJSONObject(i), CollectOther.class);

                            collectInfo.collectGoods = new CollectGoods();
                            // The entry's nested goods object becomes the CollectGoods part; a
                            // favorite without goods throws and fails the whole list.
                            collectInfo.collectGoods = (CollectGoods) BeanFactory.json2Bean(favoritesJArray.getJSONObject(i).getJSONObject("goods"), CollectGoods.class);
                            favoritesList.add(collectInfo);
                        }

                        sendMessage(-taskCode, favoritesList);
                    } else {
                        this.sendError(obj.getString("error_msg"));
                    }
                }
            }
        } catch (JSONException e) {
            sendError("没有数据了!");
            e.printStackTrace();
        }
    }

    /**
     * 地址操作，返回操作状态
     */
    private void editAddress() {
        try {
            String url = "http://www.shop.example/m/index.php?" + URLEncodedUtils.format(ShareHttpUtil.jsonToParams(json), "UTF-8");
            // Sent as a POST whose parameters still ride in the query string; the HttpPost here
            // gets no body of its own.
            String strResult = ShareHttpUtil.httpPostString(new HttpPost(url));
            if (strResult == null) {
                this.sendError("请检查网络是否连接正确，再重试！");
            } else {
                JSONObject obj = new JSONObject(strResult);
                if (obj != null) {
                    if (!obj.has("error")) {
                        AreaAddTag areaAddTag = new AreaAddTag();
                        // op_msg and op_status are copied only when op_status exists; otherwise an
                        // AreaAddTag with its fields unset is posted. If op_status exists but
                        // op_msg does not, getString throws and the generic error is sent.
                        if (obj.has("op_status")) {
                            areaAddTag.op_msg = obj.getString("op_msg");
                            areaAddTag.op_status = obj.getBoolean("op_status");
                        }
                        sendMessage(-taskCode, areaAddTag);
                    } else {
                        this.sendError(obj.getString("error_msg"));
                    }
                }
            }
        } catch (JSONException e) {
            sendError("没有数据了!");
            e.printStackTrace();
        }
    }

    /**
     * 请求地址信息
     */
    private void loadAddressList() {
        try {
            String url = "http://www.shop.example/m/index.php?" + URLEncodedUtils.format(ShareHttpUtil.jsonToParams(json), "UTF-8");
            Log.d("商品地址 = " , url);
            String strResult = ShareHttpUtil.httpGetString(new HttpGet(url));
            if (strResult == null) {
                this.sendError("请检查网络是否连接正确，再重试！");
            } else {
                JSONObject obj = new JSONObject(strResult);
                if (obj != null) {
                    if (!obj.has("error")) {

                        List<AddressInfo> addressList = new ArrayList<AddressInfo>();
                        // address_list is required here, unlike loadOrderConfirm, which accepts a
                        // missing, null or empty address list.
                        JSONArray addressListJArr = obj.getJSONArray("address_list");
                        int len = addressListJArr.length();
                        for (int i = 0; i < len; i++) {
                            AddressInfo addressInfo = (AddressInfo) BeanFactory.json2Bean(addressListJArr.getJSONObject(i), AddressInfo.class);
                            addressList.add(addressInfo);
                        }
                        sendMessage(-taskCode, addressList);

                    } else {
                        this.sendError(obj.getString("error_msg"));
                    }
                }

            }
        } catch (JSONException e) {
            sendError("没有数据了!");
            e.printStackTrace();
        }
    }

    /**
     * 添加地址，返回操作状态
     */
    private void addAddress() {
        try {
            String url = "http://www.shop.example/m/index.php?" + URLEncodedUtils.format(ShareHttpUtil.jsonToParams(json), "UTF-8");
            Log.d("添加地址 = " , url);
            // Also a POST with query-string parameters, like editAddress; the reply below is
            // handled the same way, reading op_status before op_msg.
            String strResult = ShareHttpUtil.httpPostString(new HttpPost(url));
            if (strResult == null) {
                this.sendError("请检查网络是否连接正确，再重试！");
            } else {

                JSONObject obj = new JSONObject(strResult);
                if (obj != null) {
                    if (!obj.has("error")) {
                        AreaAddTag areaAddTag = new AreaAddTag();
                        if (obj.has("op_status")) {
                            areaAddTag.op_status = obj.getBoolean("op_status");
                            areaAddTag.op_msg = obj.getString("op_msg");
                        }
                        sendMessage(-taskCode, areaAddTag);
                    } else {
                        this.sendError(obj.getString("error_msg"));
                    }
                }

            }

        } catch (JSONException e) {
            sendError("没有数据了!");
            e.printStackTrace();
        }
    }

    /**
     * 地址信息获取省市县区数据
     */
    private void loadAreaSelector() {
        try {
            String url = "http://www.shop.example/m/index.php?" + URLEncodedUtils.format(ShareHttpUtil.jsonToParams(json), "UTF-8");
            Log.d("城市选择地址=" , url);
            // Fetched with POST; each element of area becomes one AreaSelcter, kept in server
            // order.
            String strResult = ShareHttpUtil.httpPostString(new HttpPost(url));
            if (strResult == null) {
                this.sendError("请检查网络是否连接正确，再重试！");
            } else {
                JSONObject obj = new JSONObject(strResult);
                if (obj != null) {
                    if (!obj.has("error")) {

                        List<AreaSelcter> areaSelector = new ArrayList<AreaSelcter>();
                        JSONArray areaSelctJarr = obj.getJSONArray("area");
                        int len = areaSelctJarr.length();
                        for (int i = 0; i < len; i++) {
                            AreaSelcter area = (AreaSelcter) BeanFactory.json2Bean(areaSelctJarr.getJSONObject(i), AreaSelcter.class);
                            areaSelector.add(area);
                        }
                        sendMessage(-taskCode, areaSelector);
                    } else {
                        this.sendError(obj.getString("error_msg"));
                    }
                }
            }
        } catch (JSONException e) {
            sendError("没有数据了!");
            e.printStackTrace();
        }
    }

    /**
     * 添加收藏
     */
    private void addFavorite() {
        try {
            String url = "http://www.shop.example/m/index.php?" + URLEncodedUtils.format(ShareHttpUtil.jsonToParams(json), "UTF-8");
            Log.d("添加地址 = " , url);
            String strResult = ShareHttpUtil.httpPostString(new HttpPost(url));
            if (strResult == null) {
                this.sendError("请检查网络是否连接正确，再重试！");
            } else {
                JSONObject obj = new JSONObject(strResult);
                if (obj != null) {
                    if (!obj.has("error")) {
                        // Success carries an empty string; nothing of the reply beyond the error
                        // check is read.
                        sendMessage(-taskCode, "");
                    } else {
                        this.sendError(obj.getString("error_msg"));
                    }
                }
            }
        } catch (JSONException e) {
            sendError("没有数据了!");
            e.printStackTrace();
        }
    }

    /**
     * 载入订单信息
     */
    private void loadOrderConfirm() {
        try {
            String url = "http://www.shop.example/m/index.php?" + URLEncodedUtils.format(ShareHttpUtil.jsonToParams(json), "UTF-8");
            Log.d("商品地址 = " , url);
            String strResult = ShareHttpUtil.httpGetString(new HttpGet(url));
            if (strResult == null) {
                this.sendError("请检查网络是否连接正确，再重试！");
            } else {
                JSONObject obj = new JSONObject(strResult);
                if (obj != null) {
                    if (!obj.has("error")) {
                        GoodsBuyConfirm goodsBuyConfirm = new GoodsBuyConfirm();
                        goodsBuyConfirm.goodsDetail = new ArrayList<GoodsDetail>();
                        // The whole top-level object is mapped into ConfirmOrderInfo, so its
                        // fields come from the reply root, while cart_array supplies the goods.
                        goodsBuyConfirm.mConfirmOrderInfo = (ConfirmOrderInfo) BeanFactory.json2Bean(obj, ConfirmOrderInfo.class);
                        // cart_array is required; each element is mapped as a GoodsDetail, the
                        // same bean type that loadGoodsDetail uses.
                        JSONArray cartArrayJarray = obj.getJSONArray("cart_array");
                        int len = cartArrayJarray.length();
                        for (int i = 0; i < len; i++) {
                            GoodsDetail goodsDetail = (GoodsDetail) BeanFactory.json2Bean(cartArrayJarray.getJSONObject(i), GoodsDetail.class);
                            goodsBuyConfirm.goodsDetail.add(goodsDetail);

                        }

                        // address_list may be missing, JSON null, the text "null" or an empty
                        // string; each of these leaves addressInfo unassigned instead of failing.
                        // Any other value that is not an array makes getJSONArray throw, and the
                        // generic error is posted.
                        if (!obj.isNull("address_list") && !"null".equals(obj.get("address_list")) && !"".equals(obj.get("address_list"))) {
                            goodsBuyConfirm.addressInfo = new ArrayList<AddressInfo>();
                            JSONArray addressInfoArray = obj.getJSONArray("address_list");
                            for (int j = 0; j < addressInfoArray.length(); j++) {
                                AddressInfo addressInfo = (AddressInfo) BeanFactory.json2Bean(addressInfoArray.getJSONObject(j), AddressInfo.class);
                                goodsBuyConfirm.addressInfo.add(addressInfo);
                            }
                        }
                        // The receiver gets goods and confirm data in every success case, but
                        // addressInfo only when the reply carried an address array.
                        sendMessage(-taskCode, goodsBuyConfirm);
                    } else {
                        this.sendError(obj.getString("error_msg"));
                    }
                }
            }
        } catch (JSONException e) {
            sendError("没有数据了!");
            e.printStackTrace();
        }
    }

    /**
     * 订单提交
     */
    private void placeOrder() {
        try {
            String url = "http://www.shop.example/m/index.php?" + URLEncodedUtils.format(ShareHttpUtil.jsonToParams(json), "UTF-8");
            Log.d("订单地址 = " , url);
            // Submitted as a GET with all order parameters in the query string.
            String strResult = ShareHttpUtil.httpGetString(new HttpGet(url));
            if (strResult == null) {
                this.sendError("请检查网络是否连接正确，再重试！");
            } else {
                JSONObject obj = new JSONObject(strResult);
                if (obj != null) {
                    if (!obj.has("error")) {
                        // Success posts null as the payload, so only the message code tells the
                        // receiver that the order went through.
                        sendMessage(-taskCode, null);
                    } else {
                        this.sendError(obj.getString("error_msg"));
                    }
                }
            }
        } catch (JSONException e) {
            sendError("没有数据了!");
            e.printStackTrace();
        }
    }

    /**
     * 新闻频道
     */
    private void loadNewsCategories() {
        try {
            // News, activity and forum loaders target plugin.php on the forum host instead of the
            // shop endpoint; the query string is built the same way.
            String url = "http://www.forum.example/plugin.php?" + URLEncodedUtils.format(ShareHttpUtil.jsonToParams(json), "UTF-8");
            String strResult = ShareHttpUtil.httpGetString(new HttpGet(url));
            if (strResult == null) {
                this.sendError("请检查网络是否连接正确，再重试！");
            } else {
                JSONObject obj = new JSONObject(strResult);
                if (obj != null) {
                    if (!obj.has("error")) {
                        NewsCategoryAll newsCategoryAll = new NewsCategoryAll();
                        //加载新闻内容分类
                        newsCategoryAll.newsCategoryList = new ArrayList<NewsCategory>();
                        // category_lists and adv_banner must both be present; their contents go to
                        // separate lists of NewsCategoryAll.
                        JSONArray newsCategoryListJArray = obj.getJSONArray("category_lists");
                        int len = newsCategoryListJArray.length();
                        for (int i = 0; i < len; i++) {
                            NewsCategory newsCategory = (NewsCategory) BeanFactory.json2Bean(newsCategoryListJArray.getJSONObject(i), NewsCategory.class);
                            newsCategoryAll.newsCategoryList.add(newsCategory);
                        }

                        //加载新闻viepager信息
                        newsCategoryAll.newsViewPager = new ArrayList<AdvFloorItem>();
                        JSONArray newsViewPager = obj.getJSONArray("adv_banner");
                        len = newsViewPager.length();
                        for (int i = 0; i < len; i++) {
                            AdvFloorItem advFloorItem = (AdvFloorItem) BeanFactory.json2Bean(newsViewPager.getJSONObject(i), AdvFloorItem.class);
                            newsCategoryAll.newsViewPager.add(advFloorItem);
                        }
                        this.sendMessage(-taskCode, newsCategoryAll);
                    } else {
                        this.sendError(obj.getString("error_msg"));
                    }
                }
            }
        } catch (JSONException e) {
            sendError("没有数据了!");
            e.printStackTrace();
        }
    }

    /**
     * 新闻内容
     */
    private void loadNewsList() {
        try {
            String url = "http://www.forum.example/plugin.php?" + URLEncodedUtils.format(ShareHttpUtil.jsonToParams(json), "UTF-8");
            String strResult = ShareHttpUtil.httpGetString(new HttpGet(url));
            if (strResult == null) {
                this.sendError("请检查网络是否连接正确，再重试！");
            } else {
                JSONObject obj = new JSONObject(strResult);
                if (obj != null) {
                    if (!obj.has("error")) {
                        //加载新闻内容
                        List<NewsList> newsList = new ArrayList<NewsList>();
                        // news_lists is required; an empty array gives an empty list, not an
                        // error.
                        JSONArray newsListJArray = obj.getJSONArray("news_lists");
                        int len = newsListJArray.length();
                        for (int i = 0; i < len; i++) {
                            NewsList news = (NewsList) BeanFactory.json2Bean(newsListJArray.getJSONObject(i), NewsList.class);
                            newsList.add(news);
                        }
                        this.sendMessage(-taskCode, newsList);
                    } else {
                        this.sendError(obj.getString("error_msg"));
                    }
                }
            }
        } catch (JSONException e) {
            sendError("没有数据了!");
            e.printStackTrace();
        }
    }

    /**
     * 获取活动列表
     */
    private void loadActivityList() {
        try {
            String url = "http://www.forum.example/plugin.php?" + URLEncodedUtils.format(ShareHttpUtil.jsonToParams(json), "UTF-8");
            String strResult = ShareHttpUtil.httpGetString(new HttpGet(url));
            if (strResult == null) {
                this.sendError("请检查网络是否连接正确，再重试！");
            } else {
                JSONObject obj = new JSONObject(strResult);
                if (obj != null) {
                    if (!obj.has("error")) {
                        List<ActivityList> activityListInfoList = new ArrayList<ActivityList>();
                        // activity_list maps to one ActivityList per element, in server order.
                        JSONArray activityListJArray = obj.getJSONArray("activity_list");
                        int len = activityListJArray.length();
                        for (int i = 0; i < len; i++) {
                            ActivityList activityList = (ActivityList) BeanFactory.json2Bean(activityListJArray.getJSONObject(i), ActivityList.class);
                            activityListInfoList.add(activityList);
                        }
                        sendMessage(-taskCode, activityListInfoList);
                    } else {
                        this.sendError(obj.getString("error_msg"));
                    }
                }
            }
        } catch (JSONException e) {
            sendError("没有数据了!");
            e.printStackTrace();
        }
    }


    /**
     * 获取支付信息
     */
    private void loadPayInfo() {
        try {
            String url = "http://www.shop.example/m/index.php?" + URLEncodedUtils.format(ShareHttpUtil.jsonToParams(json), "UTF-8");
            String strResult = ShareHttpUtil.httpGetString(new HttpGet(url));
            if (strResult == null) {
                this.sendError("请检查网络是否连接正确，再重试！");
            } else {
                JSONObject obj = new JSONObject(strResult);
                if (obj != null) {
                    // This endpoint signals failure with respMsg rather than error, and that text
                    // is what sendError receives; the success data sits under response.
                    if (!obj.has("respMsg")) {
                        goods_pay_info payInfo = new goods_pay_info();
                        // response has to be a JSON object; if it is missing or of another type,
                        // getJSONObject throws and the generic error is posted.
                        payInfo = (goods_pay_info) BeanFactory.json2Bean(obj.getJSONObject("response"), goods_pay_info.class);
                        sendMessage(-taskCode, payInfo);
                    } else {
                        this.sendError(obj.getString("respMsg"));
                    }
                }
            }
        } catch (JSONException e) {
            sendError("没有数据了!");
            e.printStackTrace();
        }
    }


    /**
     * 获取发现论坛版块
     */
    private void loadBbsForums() {
        try {
            String url = "http://www.forum.example/plugin.php?" + URLEncodedUtils.format(ShareHttpUtil.jsonToParams(json), "UTF-8");
            String strResult = ShareHttpUtil.httpGetString(new HttpGet(url));
            if (strResult == null) {
                this.sendError("请检查网络是否连接正确，再重试！");
            } else {
                JSONObject obj = new JSONObject(strResult);
                if (obj != null) {
                    if (!obj.has("error")) {
                        List<BbsAll> allBbsList = new ArrayList<BbsAll>();
                        // info holds forum groups: each group object is mapped to BbsOther and its
                        // forum array to a list of BbsInfo, so two groups of four forums give two
                        // BbsAll with four entries each.
                        JSONArray jsonArray = obj.getJSONArray("info");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            BbsAll bbsAll = new BbsAll();
                            bbsAll.bbsOther = (BbsOther) BeanFactory.json2Bean(jsonArray.getJSONObject(i), BbsOther.class);

                            JSONArray bbsJArray = jsonArray.getJSONObject(i).getJSONArray("forum");
                            bbsAll.bbsInfoList = new ArrayList<>();
                            for (int j = 0; j < bbsJArray.length(); j++) {
                                BbsInfo bbsInfo = (BbsInfo) BeanFactory.json2Bean(bbsJArray.getJSONObject(j), BbsInfo.class);
                                bbsAll.bbsInfoList.add(bbsInfo);
                            }

                            allBbsList.add(bbsAll);
                        }

                        //BbsPager
                        List<AdvFloorItem> advFloorItemList = new ArrayList<AdvFloorItem>();
                        // adv_banner supplies the pager images shown with the forum list.
                        JSONArray imgJArray = obj.getJSONArray("adv_banner");
                        for (int i = 0; i < imgJArray.length(); i++) {
                            AdvFloorItem advFloorItem = (AdvFloorItem) BeanFactory.json2Bean(imgJArray.getJSONObject(i), AdvFloorItem.class);
                            advFloorItemList.add(advFloorItem);
                        }
                        //BbsPager
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("bbsContent", allBbsList);
                        map.put("bbsAdv", advFloorItemList);
                        this.sendMessage(-taskCode, map);
                    } else {
                        this.sendError(obj.getString("error_msg"));
                    }
                }
            }
        } catch (JSONException e) {
            sendError("没有数据了!");
            e.printStackTrace();
        }
    }

    /**
     * 获取论坛贴子详情
     */
    private void loadBbsContent() {
        try {
            String url = "http://www.forum.example/plugin.php?" + URLEncodedUtils.format(ShareHttpUtil.jsonToParams(json), "UTF-8");
            String strResult = ShareHttpUtil.httpGetString(new HttpGet(url));
            if (strResult == null) {
                this.sendError("请检查网络是否连接正确，再重试！");
            } else {
                JSONObject obj = new JSONObject(strResult);
                if (obj != null) {
                    if (!obj.has("error")) {
                        BBSContentAll bbsContentAll = new BBSContentAll();
                        // post_list is read twice: first mapped as a whole to BbsContentOther,
                        // then its detail array supplies the individual posts.
                        bbsContentAll.bbsContentOther = (BbsContentOther) BeanFactory.json2Bean(obj.getJSONObject("post_list"), BbsContentOther.class);
                        bbsContentAll.bbsInfoList = new ArrayList<>();

                        JSONArray jsonArray = obj.getJSONObject("post_list").getJSONArray("detail");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            BbsContentDetail contentDetail = new BbsContentDetail();

                            contentDetail.bbsContentDetailOther = (BbsContentDetailOther) BeanFactory.json2Bean(jsonArray.getJSONObject(i), BbsContentDetailOther.class);
                            // Every post must carry an attach array, even an empty one; a post
                            // without it fails the whole thread.
                            JSONArray attachJArray = jsonArray.getJSONObject(i).getJSONArray("attach");
                            contentDetail.bbsContentImgList = new ArrayList<>();
                            for (int j = 0; j < attachJArray.length(); j++) {
                                BbsContentImg bbsContentImg = (BbsContentImg) BeanFactory.json2Bean(attachJArray.getJSONObject(j), BbsContentImg.class);
                                contentDetail.bbsContentImgList.add(bbsContentImg);
                            }
                            bbsContentAll.bbsInfoList.add(contentDetail);
                        }

                        sendMessage(-taskCode, bbsContentAll);
                    } else {
                        this.sendError(obj.getString("error_msg"));
                    }
                }
            }
        } catch (JSONException e) {
            sendError("没有数据了!");
            e.printStackTrace();
        }
    }

    /**
     * 发帖回复
     */
    private void postNewThread() {
        try {
            String url = "http://www.forum.example/plugin.php?" + URLEncodedUtils.format(ShareHttpUtil.jsonToParams(json), "UTF-8");
            // The URL, the raw parameter object and the reply are printed to standard output for
            // tracing.
            System.out.println("发帖url = " + url);
            System.out.println("发帖参数内容 = " + json);
            String strResult = ShareHttpUtil.httpGetString(new HttpGet(url));
            System.out.println("发帖结果 = " + strResult);
            if (strResult == null) {
                this.sendError("请检查网络是否连接正确，再重试！");
            } else {
                JSONObject obj = new JSONObject(strResult);
                if (obj != null) {
                    if (!obj.has("error")) {
                        // A reply without error still counts as failure unless done is "1"; in
                        // that case the generic text is sent, so a rejected post and a parse
                        // failure look the same to the receiver.
                        if ((obj.getString("done")).equals("1")) {
                            // Success carries null; only the code matters to the receiver.
                            sendMessage(-taskCode, null);
                        } else {
                            this.sendError("没有数据了!");
                        }
                    } else {
                        this.sendError(obj.getString("error_msg"));
                    }
                }
            }
        } catch (JSONException e) {
            sendError("没有数据了!");
            e.printStackTrace();
        }
    }

    /**
     * 获取帖吧贴子列表
     */
    private void loadPostBarDetail() {
        try {
            String url = "http://www.forum.example/plugin.php?" + URLEncodedUtils.format(ShareHttpUtil.jsonToParams(json), "UTF-8");
            Log.d("贴吧地址 = " , url);
            // Fetched with POST, parameters in the query string as with the address requests.
            String strResult = ShareHttpUtil.httpPostString(new HttpPost(url));
            if (strResult == null) {
                this.sendError("请检查网络是否连接正确，再重试！");
            } else {
                JSONObject obj = new JSONObject(strResult);
                if (obj != null) {
                    if (!obj.has("error")) {
                        PostBarListInfoAll postBarListInfoAll = new PostBarListInfoAll();
                        postBarListInfoAll.postBarBaseInfo = new PostBarBaseInfo();
                        postBarListInfoAll.postBarDeatil = new ArrayList<PostBarDeatil>();

                        // thread_lists is mapped as the list header and also supplies the detail
                        // array of threads.
                        JSONObject postBarBaseInfoJOBJ = obj.getJSONObject("thread_lists");
                        postBarListInfoAll.postBarBaseInfo = (PostBarBaseInfo) BeanFactory.json2Bean(postBarBaseInfoJOBJ, PostBarBaseInfo.class);

                        JSONArray postBarDeatilJArray = postBarBaseInfoJOBJ.getJSONArray("detail");
                        for (int i = 0; i < postBarDeatilJArray.length(); i++) {
                            PostBarDeatil detail = (PostBarDeatil) BeanFactory.json2Bean(postBarDeatilJArray.getJSONObject(i), PostBarDeatil.class);
                            // get(i) reaches the entry just added because the list starts empty
                            // and gains one item per pass, so index i is this pass's bean. The
                            // next statement overwrites its avatar with author.avatar of the same
                            // element; an element without author or avatar throws and fails the
                            // whole list.
                            postBarListInfoAll.postBarDeatil.add(detail);
                            ((PostBarDeatil) postBarListInfoAll.postBarDeatil.get(i)).avatar = postBarDeatilJArray.getJSONObject(i).getJSONObject("author").getString("avatar");
                            // Every raw element is logged, so a long list produces one log line
                            // per thread.
                            Log.d("节点 = ", postBarDeatilJArray.getJSONObject(i).toString());
                        }

                        sendMessage(-taskCode, postBarListInfoAll);
                    } else {
                        this.sendError(obj.getString("error_msg"));
                    }
                }
            }
        } catch (JSONException e) {
            sendError("没有数据了!");
            e.printStackTrace();
        }
    }


    /**
     * Fetches zone goods from the shop endpoint; the items sit two levels down, under goods_list
     * and then list, so goods_list has to be an object here, not an array as in loadGoodsList.
     */
    private void loadZoneList() {
        try {
            String url = "http://www.shop.example/m/index.php?" + URLEncodedUtils.format(ShareHttpUtil.jsonToParams(json), "UTF-8");
            String strResult = ShareHttpUtil.httpGetString(new HttpGet(url));
            if (strResult == null) {
                this.sendError("请检查网络是否连接正确，再重试！");
            } else {
                JSONObject obj = new JSONObject(strResult);
                if (obj != null) {
                    if (!obj.has("error")) {
                        List<ZoneListInfo> zoneListInfos = new ArrayList<ZoneListInfo>();
                        JSONArray zoneListInfoJListArray = obj.getJSONObject("goods_list").getJSONArray("list");
                        int len = zoneListInfoJListArray.length();
                        for (int i = 0; i < len; i++) {
                            ZoneListInfo zoneListInfo = (ZoneListInfo) BeanFactory.json2Bean(zoneListInfoJListArray.getJSONObject(i), ZoneListInfo.class);
                            zoneListInfos.add(zoneListInfo);

                        }

                        // Zone items are posted in server order; an empty list array gives an
                        // empty list.
                        sendMessage(-taskCode, zoneListInfos);
                    } else {
                        this.sendError(obj.getString("error_msg"));
                    }
                }
            }
        } catch (JSONException e) {
            sendError("没有数据了!");
            e.printStackTrace();
        }
    }


    /**
     * Reads the adv_banner array of the shop endpoint but maps each element to HuodongListInfo
     * rather than AdvFloorItem, so the same key yields a different bean type than in loadAdvList.
     */
    private void loadHuodongList() {
        try {
            String url = "http://www.shop.example/m/index.php?" + URLEncodedUtils.format(ShareHttpUtil.jsonToParams(json), "UTF-8");
            String strResult = ShareHttpUtil.httpGetString(new HttpGet(url));
            if (strResult == null) {
                this.sendError("请检查网络是否连接正确，再重试！");
            } else {
                JSONObject obj = new JSONObject(strResult);
                if (obj != null) {
                    if (!obj.has("error")) {
                        List<HuodongListInfo> huodongListInfos = new ArrayList<HuodongListInfo>();
                        JSONArray huodongListInfoArray = obj.getJSONArray("adv_banner");
                        int len = huodongListInfoArray.length();
                        for (int i = 0; i < len; i++) {
                            HuodongListInfo huodongListInfo = (HuodongListInfo) BeanFactory.json2Bean(huodongListInfoArray.getJSONObject(i), HuodongListInfo.class);
                            huodongListInfos.add(huodongListInfo);
                        }
                        sendMessage(-taskCode, huodongListInfos);
                    } else {
                        this.sendError(obj.getString("error_msg"));
                    }
                }
            }
        } catch (JSONException e) {
            sendError("没有数据了!");
            e.printStackTrace();
        }
    }

    /**
     * Maps adv_banner to AdvFloorItem beans; its body matches loadBannerList, and the two differ
     * only in the task code that reaches them (34 versus 35).
     */
    private void loadAdvList() {
        try {
            String url = "http://www.shop.example/m/index.php?" + URLEncodedUtils.format(ShareHttpUtil.jsonToParams(json), "UTF-8");
            String strResult = ShareHttpUtil.httpGetString(new HttpGet(url));
            if (strResult == null) {
                this.sendError("请检查网络是否连接正确，再重试！");
            } else {
                JSONObject obj = new JSONObject(strResult);
                if (obj != null) {
                    if (!obj.has("error")) {
                        List<AdvFloorItem> advFloorItems = new ArrayList<AdvFloorItem>();
                        JSONArray advFloorItemsArray = obj.getJSONArray("adv_banner");
                        int len = advFloorItemsArray.length();
                        for (int i = 0; i < len; i++) {
                            AdvFloorItem advFloorItem = (AdvFloorItem) BeanFactory.json2Bean(advFloorItemsArray.getJSONObject(i), AdvFloorItem.class);
                            advFloorItems.add(advFloorItem);
                        }

                        sendMessage(-taskCode, advFloorItems);
                    } else {
                        this.sendError(obj.getString("error_msg"));
                    }
                }
            }
        } catch (JSONException e) {
            sendError("没有数据了!");
            e.printStackTrace();
        }
    }


    /**
     * 获取轮播图列表
     */
    private void loadBannerList() {
        try {
            String url = "http://www.shop.example/m/index.php?" + URLEncodedUtils.format(ShareHttpUtil.jsonToParams(json), "UTF-8");
            String strResult = ShareHttpUtil.httpGetString(new HttpGet(url));
            if (strResult == null) {
                this.sendError("请检查网络是否连接正确，再重试！");
            } else {
                JSONObject obj = new JSONObject(strResult);
                if (obj != null) {
                    if (!obj.has("error")) {
                        List<AdvFloorItem> advFloorItems = new ArrayList<AdvFloorItem>();
                        JSONArray advFloorItemsArray = obj.getJSONArray("adv_banner");
                        int len = advFloorItemsArray.length();
                        for (int i = 0; i < len; i++) {
                            AdvFloorItem advFloorItem = (AdvFloorItem) BeanFactory.json2Bean(advFloorItemsArray.getJSONObject(i), AdvFloorItem.class);
                            advFloorItems.add(advFloorItem);
                        }

                        // Banners are posted in server order; a missing adv_banner fails the
                        // request.
                        sendMessage(-taskCode, advFloorItems);
                    } else {
                        this.sendError(obj.getString("error_msg"));
                    }
                }
            }
        } catch (JSONException e) {
            sendError("没有数据了!");
            e.printStackTrace();
        }
    }

    /**
     * 以 multipart 方式上传图片文件，返回服务器给出的 aid
     */
    private void uploadImage() {
        try {
            // The local path arrives inside json under file; removing it before the URL is built
            // keeps the path out of the query string. Because json itself is changed, the key is
            // gone after this call, and a missing file key throws and posts the generic error.
            String filePath = json.getString("file");
            json.remove("file");

            String actionUrl = "http://www.forum.example/plugin.php?" + URLEncodedUtils.format(ShareHttpUtil.jsonToParams(json), "UTF-8");
            System.out.println("上传图片路径" + actionUrl);
            // CRLF line ends, the double-hyphen prefix and a fixed boundary make up the multipart
            // framing; the same boundary has to appear in the Content-Type header below.
            String end = "\r\n";
            String twoHyphens = "--";
            String boundary = "*****";
            URL uploadUrl = new URL(actionUrl);
            HttpURLConnection con = (HttpURLConnection) uploadUrl.openConnection();
            // Output has to be enabled before getOutputStream is called, and input before the
            // reply is read.
            con.setDoOutput(true);
            con.setDoInput(true);
            con.setUseCaches(false);
            con.setRequestMethod("POST");
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("Charset", "UTF-8");
            // The boundary declared here is what the server uses to split the body written below.
            con.setRequestProperty("Content-Type",
                    "multipart/form-data;boundary=" + boundary);

            DataOutputStream ds = new DataOutputStream(con.getOutputStream());
            // Opening delimiter: two hyphens, the boundary, then CRLF.
            ds.writeBytes(twoHyphens + boundary + end);
            // The part is named Filedata and its filename is the text after the last slash:
            // /a/b/pic.jpg gives pic.jpg, while a path with no slash gives lastIndexOf -1, so
            // substring(0) keeps the whole path.
            ds.writeBytes("Content-Disposition: form-data; "
                    + "name=\"Filedata\";filename=\""
                    + filePath.substring(filePath.lastIndexOf("/") + 1) + "\"" + end);

            // The empty line ends the part headers; no Content-Type is written for the part.
            ds.writeBytes(end);

            FileInputStream fStream = new FileInputStream(filePath);
            ByteArrayOutputStream outstream = new ByteArrayOutputStream();
            int bufferSize = 8192;
            byte[] buffer = new byte[bufferSize];
            int length = -1;
            // Copies the file in 8192-byte chunks, writing only the count read each time, so a
            // final short chunk adds no padding bytes.
            while ((length = fStream.read(buffer)) != -1) {
                ds.write(buffer, 0, length);
            }

            // CRLF ends the file data, then the boundary wrapped in hyphens on both sides closes
            // the multipart body.
            ds.writeBytes(end);
            ds.writeBytes(twoHyphens + boundary + twoHyphens + end);

            fStream.close();
            // Closing the stream finishes the request body before getInputStream reads the reply.
            ds.close();
            InputStream is = con.getInputStream();
            int ch;
            StringBuffer response = new StringBuffer();
            // Each byte is appended as one char, so the reply text is built byte for char rather
            // than decoded as UTF-8.
            while ((ch = is.read()) != -1) {
                response.append((char) ch);
            }
            is.close();
            con.disconnect();
            // The reply has to be a JSON object with an aid field; that string is the success
            // payload.
            JSONObject obj = new JSONObject(response.toString().trim());
            sendMessage(-taskCode, obj.getString("aid"));
        } catch (Exception e) {
            // Catches every exception, from a missing local file to a network error, and reports
            // the generic no-data text without printing a stack trace.
            sendError("没有数据了!");
        }
    }

    /**
     * Sends a reply on the forum endpoint and applies the same done equals "1" test as
     * postNewThread, but catches every exception rather than only JSONException.
     */
    private void postReply() {
        try {
            String url = "http://www.forum.example/plugin.php?" + URLEncodedUtils.format(ShareHttpUtil.jsonToParams(json), "UTF-8");
            String strResult = ShareHttpUtil.httpGetString(new HttpGet(url));
            if (strResult == null) {
                this.sendError("请检查网络是否连接正确，再重试！");
            } else {
                JSONObject obj = new JSONObject(strResult);
                if (obj != null) {
                    if (!obj.has("error")) {
                        if ((obj.getString("done")).equals("1")) {
                            // Success carries null; a reply whose done is not "1" is reported with
                            // the generic text.
                            sendMessage(-taskCode, null);
                        } else {
                            this.sendError("没有数据了!");
                        }
                    } else {
                        this.sendError(obj.getString("error_msg"));
                    }
                }
            }
        } catch (Exception e) {
            sendError("没有数据了!");
            e.printStackTrace();
        }
    }

}
