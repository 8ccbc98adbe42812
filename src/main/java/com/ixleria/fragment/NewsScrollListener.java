/*
 * Pauses image loading during a fling and resumes it otherwise, and requests the next news page
 * when scrolling settles with the last list item visible.
 */
package com.ixleria.fragment;

import android.widget.AbsListView;

class NewsScrollListener
  implements AbsListView.OnScrollListener
{
  NewsScrollListener(HomeNewsFragment fragment)
  {
    homeFragment = fragment;
  }
  final HomeNewsFragment homeFragment;
  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState)
    {
      if (scrollState == SCROLL_STATE_FLING)
      {
        homeFragment.imageLoader.setPaused(true);
      }
      else
      {
        homeFragment.imageLoader.setPaused(false);
      }

      // The count includes the header, so with 20 rows the last position is 20. isLoading is set
      // first to block repeat requests.
      if ((!homeFragment.isLoading) && (!homeFragment.isRefreshing) && (view.getLastVisiblePosition() == view.getCount() - 1))
      {
        homeFragment.isLoading = true;
        homeFragment.sendRequest(24);
      }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {}
}
