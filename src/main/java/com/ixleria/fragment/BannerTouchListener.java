/*
 * Takes over touch handling on the banner pager. A short movement opens the current banner item. A
 * longer horizontal swipe moves one page back or forward, wrapping at either end, by posting the
 * target index to the fragment's bannerHandler. Returning true consumes every event, so page
 * changes come from those posted indexes rather than from the pager's own dragging.
 */
package com.ixleria.fragment;

import android.view.MotionEvent;
import android.view.View;

class BannerTouchListener
  implements View.OnTouchListener
{
  BannerTouchListener(HomeNewsFragment fragment)
  {
    homeFragment = fragment;
    downX = 0.0F;
    // Largest horizontal travel in pixels, in either direction, that still counts as a tap.
    swipeThreshold = 5.0F;
  }

  final HomeNewsFragment homeFragment;
  float downX;
  float swipeThreshold;
  @Override
    public boolean onTouch(View v, MotionEvent event)
    {
      switch (event.getAction())
      {
        case MotionEvent.ACTION_DOWN:
          downX = event.getX();
          // Keeps parent views from intercepting the gesture while the finger is down; a move
          // hands that choice back to them.
          homeFragment.bannerPager.requestDisallowInterceptTouchEvent(true);
          break;

        case MotionEvent.ACTION_MOVE:
          homeFragment.bannerPager.requestDisallowInterceptTouchEvent(false);
          break;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
          float upX = event.getX();
          // The distance is positive when the finger moved left. For example, down at 200 and up
          // at 160 gives 40; with four pages and page 3 showing, the next index wraps to 0.
          float distance = downX - upX;
          int index = homeFragment.bannerPager.getCurrentItem();
          int totalPagerNumber = homeFragment.bannerPager.getAdapter().getCount();

          // a movement within the threshold counts as a tap on the banner
          if ((distance < swipeThreshold) && (distance > -swipeThreshold))
          {
            homeFragment.bannerPager.requestDisallowInterceptTouchEvent(false);
            homeFragment.openAdvItem(index);
          }
          else if (distance < 0.0F)
          {
            if (index > 0)
            {
              index--;
            }
            else
            {
              homeFragment.bannerPager.requestDisallowInterceptTouchEvent(false);
              index = totalPagerNumber - 1;
            }
            homeFragment.bannerHandler.sendEmptyMessage(index);
          }
          else if (distance > 0.0F)
          {
            homeFragment.bannerPager.requestDisallowInterceptTouchEvent(false);

            if (index < totalPagerNumber - 1)
            {
              index++;
            }
            else
            {
              homeFragment.bannerPager.requestDisallowInterceptTouchEvent(false);
              index = 0;
            }
            homeFragment.bannerHandler.sendEmptyMessage(index);
          }
          else
          {
            homeFragment.bannerPager.requestDisallowInterceptTouchEvent(true);
          }
          break;
      }
      return true;
    }
}
