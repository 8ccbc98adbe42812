/*
 * Full-screen swipeable viewer for the image URLs passed in imgURLs. onCreate sizes the loader to
 * the longer screen side, gives it those URLs and a disk cache, and sizes the pager adapter to the
 * URL count. The pager starts at the page passed in extra_image. A tap toggles low-profile system
 * UI, and on Honeycomb and later the action bar starts hidden with a listener following visibility
 * changes. getLoader hands out the same loader.
 */
package com.ixleria.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;

import com.ixleria.R;
import com.ixleria.helper.DeviceUtils;
import com.ixleria.helper.DiskCacheUtils;
import com.ixleria.helper.ImageCache;
import com.ixleria.helper.ImageLoader;
import com.ixleria.helper.ImageResizer;
import com.ixleria.util.AppConfig;

public class ImageDetailActivity extends FragmentActivity implements
		OnClickListener {

	private ImageDetailPagerAdapter adapter;
	private ViewPager pager;
	private ImageResizer loader;

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		// Toggles on the low-profile bit: when it is set the UI becomes fully visible, otherwise
		// it drops to low profile.
		int vis = pager.getSystemUiVisibility();
		if ((vis & View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0) {
			pager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		} else {
			pager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);

		// Longer screen side, passed to the loader; for example 720 by 1280 gives 1280 in either
		// orientation.
		int longest = AppConfig.screenWidth > AppConfig.screenHeight ? AppConfig.screenWidth
				: AppConfig.screenHeight;

		loader = new ImageLoader(this, longest);
		loader.setAdapter(new ImageDetailAdapter(this, getIntent()
				.getStringArrayListExtra("imgURLs")));
		loader.setCache(DiskCacheUtils.createCache(this, "dysc"));
		loader.setFadeIn(false);

		// Page count is read from the loader's adapter, so there is one page per URL.
		adapter = new ImageDetailPagerAdapter(this, getSupportFragmentManager(), loader
				.getAdapter().size());

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		// Without the extra the default -1 leaves the pager on its first page.
		int pagerPosition = getIntent().getIntExtra("extra_image", -1);
		pager.setPageMargin((int) getResources().getDimension(
				R.dimen.image_detail_pager_margin));
		if(pagerPosition != -1){
			pager.setCurrentItem(pagerPosition);
		}

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Hide and show the ActionBar as the visibility changes
		if (DeviceUtils.hasHoneycomb()) {
			ActionBar actionBar = getActionBar();
			if (actionBar == null) {
				// With no action bar, the low-profile start and the visibility listener are
				// skipped, though full screen is already set.
				return;
			}
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(false);
			pager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
			actionBar.hide();
			pager.setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(
					this, actionBar));
		}
	}
	public ImageCache getLoader() {
		return loader;
	}

}
