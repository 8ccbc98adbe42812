/*
 * Shows a web page in a WebView with a loading dialog, back and refresh buttons, and share
 * actions. newInstance stores the URL in the arguments. onCreate builds the page loading dialog
 * and reads the URL. onCreateView inflates the layout and calls initWebView, which sets the
 * WebView up only for network URLs. PageWebViewClient and WebViewBackKeyListener reach back into
 * the package-visible webView and pageLoadingDialog. A payment result that arrives in
 * onActivityResult is shown in an alert, and a success reloads the page.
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
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.ixleria.R;
import com.ixleria.util.ActivityUtil;
import com.ixleria.util.AppConfig;
import com.ixleria.util.ShareHttpUtil;
import com.ixleria.widget.LoadingDialog;

@SuppressLint("HandlerLeak")
public class WebViewFragment extends BaseFragment implements
		View.OnClickListener {
	private View rootView = null;
	private PopupWindow sharePopup = null;
	private View shareView = null;
	/**
	 * Read in onCreate from the arguments that newInstance sets, so each instance keeps its own URL.
	 */
	private String url;
	/**
	 * This is package-visible for the helper classes. When the URL is not a network URL, it stays
	 * as found in the layout, with no clients, settings or page loaded.
	 */
	WebView webView;
	LoadingDialog pageLoadingDialog = null;

	public static WebViewFragment newInstance(String url) {
		WebViewFragment fragment = new WebViewFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		fragment.setArguments(args);
		return fragment;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		webView = (WebView) rootView.findViewById(R.id.fashion_news_detail_info);
		// URLUtil.isNetworkUrl is true only for http and https addresses. Anything else, including
		// null, only shows a toast.
		if (!URLUtil.isNetworkUrl(url)) {
			app.showToast("非网页地址");
		} else {

			// The app's version name is appended to a fixed mobile user agent string that this
			// WebView sends with its requests.
			final String userAgent = "Mozilla/5.0 (Linux; Android 4.4.2; sdk Build/KK) AppleWebKit/528.18 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Dysc/"
					+ ActivityUtil.getVersionName(activity);
			webView.getSettings().setUserAgentString(userAgent);

			webView.setWebChromeClient(new WebChromeClient());
			webView.setWebViewClient(new PageWebViewClient(this));
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setUseWideViewPort(true);
			// A wide viewport with an initial scale of 25 percent starts the page zoomed out. The
			// zoom controls let the user enlarge it.
			webView.setInitialScale(25);
			webView.loadUrl(url);
			webView.setDownloadListener(new WebDownloadListener(this));
			webView.setOnKeyListener(new WebViewBackKeyListener(this));

		}
	}

	private void share() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "亲");
		// The shared text is the page title followed directly by the current URL.
		intent.putExtra(Intent.EXTRA_TEXT, webView.getTitle() + webView.getUrl());
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(Intent.createChooser(intent, "分享"));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		String resultMsg = "";

		// pay_result is compared case-insensitively. A value other than success, fail or cancel
		// leaves resultMsg empty, and the alert still shows.
		String result = data.getExtras().getString("pay_result");

		if (result.equalsIgnoreCase("success")) {
			resultMsg = "支付成功！";
			// Only a success reloads the page.
			webView.reload();
		} else if (result.equalsIgnoreCase("fail")) {
			resultMsg = "支付失败！";
		} else if (result.equalsIgnoreCase("cancel")) {
			resultMsg = "用户取消了支付";
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("支付结果通知");
		builder.setMessage(resultMsg);

		builder.setInverseBackgroundForced(true);
		builder.setNegativeButton("确定", new PayResultDismissListener(this));
		builder.create().show();
	}

	/**
	 * This is created at field initialisation with this fragment. PayResultHandler2 reads the
	 * fragment's activity and webView when it handles a message.
	 */
	private Handler payHandler = new PayResultHandler2(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back_home:
			getActivity().finish();
			break;
		case R.id.layout_share:
			// sharePopup is the PopupWindow created in onCreateView. Both share rows dismiss it
			// before sending.
			sharePopup.dismiss();
			share();
			break;
		case R.id.layout_friend_circle:
			sharePopup.dismiss();
			ShareHttpUtil.shareTextToWeChat(
					app,
					activity,
					"这儿真不错,地址:" + webView.getTitle()
							+ webView.getUrl());
			break;
		case R.id.img_web_back:
			// The on-screen back button first walks the WebView history. It closes the activity
			// only when there is nothing to go back to.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				getActivity().finish();
			}
			break;
		case R.id.img_web_refresh:
			webView.reload();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The dialog exists before onCreateView starts the first load, so PageWebViewClient can
		// show it for that page. setCancelable(true) lets the back key close it.
		pageLoadingDialog = new LoadingDialog(getActivity());
		pageLoadingDialog.setCancelable(true);
		super.onCreate(savedInstanceState);
		url = getArguments().getString("url");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.web_view_layout, null);
		rootView.findViewById(R.id.img_web_back).setOnClickListener(this);
		rootView.findViewById(R.id.img_web_refresh).setOnClickListener(this);
		rootView.findViewById(R.id.layout_share).setOnClickListener(this);
		rootView.findViewById(R.id.layout_friend_circle).setOnClickListener(this);
		rootView.findViewById(R.id.layout_back_home).setOnClickListener(this);
		sharePopup = new PopupWindow(activity);
		initWebView();
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume reloads the page, including the first resume right after initWebView called
		// loadUrl. onCreateView assigns webView before this runs.
		webView.reload();
		AppConfig.currentPage = 6;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

}
