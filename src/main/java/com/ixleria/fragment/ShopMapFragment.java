/*
 * Shows shops on a Baidu map. Single-shop mode shows one shop together with the user's located
 * position. All-shops mode shows a paged list of shops with previous and next buttons. newInstance
 * places the shop data and the mode in static fields, and onCreateView reads them. onCreateView
 * creates the map manager if needed, sets up the map and the location client, adds the markers for
 * the current page or shop, and centers the map. Paging clears the overlays and rebuilds the
 * markers for the page at pageIndex, and onDestroy tears down the map, the manager and location
 * updates.
 */
package com.ixleria.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.ixleria.R;
import com.ixleria.application.MapGeneralListener;
import com.ixleria.bean.ShopInfo;
import com.ixleria.bean.Shop_baseinfo;

import java.util.ArrayList;
import java.util.List;

public class ShopMapFragment extends BaseFragment implements View.OnClickListener {
	MapView mapView = null;
	MapController mapController = null;
	/**
	 * Package-visible so MapPopupClickListener can hide the bubble; created in initMap with that
	 * listener attached.
	 */
	PopupOverlay popupOverlay = null;
	
	LocationData locationData;
	private View contentView;
	private View popupView;
	
	/**
	 * Static and written only by newInstance, so every instance shares it and it must be set
	 * before onCreateView. It is read in single-shop mode and by showShopTip when showAllShops is
	 * false.
	 */
	private static Shop_baseinfo shopInfo;
	private String lngStr;
	private String latStr;
	private Button previousButton;
	private Button nextButton;
	
	private LocationClient locationClient;
	private ShopMarkerOverlay shopOverlay = null;
	UserLocationOverlay myLocationOverlay = null;
	private Toast toast;
	BDLocation lastLocation;
	/**
	 * Raw list of pages. Each element is cast to ArrayList<ShopInfo> in addShopMarkers, and
	 * pageIndex selects the page.
	 */
	static List shopList;
	GeoPoint shopPoint;
	
	boolean locating = false;
	boolean needCenter = true;
	/**
	 * Zero-based page into shopList. The previous and next checks in onClick keep it between 0 and
	 * shopList.size()-1.
	 */
	int pageIndex = 0;
	static boolean showAllShops = false;
	
	/**
	 * Collects the GeoPoints of the current page's markers and is cleared before each page change.
	 */
	ArrayList points =new ArrayList();
	
	/**
	 * Measures the view with unconstrained specs, lays it out at its natural size and returns its
	 * drawing cache as the popup bitmap. It does its own layout because the popup text views come
	 * from a layout inflated without a parent.
	 */
	public static Bitmap captureBitmap(View view) {    

	    int widthSpec = View.MeasureSpec.makeMeasureSpec(0,  
	                  View.MeasureSpec.UNSPECIFIED);  

	    int heightSpec = View.MeasureSpec.makeMeasureSpec(0,  
	                View.MeasureSpec.UNSPECIFIED);  

	    view.measure(widthSpec, heightSpec);  

	    view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());  

	    view.buildDrawingCache();  

	    return view.getDrawingCache();  
	}
	/**
	 * The arguments go into static fields rather than fragment arguments, so a later call replaces
	 * the data seen by every instance. The returned fragment reads them when its view is created.
	 */
	public static ShopMapFragment newInstance(Shop_baseinfo baseInfo,List shopPages,boolean showAll) {
		/**
		 * 单个店铺信息
		 */
		shopInfo = baseInfo;
		/**
		 * 按页分组的店铺列表
		 */
		shopList = shopPages;
		showAllShops = showAll;
		return new ShopMapFragment();
	}
	
	/**
	 * 显示我的地址
	 */
	void showMyLocation(BDLocation location) {
		/**
		 * 更新气泡位置,并显示地理信息
		 */
		GeoPoint point = new GeoPoint((int) (location.getLatitude() * 1e6),(int) (location.getLongitude() * 1e6));
		
		// The point above is in microdegrees, and the address text is rasterized through
		// captureBitmap into the bubble image.
		TextView popupText = (TextView) popupView.findViewById(R.id.location_tips);
		popupText.setText("[我的位置]\n" + location.getAddrStr());
		popupOverlay.showPopup(captureBitmap(popupText), point, 10);
	}
	
	/**
	 * In all-shops mode the text comes from the shop passed in. Otherwise it comes from the static
	 * shopInfo, and the shop argument is not read.
	 */
	void showShopTip(GeoPoint point,ShopInfo shop) {
		TextView popupText = (TextView) popupView.findViewById(R.id.shop_location_tips);
		if(showAllShops){
			popupText.setText("[" + shop.shop_name + "]\n" + shop.shop_address);
		}else{
			popupText.setText("[" + shopInfo.shop_name + "]\n" + shopInfo.shop_address);
		}
		popupOverlay.showPopup(captureBitmap(popupText), point, 10);
	}
	
	/**
	 * 显示信息
	 * 
	 * @param message
	 */
	private void showToast(String message) {
		// Reuses one Toast, so a new message replaces the text shown instead of queuing another
		// toast.
		if (toast == null) {
			toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
		} else {
			toast.setText(message);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}
	
	/**
	 * 添加我的位置图层
	 * 
	 */
	private void initMyLocationOverlay() {
		// Each call creates and adds a new overlay bound to the current locationData.
		// requestLocation calls this again when the client is not running.
		myLocationOverlay = new UserLocationOverlay(this,mapView);
		myLocationOverlay.setData(locationData);
		myLocationOverlay.setMarker(getResources().getDrawable(R.drawable.marker));
		/**
		 * 添加定位图层
		 */
		myLocationOverlay.enableCompass();
		mapView.getOverlays().add(myLocationOverlay);
		mapView.setTraffic(true);
		mapView.setSatellite(false);
	}
	
	private void initMap() {		
		// Needs mapView, so it runs only after onCreateView has found it.
		popupOverlay = new PopupOverlay(mapView,new MapPopupClickListener(this));
		
		mapController = mapView.getController();
		mapController.enableClick(true);
		mapController.setZoom(14);
		mapView.setBuiltInZoomControls(true);

		// Starts empty and is handed to the location overlay created later.
		locationData = new LocationData();
		/**
		 * 定位
		 */
		// A view made again stops the old view's client before making its own.
		if (locationClient != null) {
			locationClient.stop();
		}
		// Uses the application context, so the client does not hold on to the activity.
		locationClient = new LocationClient(activity.getApplicationContext());
		locationClient.registerLocationListener(new MapLocationListener(this));
		/**
		 * 设置LocationClientOption
		 */
		LocationClientOption option = new LocationClientOption();
		/**
		 * 打开GPS
		 */
		option.setOpenGps(true);
		/**
		 * 地址类型
		 */
		option.setAddrType("all");
		/**
		 * 设置坐标类型
		 */
		option.setCoorType("bd09ll");
		/**
		 * 设置定位间隔
		 */
		option.setScanSpan(5000);
		/**
		 * 不禁用定位缓存
		 */
		option.disableCache(false);
		locationClient.setLocOption(option);
		// In all-shops mode the client is configured but left stopped; requestLocation starts it
		// on demand.
		if(!showAllShops)
		   locationClient.start();
	}
	
	/**
	 * Needs shopOverlay, which exists once addShopMarkers has run from onCreateView.
	 */
	private void clearOverlays() {
		shopOverlay.removeAll();
		if (popupOverlay != null) {
			popupOverlay.hidePop();
		}
		
		mapView.refresh();
	}
	/**
	 * 添加店铺标记
	 */
	public void addShopMarkers() {
		// A new marker overlay is created on every call, including each page change.
		shopOverlay =  new ShopMarkerOverlay(this, getResources().getDrawable(R.drawable.icon_gcoding), mapView);
		
		if(showAllShops){
			if(shopList!=null){
			// Each location string is "lng,lat". For example, "116.40,39.90" gives
			// GeoPoint(39900000, 116400000) in microdegrees. A non-empty value without a comma
			// makes substring throw.
			for(int i = 0;i<((ArrayList<ShopInfo>)shopList.get(pageIndex)).size();i++){
				Log.d("商店经纬度 = ", ((ArrayList<ShopInfo>)shopList.get(pageIndex)).get(i).shop_location);
				// Shops with a null or empty location are removed from the static page list
				// itself, so later visits to that page see fewer shops. i is decremented so the
				// shop shifted into slot i is not skipped: removing index 2 of 5 leaves 4 shops,
				// and index 2 is checked again.
				if(((ArrayList<ShopInfo>)shopList.get(pageIndex)).get(i).shop_location != null
						&& !"".equals(((ArrayList<ShopInfo>)shopList.get(pageIndex)).get(i).shop_location)){
					String lng = ((ArrayList<ShopInfo>)shopList.get(pageIndex)).get(i).shop_location.substring(0, ((ArrayList<ShopInfo>)shopList.get(pageIndex)).get(i).shop_location.indexOf(","));
					String lat = ((ArrayList<ShopInfo>)shopList.get(pageIndex)).get(i).shop_location.substring(((ArrayList<ShopInfo>)shopList.get(pageIndex)).get(i).shop_location.indexOf(",") + 1);
					GeoPoint point = new GeoPoint((int) (Double.parseDouble(lat) * 1e6),(int) (Double.parseDouble(lng) * 1e6));
					points.add(point);
					/**
					 * 覆盖物
					 */
					OverlayItem item = new OverlayItem(point, ((ArrayList<ShopInfo>)shopList.get(pageIndex)).get(i).shop_address, "");
					shopOverlay.addItem(item);
				}else{
					((ArrayList<ShopInfo>)shopList.get(pageIndex)).remove(i);
					// 移除后下一项移到当前位置
					i--;
				}
			}
		 }
	    }else{
			// Single-shop mode adds the user-location overlay before the shop marker and needs a
			// non-null shopInfo.
			initMyLocationOverlay();
	    	if(shopInfo.shop_location!=null && !"".equals(shopInfo.shop_location)){
	    		// Same "lng,lat" split as in all-shops mode, kept in lngStr, latStr and shopPoint.
	    		lngStr = shopInfo.shop_location.substring(0, shopInfo.shop_location.indexOf(","));
	    	    latStr = shopInfo.shop_location.substring(shopInfo.shop_location.indexOf(",") + 1);
	    	    shopPoint = new GeoPoint((int) (Double.parseDouble(latStr) * 1e6),(int) (Double.parseDouble(lngStr) * 1e6));
	    	    /**
	    		 * 覆盖物
	    		 */
	    		OverlayItem item = new OverlayItem(shopPoint,shopInfo.shop_name,"");
	    		shopOverlay.addItem(item);
	    	}
	    }
	    /**
		 * 增加覆盖项
		 */
		mapView.getOverlays().add(shopOverlay);
		mapView.refresh();
	}
	
	/**
	 * If the client is running, this only asks for a new fix. Otherwise it first adds a location
	 * overlay and starts the client.
	 */
	public void requestLocation() {
		locating = true;
		showToast("正在定位......");
		if(locationClient != null && locationClient.isStarted()) {
			locationClient.requestLocation();
		} else {
			/**
			 * 初始化定位图层
			 */
			initMyLocationOverlay();
			mapView.refresh();
			/**
			 * 重新开启
			 */
			locationClient.start();
			// The request is only made if the client reports itself started right after start().
			if(locationClient != null && locationClient.isStarted()) {
				locationClient.requestLocation();
			}
		}
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.request:
			/**
			 * 手动定位请求
			 */
			requestLocation();
			break;
		case R.id.previous:
			// Previous stops at page 0, keeping pageIndex a valid index.
			if(pageIndex <= 0){
				showToast("已经是第一页");
				return;
			}
			pageIndex--;
			// clearOverlays must run while shopOverlay still refers to the old page's overlay,
			// before addShopMarkers replaces it.
			clearOverlays();
			points.clear();
			addShopMarkers();
			break;
		case R.id.next:
			// With 3 pages the last index is 2, so next stops once pageIndex reaches 2.
			if(pageIndex >= shopList.size()-1){
				showToast("已经是最后一页");
				return;
			}
			pageIndex ++;
			clearOverlays();
			points.clear();
			addShopMarkers();
			break;

		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The map manager lives on the app object and is created only if absent. onDestroy
		// destroys it and resets it to null, so the next map view creates it again.
		if (app.mapManager == null) {
			app.mapManager = new BMapManager(activity.getApplicationContext());
			/**
			 * 如果BMapManager没有初始化则初始化BMapManager
			 */
			app.mapManager.init(new MapGeneralListener());
		}
		
		contentView = inflater.inflate(R.layout.fragment_layout_mapview, null);
		mapView = (MapView) contentView.findViewById(R.id.bmapView);
		popupView = inflater.inflate(R.layout.popwindow_my_address_layout, null);
		previousButton = (Button) (contentView.findViewById(R.id.previous));
		nextButton = (Button) (contentView.findViewById(R.id.next));
		
		// The paging buttons only work in all-shops mode. In single-shop mode they are hidden and
		// get no listener.
		if(!showAllShops){
			previousButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);
		}else{
			previousButton.setOnClickListener(this);
			nextButton.setOnClickListener(this);
		}
		((Button)(contentView.findViewById(R.id.request))).setOnClickListener(this);
		// initMap must come before addShopMarkers, which may call initMyLocationOverlay and so
		// needs mapView and locationData ready.
		initMap();
		/**
		 * 添加图层
		 */
		addShopMarkers();
		/**
		 * 移动地图到指定点，地图中心点
		 */
		mapController.setCenter(new GeoPoint(31130000, 104370000));
		return contentView;
	}
	@Override
	public void onDestroy() {
		// Destroys the map view, then the shared map manager, then stops location updates.
		mapView.destroy();
		if (app.mapManager != null) {
			app.mapManager.destroy();
			app.mapManager = null;
		}
		/**
		 * 停止定位
		 */
		if(locationClient!=null){
			locationClient.stop();
		}
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		// The MapView receives the fragment's pause, resume and save-state callbacks.
		mapView.onPause();
		super.onPause();
	}
	
	@Override
	public void onResume() {
		mapView.onResume();
		super.onResume();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
}
