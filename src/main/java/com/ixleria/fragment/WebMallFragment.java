/*
 * Hosts a shop web page in a WebView, with toolbar actions for back, refresh, share and closing.
 * It also checks for an app update and shows payment results. newInstance stores the URL and views
 * in static fields. onCreate builds the page loading dialog, and onCreateView wires the toolbar
 * and sets up the WebView. onViewCreated sends the update request (what 4). handleMessage compares
 * the server version with the installed one and may open an update dialog whose buttons are
 * DownloadClickListener and CancelClickListener. Payment results arrive as an activity result or
 * through PayResultHandler.
 */
package com.ixleria.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.ixleria.util.UpdateDialogHelper;

import java.util.HashMap;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class WebMallFragment extends BaseFragment implements View.OnClickListener {
	
	private View rootView = null;
	private PopupWindow sharePopup = null;
	private View anchorView = null;

	/**
	 * Set only by newInstance and shared by every instance; initWebView reads url when the view is
	 * created.
	 */
	private static View parentView;
	private static MenuDrawer menuDrawer;
	private static String url;

	/**
	 * Package-visible so the listeners and handlers in this package can reload or navigate it.
	 */
	WebView webView;
	/**
	 * Created in onCreate, before the view exists, so MallWebViewClient can show it when the first
	 * page starts loading.
	 */
	com.ixleria.widget.LoadingDialog pageLoadingDialog = null;
	private Handler payHandler = new PayResultHandler(this);
    
	public static WebMallFragment newInstance(String url,MenuDrawer menuDrawer, View parentView) {
		WebMallFragment.menuDrawer = menuDrawer;
		WebMallFragment.parentView = parentView;
		WebMallFragment.url = url;
		return new WebMallFragment();
	}
	
    @SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
    	webView = (WebView)rootView.findViewById(R.id.fashion_news_detail_info);
    	// URLUtil.isNetworkUrl accepts http and https. Any other URL only gets a toast, and the
    	// WebView stays unconfigured and blank.
    	if(URLUtil.isNetworkUrl(url)){
			WebSettings  webSettings = webView.getSettings();
			StringBuilder ua = new StringBuilder("Mozilla/5.0 (Linux; Android 4.4.2; sdk Build/KK)");
			ua.append(" AppleWebKit/528.18 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile");
			// The user agent ends with Dysc/ followed by the app's version name.
			ua.append(" Dysc/").append(ActivityUtil.getVersionName(activity));
			webSettings.setUserAgentString(ua.toString());
			webView.setWebChromeClient(new WebChromeClient());
			webView.setWebViewClient(new MallWebViewClient(this));

			webSettings.setJavaScriptEnabled(true);
			webSettings.setSupportZoom(true);
			webSettings.setBuiltInZoomControls(true);
			webSettings.setUseWideViewPort(true);
			// A 25 percent initial scale combined with the wide viewport.
			webView.setInitialScale(25);
			
			// 加载需要显示的网页
			webView.loadUrl(url);
			
			// The download and back-key listeners are attached after loadUrl and only act on later
			// events.
			webView.setDownloadListener(new WebDownloadListener(this));
			
			webView.setOnKeyListener(new WebBackKeyListener(this));
    	}else{
			app.showToast("非网页地址");
    	}
    }
	
	/**
	 * 显示更新对话框
	 */
	private void showUpdateDialog(int versionCode,String versionName,String versionAddress,String versionContent) {
		/**
		 * 保存版本信息
		 */
		SharedPreferences prefs = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		// The version info and the current time are saved to user_info before the dialog appears,
		// so they stay stored whether or not the user updates.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("version_code", versionCode);
		editor.putString("version_name", versionName);
		editor.putString("version_address", versionAddress);
		editor.putString("version_content", versionContent);
		editor.putLong("version_time",System.currentTimeMillis());
		editor.commit();
		
		// On API 12 and later, the AlertDialog with DownloadClickListener is used. Older versions
		// go through UpdateDialogHelper with the name and url.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB_MR1){
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(versionName);
			builder.setMessage(versionContent);
			builder.setPositiveButton("更新", new DownloadClickListener(this,versionName,versionAddress));
			builder.setNegativeButton("稍后更新", new CancelClickListener(this));
			builder.create().show();
		}else{
			UpdateDialogHelper updateDialogHelper = new UpdateDialogHelper(activity);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", versionName);
			map.put("url", versionAddress);
			updateDialogHelper.showUpdateDialog(versionName, versionContent, map, 0, app);
		}
	}
	
	/**
	 * 分享本页面
	 */
	private void shareWebPage() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "亲");
		// Title and URL are joined with no separator and offered through a chooser as plain text.
		intent.putExtra(Intent.EXTRA_TEXT,webView.getTitle() + webView.getUrl());
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(Intent.createChooser(intent, "分享"));
	}
	


	@Override
	public Object handleMessage(int what, Message msg) {
		// The request's loading dialog is dismissed for every message before it is handled.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}

		switch (what) {
		case 4:
			try {
				String response = (String)msg.obj;
				// An empty response ends handling silently, and "0" means no update. Both return
				// null before the base class sees the message.
				if("".equals(response)) {
					return null; 
				}
				
				if("0".equals(response)) {
					app.showToast("您的客户端已经是最新版本。");
					return null;
				}
				
				JSONObject json = new JSONObject(response);
				// The server id must be greater than the installed versionCode, so id "12" against
				// an installed 12 counts as up to date. A non-numeric id throws
				// NumberFormatException, which is not a JSONException and so leaves this method.
				int versionCode = Integer.parseInt(json.getString("id"));
				if(versionCode <= app.getPackageInfo().versionCode) {
					app.showToast("您的客户端已经是最新版本。");
					return null;
				}
				
				String versionInfo = json.getString("version_content");
				// The name is prefixed with "dysc", and DownloadClickListener uses it as the
				// preference key and the APK file name.
				showUpdateDialog(versionCode,"dysc" + json.getString("version_name"),json.getString("version_address"),versionInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}

		return super.handleMessage(what, msg);
	}
	
	@Override
	public void sendRequest(int what) {
		// The loading dialog is shown before the request is built; handleMessage dismisses it when
		// the reply arrives.
		loadingDialog.show();
		requestMessage = handler.obtainMessage();
		params = new JSONObject();

		switch (what) {
			case 4:
				try {
					// The request carries the installed versionCode as id with act=common and
					// op=upgrade, then goes to the base sendRequest.
					PackageInfo pInfo = app.getPackageInfo();
					if(pInfo != null) {
						/**
						 * 版本号
						 */
						params.put("id", pInfo.versionCode);
						
						params.put("act", "common");
						params.put("op", "upgrade");
						
					} else {
						// Without package info, nothing is passed to the base sendRequest.
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
		}
		
		super.sendRequest(what);
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only results that carry an Intent are handled. Any pay_result other than success, fail
		// or cancel leaves the message empty, but the dialog is still shown.
		if(null != data) {
			String resultMsg = "";
			/**
			 * 支付宝支付.success：支付成功
			 */
			String payResult = data.getExtras().getString("pay_result");
			if (payResult.equalsIgnoreCase("success")) {
				resultMsg = "支付成功！";
				/**
				 * 重新加载页面
				 */
				webView.reload();
			} else if (payResult.equalsIgnoreCase("fail")) {
				resultMsg = "支付失败！";
			} else if (payResult.equalsIgnoreCase("cancel")) {
				resultMsg = "用户取消了支付";
			}
			
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("支付结果通知");
			builder.setMessage(resultMsg);
			builder.setInverseBackgroundForced(true);
			builder.setNegativeButton("确定", new DismissClickListener(this));
			builder.create().show();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back_home:
			getActivity().finish();
			break;
		case R.id.layout_share:
			// The share popup is dismissed before either share action starts.
			sharePopup.dismiss();
			shareWebPage();
			break;
		case R.id.layout_friend_circle:
			sharePopup.dismiss();
			ShareHttpUtil.shareTextToWeChat(app, activity, "这儿真不错,地址:" + webView.getTitle() + webView.getUrl());
			break;
		case R.id.img_web_back:
			// Goes back through page history first and only hands the press to the activity when
			// there is none; the cast requires the host to be a DyscActivity.
			if(webView.canGoBack()) {
				webView.goBack();
			} else {
				((DyscActivity) getActivity()).onBackPressed();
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
		// Built before super.onCreate and made cancelable, so the user can close it during a long
		// load.
		pageLoadingDialog = new com.ixleria.widget.LoadingDialog(getActivity());
		pageLoadingDialog.setCancelable(true);
		super.onCreate(savedInstanceState);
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
		// initWebView looks up the WebView in rootView, so it must run after inflation.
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
		
		// Reloads on every resume, including the first one right after the initial loadUrl.
		webView.reload();
		AppConfig.currentPage = 4;
		
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Starts the update check once the view exists; the reply comes back through handleMessage
		// with what 4.
		sendRequest(4);
	}
}
