/*
 * Pages through a shop list fetched with request 9, filtered by area, trade or sort order. The
 * results are kept two ways: app.shopAll.shopInfo is a flat list given to the ShopAdapter, and
 * shopList is a list of per-page lists passed to ShopCellActivity for the map. Filter taps here
 * and in ShopListItemClickListener clear the flat list, reset pageIndex to 1 and allLoaded, and
 * request again. ShopListScrollListener asks for the next page when the list end is reached.
 * handleMessage either stores the first ShopAll or adds a page to the existing one and advances
 * pageIndex.
 */
package com.ixleria.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixleria.R;
import com.ixleria.activity.DyscActivity;
import com.ixleria.activity.SettingsActivity;
import com.ixleria.activity.ShopCellActivity;
import com.ixleria.adapter.AreaAdapter;
import com.ixleria.adapter.ChoiceAdapter;
import com.ixleria.adapter.ShopAdapter;
import com.ixleria.application.DyscApp;
import com.ixleria.bean.ShopAll;
import com.ixleria.bean.ShopInfo;
import com.ixleria.util.ActivityUtil;
import com.ixleria.util.AppConfig;
import com.ixleria.util.DensityUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopListFragment extends BaseFragment implements View.OnClickListener {

    /**
     * These are static, so every newInstance call overwrites them for all instances.
     */
    private static MenuDrawer drawer;
    private static View parentView;
    View rootView = null;
    PopupWindow popupWindow = null;
    private View popupView = null;

    /**
     * Filter values sent with request 9. The reset paths put "" here when no value is chosen.
     */
    String areaId = "";
    String tradeId = "";
    private String sortOrder = "";
    /**
     * The next page to request. It starts at 1, becomes 1 again on any filter reset, and advances
     * only when a reply is handled as a first load or brings at least one shop.
     */
    int pageIndex = 1;
    /**
     * allLoaded is set by an empty page and blocks scroll paging until a filter reset clears it.
     * loadingMore is set by the scroll listener and cleared when a later-page reply arrives.
     */
    boolean allLoaded = false;
    boolean loadingMore = false;
    private ListView listView;
    private ShopAdapter shopAdapter;
    /**
     * Declared as a raw List of pages. It is cast to Serializable when put into the map intent;
     * the object created here is an ArrayList, which is serializable.
     */
    private List shopList = new ArrayList<ArrayList<ShopInfo>>();

    public static ShopListFragment newInstance(MenuDrawer menuDrawer, View icon) {
        drawer = menuDrawer;
        parentView = icon;
        return new ShopListFragment();
    }

    /**
     * One listener instance serves the main list and both popup lists; it tells them apart by the
     * parent's view id.
     */
    private AdapterView.OnItemClickListener itemClickListener = new ShopListItemClickListener(
            this);
    private AbsListView.OnScrollListener scrollListener = new ShopListScrollListener(this);

    private void initListView() {
        listView = (ListView) rootView.findViewById(R.id.list_view_shop_list);
        // Requires app.shopAll to be non-null. Later updates change app.shopAll.shopInfo in place
        // and then call notifyDataSetChanged.
        shopAdapter = new ShopAdapter(app.shopAll.shopInfo, activity, imageLoader);
        listView.setAdapter(shopAdapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnScrollListener(scrollListener);
    }

    private void showChoicePopup(int anchorId) {
        // Any open popup is dismissed first, so only one is shown at a time. An anchor id not
        // listed below leaves popupWindow null.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        switch (anchorId) {
            case R.id.layout_choice_area:
                createPopup(R.layout.popwindow_choice_area);
                break;
            case R.id.layout_choice_class:
                createPopup(R.layout.popwindow_choice_class);
                break;
            case R.id.layout_choice_order_by:
                createPopup(R.layout.popwindow_choice_order_by);
                break;
        }
    }

    private void createPopup(int layoutResource) {
        popupView = activity.getLayoutInflater().inflate(layoutResource, null,
                false);
        switch (layoutResource) {
            case R.layout.popwindow_choice_area:
                // Screen metrics are refreshed before AppConfig.screenWidth is used. The popup is
                // a third of the width by 200dp, so a 1080px-wide screen gives a 360px-wide popup.
                ActivityUtil.initDisplayMetrics(activity);
                popupWindow = new PopupWindow(popupView,
                        AppConfig.screenWidth / 3, DensityUtil.dip2px(
                        activity, 200.0F), true);
                ListView listViewArea = (ListView) popupView
                        .findViewById(R.id.list_view_pop_choice_area);
                AreaAdapter areaAdapter = new AreaAdapter(
                        app.shopAll.areaList, activity);
                // Area rows go to the shared itemClickListener, which reads areaList by the row
                // position.
                listViewArea.setOnItemClickListener(itemClickListener);
                listViewArea.setAdapter(areaAdapter);
                break;
            case R.layout.popwindow_choice_class:
                popupWindow = new PopupWindow(popupView,
                        AppConfig.screenWidth / 3, DensityUtil.dip2px(
                        activity, 200.0F), true);
                ListView listViewShopClass = (ListView) popupView
                        .findViewById(R.id.list_view_pop_choice_class);
                ChoiceAdapter shopClassAdapter = new ChoiceAdapter(
                        app.shopAll.shopTrade, activity);
                listViewShopClass.setOnItemClickListener(itemClickListener);
                listViewShopClass.setAdapter(shopClassAdapter);
                break;
            case R.layout.popwindow_choice_order_by:
                popupWindow = new PopupWindow(popupView,
                        AppConfig.screenWidth / 3, DensityUtil.dip2px(
                        activity, 122.0F), true);
                popupView.findViewById(R.id.layout_default_order_by)
                        .setOnClickListener(this);
                popupView.findViewById(R.id.layout_recommend_order_by)
                        .setOnClickListener(this);
                popupView.findViewById(R.id.layout_distance_order_by)
                        .setOnClickListener(this);
                break;
        }
        // A transparent background is set, then update applies the changed settings to the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.update();
    }

    @Override
    public Object handleMessage(int what, Message msg) {
        // Closes the loading dialog opened by sendRequest before the reply is handled.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        switch (what) {
            case 9:
                // First reply: the whole ShopAll is kept, including the areas and trades the
                // popups use. shopList is seeded with a copy of page 1, pageIndex becomes 2, and
                // the list view is built.
                if (app.shopAll == null) {
                    app.shopAll = ((ShopAll) msg.obj);
                    shopList.add(new ArrayList<ShopInfo>(app.shopAll.shopInfo));
                    pageIndex++;
                    initListView();
                } else {
                    // Later replies. When pageIndex is 1 (a filter reset), the old pages are
                    // dropped. For example, a reset followed by a reply of 10 shops leaves
                    // shopList with one page, pageIndex at 2 and 10 shops in the flat list.
                    ArrayList<ShopInfo> pageShops = ((ShopAll) msg.obj).shopInfo;
                    if (pageIndex == 1) {
                        shopList.clear();
                    }
                    // An empty page marks the end of the list and shows the toast. pageIndex stays
                    // put, so no further page is requested.
                    if (pageShops.size() <= 0) {
                        allLoaded = true;
                        app.showToast("数据已加载完");
                    } else {
                        pageIndex++;
                        shopList.add(pageShops);
                    }
                    loadingMore = false;
                    // Appending an empty page adds nothing; the adapter is refreshed either way.
                    app.shopAll.shopInfo.addAll(pageShops);
                    shopAdapter
                            .notifyDataSetChanged();
                }
                break;
        }
        return super.handleMessage(what, msg);
    }

    @Override
    public void sendRequest(int what) {
        // Same request pattern as the other fragments: dialog, fresh message, new params object,
        // then BaseFragment sends it.
        loadingDialog.show();
        requestMessage = handler.obtainMessage();
        params = new JSONObject();
        switch (what) {
            case 9:
                try {
                    params.put("act", "shop");
                    params.put("op", "list");
                    params.put("area_id", areaId);
                    params.put("trade_id", tradeId);
                    params.put("order", sortOrder);
                    // curpage is the next page to fetch. lng and lat come from the location stored
                    // in AppConfig.
                    params.put("curpage", pageIndex);
                    params.put("lng", AppConfig.longitude);
                    params.put("lat", AppConfig.latitude);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        super.sendRequest(what);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // showChoicePopup builds popupWindow, which is then dropped down directly below the
            // tapped header.
            case R.id.layout_choice_area:
                showChoicePopup(R.id.layout_choice_area);
                popupWindow.showAsDropDown(v, 0, 0);
                break;
            case R.id.layout_choice_class:
                showChoicePopup(R.id.layout_choice_class);
                popupWindow.showAsDropDown(v, 0, 0);
                break;
            case R.id.layout_choice_order_by:
                showChoicePopup(R.id.layout_choice_order_by);
                popupWindow.showAsDropDown(v, 0, 0);
                break;
            // Each of the three sort rows clears the flat list and resets paging, allLoaded and
            // both filters, so choosing a sort drops any area or trade filter. shopList is not
            // cleared here; handleMessage does that when the page 1 reply arrives.
            case R.id.layout_default_order_by:
                popupWindow.dismiss();
                app.shopAll.shopInfo.clear();
                pageIndex = 1;
                sortOrder = "";
                areaId = "";
                tradeId = "";
                allLoaded = false;
                ((TextView) rootView
                        .findViewById(R.id.text_view_choice_order_by))
                        .setText(activity.getResources().getString(
                                R.string.default_order_by));
                // The default sort sends an empty order value.
                sendRequest(9);
                break;
            case R.id.layout_recommend_order_by:
                popupWindow.dismiss();
                app.shopAll.shopInfo.clear();
                pageIndex = 1;
                areaId = "";
                tradeId = "";
                allLoaded = false;
                sortOrder = "recommend";
                ((TextView) rootView
                        .findViewById(R.id.text_view_choice_order_by))
                        .setText(activity.getResources().getString(
                                R.string.recommend_order_by));
                sendRequest(9);
                break;
            case R.id.layout_distance_order_by:
                popupWindow.dismiss();
                app.shopAll.shopInfo.clear();
                pageIndex = 1;
                allLoaded = false;
                sortOrder = "distance";
                areaId = "";
                tradeId = "";
                ((TextView) rootView
                        .findViewById(R.id.text_view_choice_order_by))
                        .setText(activity.getResources().getString(
                                R.string.distance_order_by));
                sendRequest(9);
                break;
            case R.id.top_icon_imageview_left:
                // The app instance is fetched again before the check. Both a missing userInfo and
                // is_login being false lead to showLogin.
                app = DyscApp.getInstance();
                if (app.userInfo != null) {
                    if (app.userInfo.usertag.is_login) {
                        ((DyscActivity) getActivity())
                                .openActivity(SettingsActivity.class);
                    } else {
                        ((DyscActivity) getActivity()).showLogin();
                    }
                } else {
                    ((DyscActivity) getActivity()).showLogin();
                }
                break;
            case R.id.image_view_map_icon_surround_home_right:
                // The map needs at least one page in shopList. It is sent as a whole, together
                // with "isMap" set to true.
                if (shopList.size() < 1) {
                    app.showToast("没有数据");
                    break;
                }
                Intent intent = new Intent(activity,
                        ShopCellActivity.class);
                intent.putExtra("isMap", true);
                intent.putExtra("shopinfoList", (Serializable) shopList);
                activity.startActivity(intent);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_layout_home_surround_main,
                null);
        rootView.findViewById(R.id.top_icon_imageview_left).setOnClickListener(
                this);
        rootView.findViewById(R.id.layout_choice_area).setOnClickListener(this);
        rootView.findViewById(R.id.layout_choice_class).setOnClickListener(
                this);
        rootView.findViewById(R.id.layout_choice_order_by).setOnClickListener(
                this);
        rootView.findViewById(R.id.image_view_map_icon_surround_home_right)
                .setOnClickListener(this);
        // With no cached ShopAll, the first request uses the "distance" order. Otherwise the
        // cached data is reused: shopList is seeded once with a copy, and the list is built right
        // away without a request.
        if (app.shopAll == null) {
            sortOrder = "distance";
            sendRequest(9);
        } else {
            if (shopList.isEmpty()) {
                shopList.add(new ArrayList<ShopInfo>(app.shopAll.shopInfo));
            }
            initListView();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((TextView) rootView.findViewById(R.id.my_location)).setText("我的位置："
                + AppConfig.locationAddress);
        AppConfig.currentPage = 3;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
