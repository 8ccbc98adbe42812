/*
 * Pauses image loading during a fling. On any scroll state change with the last row visible, it
 * requests the next zone page unless loading or noMoreData is set.
 */
package com.ixleria.fragment;

import android.widget.AbsListView;

class ZoneScrollListener implements AbsListView.OnScrollListener {
	final ZoneMobileFragment fragment;

	

	ZoneScrollListener(ZoneMobileFragment fragment)
	{
		this.fragment = fragment;
	}



	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
			fragment.imageLoader.setPaused(true);
		else
			fragment.imageLoader.setPaused(false);

		// Setting loading before sendRequest blocks further requests until handleMessage clears
		// it.
		if (!fragment.loading && !fragment.noMoreData && view.getLastVisiblePosition() == (view.getCount() - 1)) {
			fragment.loading = true;
			fragment.sendRequest(32);
		}
	}
}
