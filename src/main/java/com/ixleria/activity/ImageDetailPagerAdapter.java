/*
 * Pager adapter whose page count is fixed at construction. It creates one ImagePageFragment per
 * position and frees each page's image before the state adapter removes that page.
 */
package com.ixleria.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.ixleria.fragment.ImagePageFragment;

class ImageDetailPagerAdapter extends FragmentStatePagerAdapter {
	final ImageDetailActivity outer;

	private final int pageCount;

	public ImageDetailPagerAdapter(ImageDetailActivity imageDetailActivity,
			FragmentManager fm, int pageCount) {
		super(fm);
		outer = imageDetailActivity;
		this.pageCount = pageCount;
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public Fragment getItem(int position) {
		// Each fragment gets only its position, and pages are made and dropped as the user swipes.
		return ImagePageFragment.newInstance(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ImagePageFragment) object).recycleImage();
		// recycleImage runs before super.destroyItem removes the fragment; the cast holds because
		// getItem only ever creates ImagePageFragment.
		super.destroyItem(container, position, object);
	}
}
