/*
 * Keeps every link inside the WebView, shows the fragment's loading dialog when a page starts, and
 * hides it when the page finishes.
 */
package com.ixleria.fragment;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 页面加载时显示进度框，支付宝支付返回页面加载完成后关闭页面
 */
class WebClientImpl extends WebViewClient {
    final WebMallFragment2 fragment;

    WebClientImpl(WebMallFragment2 fragment) {
        this.fragment = fragment;
    }

    //override resource load
    public boolean shouldOverrideUrlLoading(WebView webview, String url) {
    	// Loading the URL in the same view and returning true keeps navigation from leaving the
    	// WebView.
    	webview.loadUrl(url);
        return true;
    }
    public void onPageFinished(WebView webview, String url) {
    	// The dialog is closed first; then, if the view's current URL contains the payment return
    	// path, the host activity is finished.
    	if(fragment.pageLoadingDialog!=null&&fragment.pageLoadingDialog.isShowing()){
    		fragment.pageLoadingDialog.dismiss();
    	}
        //get the ali pay web page
		if(fragment.webView.getUrl()!=null&&fragment.webView.getUrl().contains("shop.example%2Fapi%2Fpayment%2Falipay_wap%2Freturn_url.php"))
    		fragment.getActivity().finish();
        super.onPageFinished(webview, url);
    }

    public void onPageStarted(WebView webview, String url, Bitmap favicon) {
    	if(fragment.pageLoadingDialog!=null&&!fragment.pageLoadingDialog.isShowing()){
			fragment.pageLoadingDialog.show();
		}
        super.onPageStarted(webview, url, favicon);
    }
}
