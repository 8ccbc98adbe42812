/*
 * Turns touches on the image pager into taps and one-page steps. A short movement opens the image
 * detail for the current page, and a longer horizontal one moves one page back or forward through
 * pageHandler, wrapping at both ends.
 */
package com.ixleria.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class ImageTouchListener implements OnTouchListener {

	final GoodsInfoFragment fragment;

	/**
	 * 起始x坐标
	 */
	float downX;
	/**
	 * 视为滑动的最小距离阈
	 */
	float touchSlop;

	ImageTouchListener(GoodsInfoFragment fragment) {
		this.fragment = fragment;
		downX = 0;
		// Movements under 5 pixels either way count as a tap.
		touchSlop = 5;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			fragment.viewPager.requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A touch down at x 100 and up at 103 gives dx -3, a tap. An up at 60 gives dx 40, the
			// next page, which wraps from the last page to 0.
			float dx = downX - event.getX();
			int currentIndex = fragment.viewPager.getCurrentItem();
			int pageSize = fragment.viewPager.getAdapter().getCount();
			/**
			 * 在最小滑动距离内视为点击
			 */
			if (dx < touchSlop && dx > -touchSlop) {
				fragment.viewPager.requestDisallowInterceptTouchEvent(false);
				fragment.openImageDetail(currentIndex);
				/**
				 * 右滑动
				 */
			} else if (dx < 0) {
				if (currentIndex > 0) {
					currentIndex--;
				} else {
					fragment.viewPager.requestDisallowInterceptTouchEvent(false);
					currentIndex = pageSize - 1;
				}
				fragment.pageHandler.sendEmptyMessage(currentIndex);
				/**
				 * 左滑动
				 */
			} else if (dx > 0) {
				fragment.viewPager.requestDisallowInterceptTouchEvent(false);
				if (currentIndex < pageSize - 1) {
					currentIndex++;
				} else {
					fragment.viewPager.requestDisallowInterceptTouchEvent(false);
					currentIndex = 0;
				}
				fragment.pageHandler.sendEmptyMessage(currentIndex);
			} else {
				fragment.viewPager.requestDisallowInterceptTouchEvent(true);
			}
			break;
		/**
		 * 继续滑动
		 */
		case MotionEvent.ACTION_MOVE:
			fragment.viewPager.requestDisallowInterceptTouchEvent(false);
			break;
		}
		// Returning true consumes every event, so page changes come from this listener rather than
		// from the pager's own dragging.
		return true;
	}
}
