/*
 * Keeps the banner's indicator dots and the auto-scroll position in step with the page the pager
 * shows.
 */
package com.ixleria.fragment;

import android.support.v4.view.ViewPager;

import com.ixleria.R;

final class BannerPageChangeListener implements ViewPager.OnPageChangeListener {
    BannerPageChangeListener(HomeNewsFragment fragment) {
        homeFragment = fragment;
    }

    final HomeNewsFragment homeFragment;

    @Override
    public void onPageSelected(int position) {
        // Stores the selected page so the next auto-scroll tick continues from here instead of
        // returning to an older index.
        homeFragment.bannerIndex.getAndSet(position);
        // Only the selected dot gets the focus image, and every other dot is set to the blurred
        // image.
        for (int i = 0; i < homeFragment.indicatorDots.length; i++) {
            homeFragment.indicatorDots[position].setImageResource(R.drawable.banner_dian_focus);

            if (position != i) {
                homeFragment.indicatorDots[i].setImageResource(R.drawable.banner_dian_blur);
            }
        }

        if (position != 0) {
            homeFragment.bannerViews.size();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
}
