/*
 * Links page loads in a WebViewFragment to its loading dialog: the dialog shows when a page starts
 * and is dismissed when it finishes.
 */
package com.ixleria.fragment;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PageWebViewClient extends WebViewClient {
	final WebViewFragment fragment;
	
	PageWebViewClient(WebViewFragment fragment)
	{
		this.fragment = fragment;
	}

	
	@Override
	public void onPageFinished(WebView view, String url) {
		if (fragment.pageLoadingDialog != null && fragment.pageLoadingDialog.isShowing()) {
			fragment.pageLoadingDialog.dismiss();
		}
		// This reads the WebView's current URL, not the url argument. Once it contains the
		// URL-encoded payment return path, the hosting activity is closed.
		if (fragment.webView.getUrl()
				.contains(
						"mall.example%2Fapi%2Fpayment%2Falipay_wap%2Freturn_url.php")) {
			fragment.getActivity().finish();
		}
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (fragment.pageLoadingDialog != null && !fragment.pageLoadingDialog.isShowing()) {
			fragment.pageLoadingDialog.show();
		}
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the URL here and returning true keeps every followed link inside this WebView.
		view.loadUrl(url);
		return true;
	}
}
