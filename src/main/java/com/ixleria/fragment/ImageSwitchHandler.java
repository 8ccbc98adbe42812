/*
 * Moves the fragment's ViewPager to the page whose index is the message's what, and skips the
 * switch while the pager is not yet bound.
 */
package com.ixleria.fragment;

import android.os.Handler;
import android.os.Message;

class ImageSwitchHandler extends Handler {

	final GoodsInfoFragment fragment;

	ImageSwitchHandler(GoodsInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg != null && fragment.viewPager != null) {
			fragment.viewPager.setCurrentItem(msg.what);
		}
		super.handleMessage(msg);
	}
}
