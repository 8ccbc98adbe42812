/*
 * Keeps the fragment's shared page index and indicator dots in step with the page the ViewPager
 * shows, whether the page was changed by touch or by auto-scroll.
 */
package com.ixleria.fragment;

import android.support.v4.view.ViewPager;

import com.ixleria.R;

final class ImagePageChangeListener implements ViewPager.OnPageChangeListener {

	final GoodsInfoFragment fragment;

	ImagePageChangeListener(GoodsInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageSelected(int selected) {
		// run next shows this stored page and then counts on from it.
		fragment.currentIndex.getAndSet(selected);
		for (int index = 0; index < fragment.indicators.length; index++) {
			// The selected dot gets the focus image and every other dot the blur image.
			fragment.indicators[selected].setImageResource(R.drawable.banner_dian_focus);
			if (selected != index) {
				fragment.indicators[index].setImageResource(R.drawable.banner_dian_blur);
			}
		}
		// 是第一张
		if (selected == 0) {

		}
		// 是最后个
		else if (selected == fragment.imageViews.size()) {

		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
