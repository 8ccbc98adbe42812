/*
 * Makes the Back key step back through WebView history while there is history; otherwise it
 * returns false so normal Back handling runs.
 */
package com.ixleria.fragment;

import android.view.KeyEvent;
import android.view.View;

class WebKeyListener implements android.view.View.OnKeyListener {
    final WebMallFragment2 fragment;

    WebKeyListener(WebMallFragment2 fragment) {
        this.fragment = fragment;
    }

    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_BACK && fragment.webView.canGoBack()) {
            fragment.webView.goBack();
            return true;
        }else{
        	return false;
        }
    }
}
