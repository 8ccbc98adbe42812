package com.ixleria.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.ixleria.fragment.ImagePageFragment;

class ImageDetailPagerAdapter extends android.support.v4.app.u {
	final ImageDetailActivity outer;

	private final int pageCount;

	public ImageDetailPagerAdapter(ImageDetailActivity imageDetailActivity,
			FragmentManager fm, int pageCount) {
		super(fm);
		outer = imageDetailActivity;
		this.pageCount = pageCount;
	}

	@Override
	public int b() {
		return pageCount;
	}

	@Override
	public Fragment a(int position) {
		return ImagePageFragment.newInstance(position);
	}

	@Override
	public void a(ViewGroup container, int position, Object object) {
		((ImagePageFragment) object).recycleImage();
		super.a(container, position, object);
	}
}
