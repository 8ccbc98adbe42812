/*
 * Moves the banner pager to the page index carried in a message's what field, and ignores messages
 * that arrive when there is no pager.
 */
package com.ixleria.fragment;

import android.os.Handler;
import android.os.Message;

class BannerPageHandler extends Handler
{
	BannerPageHandler(HomeNewsFragment fragment)
	{
		homeFragment = fragment;
	}

	final HomeNewsFragment homeFragment;

	@Override
	public void handleMessage(Message msg)
	{
		if ((msg != null) && (homeFragment.bannerPager != null))
		{
			homeFragment.bannerPager.setCurrentItem(msg.what);
		}
		super.handleMessage(msg);
	}
}
