/*
 * Hosts a web shop page in a WebView, with buttons to go back, reload, share the page or leave,
 * and shows payment results. newInstance puts the URL in the arguments, which onCreate reads, but
 * keeps the drawer and anchor in static fields shared by all instances. onCreateView builds the
 * view, then initWebView loads the URL only if it is a network URL. Payment outcomes arrive either
 * through onActivityResult with a pay_result extra or through payHandler, and a success reloads
 * the page.
 */
package com.ixleria.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.ixleria.R;
import com.ixleria.activity.DyscActivity;
import com.ixleria.util.ActivityUtil;
import com.ixleria.util.AppConfig;
import com.ixleria.util.ShareHttpUtil;
import com.ixleria.widget.LoadingDialog;

import net.simonvt.menudrawer.MenuDrawer;

/**
 * 商城网页碎片
 *
 */
@SuppressLint("HandlerLeak")
public class WebMallFragment2 extends BaseFragment implements View.OnClickListener {

	/**
	 * Read in onCreate from the arguments that newInstance sets, so each instance keeps its own URL.
	 */
	private String url = null;
	/**
	 * Package-private for WebClientImpl, WebKeyListener and PayResultHandler3. It is looked up
	 * even when the URL is rejected, so onResume and onClick can still use it.
	 */
	WebView webView = null;
	private View rootView = null;

	private static MenuDrawer menuDrawer = null;
	private static View anchorView = null;
	private PopupWindow sharePopup = null;
	private View menuLayout = null;

	/**
	 * Created in onCreate; WebClientImpl shows it when a page starts and hides it when the page
	 * finishes.
	 */
	LoadingDialog pageLoadingDialog = null;

	public static WebMallFragment2 newInstance(String url,
			MenuDrawer drawer, View anchor) {
		menuDrawer = drawer;
		anchorView = anchor;
		WebMallFragment2 fragment = new WebMallFragment2();
		Bundle args = new Bundle();
		args.putString("url", url);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Built from getActivity(), which is already attached when onCreate runs.
		pageLoadingDialog = new LoadingDialog(getActivity());
		pageLoadingDialog.setCancelable(true);
		super.onCreate(savedInstanceState);
		url = getArguments().getString("url");
	}

	/**
	 * 初始化webview
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		webView = (WebView) rootView
				.findViewById(R.id.fashion_news_detail_info);
		// 判断是否是网页地址
		if (!URLUtil.isNetworkUrl(url)) {
			// A URL that is not a network URL only shows a toast; no clients or settings are
			// applied and nothing loads.
			app.showToast("非网页地址");
		} else {
			// The user agent is a fixed mobile string with the app's version name appended.
			WebSettings webSettings = webView.getSettings();
			//改变webview userAgent
			webSettings.setUserAgentString("Mozilla/5.0 (Linux; Android 4.4.2; sdk Build/KK) AppleWebKit/528.18 (KHTML, like Gecko) "
					+ "Version/4.0 Chrome/30.0.0.0 Mobile Shopapp/" + ActivityUtil.getVersionName(activity));
			webView.setWebChromeClient(new WebChromeClient());
			webView.setWebViewClient(new WebClientImpl(this));

			//  启用js
			webSettings.setJavaScriptEnabled(true);
			webSettings.setSupportZoom(true);
			// 显示缩放控件
			webSettings.setBuiltInZoomControls(true);
			// 使用宽视口
			webSettings.setUseWideViewPort(true);
			// 初始缩放比例25%
			webView.setInitialScale(25);

			// Loaded after the clients and settings are in place, so the first page already gets
			// the custom user agent and the loading dialog.
			webView.loadUrl(url);
			webView.setDownloadListener(new WebDownloadListener(this));
			webView.setOnKeyListener(new WebKeyListener(this));


		}

	}

	/**
	 * 分享页面地址
	 */
	private void shareWebPage(){
		Intent intent=new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "亲");
		// The title and URL are joined with no separator between them.
		intent.putExtra(Intent.EXTRA_TEXT, webView.getTitle()+webView.getUrl());
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(Intent.createChooser(intent, "分享"));
	}


	/**
	 * Passes payment messages to PayResultHandler3, which uses this fragment's activity, handler
	 * and webView.
	 */
	private Handler payHandler = new PayResultHandler3(this);


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null data intent shows no dialog at all.
		if (data != null) {
			String msg = "";
			// A value other than the three checked leaves msg empty, and the dialog is still shown
			// with that empty message.
			String payResult = data.getExtras().getString("pay_result");
			/**
			 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
			 */
			if (payResult.equalsIgnoreCase("success")) {
				msg = "支付成功！";
				//刷新页面
				webView.reload();
			} else if (payResult.equalsIgnoreCase("fail")) {
				msg = "支付失败！";
			} else if (payResult.equalsIgnoreCase("cancel")) {
				msg = "用户取消了支付";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("支付结果通知");
			builder.setMessage(msg);
			builder.setInverseBackgroundForced(true);
			builder.setNegativeButton("确定", new PayDialogDismissListener(this));
			builder.create().show();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.web_mall_view_layout, null);
		rootView.findViewById(R.id.img_web_back).setOnClickListener(this);
		rootView.findViewById(R.id.img_web_refresh).setOnClickListener(this);
		rootView.findViewById(R.id.layout_share).setOnClickListener(this);
		rootView.findViewById(R.id.layout_friend_circle).setOnClickListener(this);
		rootView.findViewById(R.id.layout_back_home).setOnClickListener(this);
		sharePopup = new PopupWindow(activity);

		// Runs after rootView is set, because initWebView finds the WebView inside it.
		initWebView();
		return rootView;
	}

	@Override
	public void onDestroy() {
	    super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Back steps through web history first and leaves the screen only when no history is
			// left; the cast requires DyscActivity as the host.
			case R.id.img_web_back:
				//网页可以回退
				if (webView.canGoBack()) {
					webView.goBack();
					//不可以回退
				} else {
					((DyscActivity) getActivity()).onBackPressed();
				}
				break;
			case R.id.img_web_refresh:
				webView.reload();
				break;
			case R.id.layout_share:
				// Each share button first dismisses the popup, then sends the page title and URL
				// as text.
				sharePopup.dismiss();
				shareWebPage();
				break;

			case R.id.layout_friend_circle:
				sharePopup.dismiss();
				ShareHttpUtil.shareTextToWeChat(app, activity, "这儿真不错,地址:" + webView.getTitle() + webView.getUrl());
				break;
			case R.id.layout_back_home:
				getActivity().finish();
				break;
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume reloads the current page and writes 5 into the global AppConfig.currentPage.
		webView.reload();
		AppConfig.currentPage=5;
	}
}
