/*
 * Keeps all link navigation inside the fragment's WebView and ties the fragment's page loading
 * dialog to page start and finish. When a page finishes whose current URL contains the encoded
 * payment return path, the hosting activity is closed.
 */
package com.ixleria.fragment;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class MallWebViewClient extends WebViewClient {
    final WebMallFragment fragment;

    MallWebViewClient(WebMallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // 在当前WebView中打开新的地址
        view.loadUrl(url);
        // Returning true after loading the URL here stops the system from handing it to another
        // app.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if ((fragment.pageLoadingDialog != null) && fragment.pageLoadingDialog.isShowing()) {
            fragment.pageLoadingDialog.dismiss();
        }
        
        // The check reads the WebView's current URL rather than the url argument. The path matches
        // only in percent-encoded form, with %2F standing for each slash.
        if((fragment.webView.getUrl() != null) && fragment.webView.getUrl().contains("shop.example%2Fapi%2Fpayment%2Falipay_wap%2Freturn_url.php")) {
        	fragment.getActivity().finish();
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if ((fragment.pageLoadingDialog != null) && !fragment.pageLoadingDialog.isShowing()) {
            fragment.pageLoadingDialog.show();
        }
        super.onPageStarted(view, url, favicon);
    }
}
