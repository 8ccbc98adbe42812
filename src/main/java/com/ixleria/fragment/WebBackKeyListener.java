/*
 * Makes the back key step through the WebView's history. On key down with history available, it
 * goes back and consumes the event. Otherwise it returns false, so default back handling runs.
 */
package com.ixleria.fragment;

import android.view.KeyEvent;
import android.view.View;

class WebBackKeyListener implements View.OnKeyListener {
    final WebMallFragment fragment;

    WebBackKeyListener(WebMallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean consumed = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_BACK) {
            if (fragment.webView.canGoBack()) {
                fragment.webView.goBack();
                consumed = true;
            }
        }

        return consumed;
    }
}
