package com.ixleria.fragment;

import android.view.KeyEvent;
import android.view.View;

class WebKeyListener implements android.view.View.OnKeyListener {
    final WebMallFragment2 fragment;

    WebKeyListener(WebMallFragment2 obj) {
        fragment = obj;
    }

    /**
     * Consumes only back key-down while the page has history. Returning false otherwise lets the
     * activity handle back.
     */
    public boolean onKey(View view, int i, KeyEvent keyevent) {
        if (keyevent.getAction() == KeyEvent.ACTION_DOWN
                && i == KeyEvent.KEYCODE_BACK && fragment.webView.canGoBack()) {
            fragment.webView.goBack();
            return true;
        }else{
        	return false;
        }
    }
}
