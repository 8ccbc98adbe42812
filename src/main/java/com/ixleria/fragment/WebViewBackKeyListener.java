/*
 * Turns a back key press on the WebView into a step back in its history while it can go back.
 * Otherwise the key returns false and is not consumed here.
 */
package com.ixleria.fragment;

import android.view.KeyEvent;
import android.view.View;

class WebViewBackKeyListener implements View.OnKeyListener {
	final WebViewFragment fragment;
	
	WebViewBackKeyListener(WebViewFragment fragment)
	{
		this.fragment = fragment;
	}

	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((keyCode == KeyEvent.KEYCODE_BACK) && fragment.webView.canGoBack()) {
				fragment.webView.goBack();
				return true;
			}
		}
		return false;
	}
}
