/*
 * Shows one shop's details. onCreate reads the shop id, image and container layout id from the
 * arguments. onCreateView inflates the page and a separate popup view, then either rebinds an
 * already loaded shopDetail or sends request 10. handleMessage stores the ShopDeatilAll from that
 * response and fills the views through bindData. Tapping the address row opens a map fragment, and
 * tapping the content row shows the shop's HTML description in a popup; both read shopDetail.
 */
package com.ixleria.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixleria.R;
import com.ixleria.adapter.ShopGoodsAdapter;
import com.ixleria.bean.ShopDeatilAll;
import com.ixleria.html.HtmlImageGetter;
import com.ixleria.util.AppConfig;
import com.ixleria.widget.InnerListView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家详情
 */
public class ShopDetailFragment extends BaseFragment implements View.OnClickListener {

	private LayoutInflater inflater;
	private View rootView;
	private TextView titleView;
	private ImageView pictureView;
	private TextView nameView;
	private TextView detailView;
	private TextView timeView;
	private TextView addressView;
	private TextView trafficView;
	private TextView phoneView;
	private RelativeLayout contentLayout;
	private RelativeLayout addressLayout;
	private PopupWindow popupWindow;
	private TextView introView;
	private RelativeLayout popupLayout;
	private View popupView;
	private InnerListView goodsList;
	private ScrollView scrollView;

	private String shopId;
	private String shopImage;
	private int layoutId;

	/**
	 * This is package-visible so GoodsClickListener can read the goods list. It is null until a
	 * message with what 10 is handled, and it stays on the fragment instance across view
	 * recreation.
	 */
	ShopDeatilAll shopDetail;

	/**
	 * These fields are sent with request 10 as key and curpage, together with a fixed ascending
	 * order. Nothing in this class changes them, so each request asks for page 1 sorted by sales.
	 */
	private String sortKey = "sales";
	private int curPage = 1;

	public static ShopDetailFragment newInstance(Bundle args) {
		ShopDetailFragment fragment = new ShopDetailFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * This must run after both rootView and popupView are inflated, because introView and
	 * popupLayout are looked up in the popup view.
	 */
	private void initViews() {
		pictureView = (ImageView) rootView.findViewById(R.id.shop_picture);
		nameView = (TextView) rootView.findViewById(R.id.shop_name);
		detailView = (TextView) rootView.findViewById(R.id.shop_detail);
		timeView = (TextView) rootView.findViewById(R.id.time_deatil);
		addressView = (TextView) rootView.findViewById(R.id.shop_address_deatil);
		trafficView = (TextView) rootView.findViewById(R.id.shop_traffic_deatil);
		phoneView = (TextView) rootView.findViewById(R.id.tel_num_deatil);
		introView = (TextView) popupView.findViewById(R.id.shop_deatil_text);
		contentLayout = (RelativeLayout) rootView.findViewById(R.id.shop_content_layout);
		popupLayout = (RelativeLayout) popupView.findViewById(R.id.popup_window_layout);
		addressLayout = (RelativeLayout) rootView.findViewById(R.id.shop_address_layout);
		scrollView = (ScrollView) rootView.findViewById(R.id.shop_deatil_scroll);
		goodsList = (InnerListView) rootView.findViewById(R.id.goods_list);

		contentLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
	}

	/**
	 * This needs shopDetail set and initViews done. An empty goods list is hidden and gets no
	 * adapter or click listener.
	 */
	private void bindData() {
		imageLoader.displayImage(shopImage, pictureView);
		nameView.setText(shopDetail.shop_baseinfo.shop_name);
		detailView.setText(shopDetail.shop_baseinfo.shop_intro);
		timeView.setText(shopDetail.shop_baseinfo.shop_work_time);
		addressView.setText(shopDetail.shop_baseinfo.shop_address);
		trafficView.setText(shopDetail.shop_baseinfo.shop_traffic_tips);
		phoneView.setText(shopDetail.shop_baseinfo.shop_phone);
		if (shopDetail.shop_deatil_goodsinfo_list.size() > 0) {
			goodsList.setAdapter(new ShopGoodsAdapter(shopDetail.shop_deatil_goodsinfo_list, inflater, imageLoader));
			goodsList.setParentScrollView(scrollView);
			// The maximum height is 140 per goods item. For example, 3 items give 3*2*70 = 420.
			goodsList.setMaxHeight(shopDetail.shop_deatil_goodsinfo_list.size()*2*70);
			goodsList.setOnItemClickListener(goodsClickListener);
		}else {
			goodsList.setVisibility(View.GONE);
		}
	}
	
	/**
	 * This is built with this at field initialisation, but it reads shopDetail only on a row
	 * click. That can only happen after bindData has attached it.
	 */
	private AdapterView.OnItemClickListener goodsClickListener = new GoodsClickListener(this);

	@Override
	public Object handleMessage(int what, Message msg) {
		// The shared loading dialog is closed for every message handled here, not only for what
		// 10.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}

		switch (what) {
		// shop detail response
		case 10:
			// msg.obj is cast straight to ShopDeatilAll. A null obj makes bindData throw when it
			// reads shop_baseinfo.
			shopDetail = (ShopDeatilAll) msg.obj;
			bindData();
			break;

		default:
			break;
		}

		return super.handleMessage(what, msg);
	}

	@Override
	public void sendRequest(int type) {
		// The dialog is shown before the request is built and is closed again in handleMessage.
		loadingDialog.show();
		// requestMessage and params are inherited fields that must be filled before
		// super.sendRequest(type) runs. A type other than 10 leaves params empty.
		requestMessage = handler.obtainMessage();
		params = new JSONObject();
		switch (type) {
		// shop detail request
		case 10:
			try {
				params.put("act", "shop");
				params.put("shop_id", shopId);
				params.put("key", sortKey);
				params.put("order", "asc");
				params.put("curpage", curPage);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		super.sendRequest(type);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.click_to_back:
			activity.onBackPressed();
			break;
		// Both rows do nothing until shopDetail is loaded: before the response arrives, or after it
		// failed, shop_baseinfo cannot be read.
		case R.id.shop_address_layout:
			if (shopDetail == null) {
				break;
			}
			// The map fragment gets the shop's base info, and showFragment gets the layout_id read
			// in onCreate.
			showFragment(layoutId, ShopMapFragment.newInstance(shopDetail.shop_baseinfo, null, false));
			break;
		case R.id.shop_content_layout:
			if (shopDetail == null) {
				break;
			}
			// 显示popup window
			ColorDrawable background = new ColorDrawable(0x00ffffff);
			// A new popup is built on every click.
			popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// 0x00ffffff has alpha 0, so the background is fully transparent. The popup gets this
			// drawable together with outside touch.
			popupWindow.setBackgroundDrawable(background);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true); //设置监听点击事件，以关闭popupwindow  
			popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
			// The text is set after the popup is shown. HtmlImageGetter, given the activity and
			// introView, supplies drawables for img tags in shop_content, and the movement method
			// lets long text scroll.
			introView.setMovementMethod(ScrollingMovementMethod.getInstance());
			HtmlImageGetter imgGetter=new HtmlImageGetter(activity, introView);
			introView.setText(Html.fromHtml(shopDetail.shop_baseinfo.shop_content,imgGetter,null));
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		// getArguments() must return a Bundle, so newInstance has to be called with a non-null
		// one. Missing keys give null strings and a layout id of 0.
		shopId = args.getString("shop_id");
		shopImage = args.getString("shop_image");
		layoutId = args.getInt("layout_id");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		// Both views are inflated with a null parent, so the layout params of their XML roots are
		// not resolved against container.
		rootView = inflater.inflate(R.layout.fragment_layout_shopcell, null);
		popupView = inflater.inflate(R.layout.popwindow_shop_deatils, null);

		titleView = (TextView) rootView.findViewById(R.id.title);
		titleView.setText(getString(R.string.shop_cell));
		rootView.findViewById(R.id.click_to_back).setOnClickListener(this);
		initViews();

		// When shopDetail is already set on this instance, the recreated views are refilled
		// without a new request.
		if (shopDetail != null) {
			bindData();
		} else {
			sendRequest(10);
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume writes this screen's value into the shared AppConfig.currentPage.
		AppConfig.currentPage = 15;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

}
