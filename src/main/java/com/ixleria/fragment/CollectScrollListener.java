/*
 * Pauses image loading while the favourites list is flung. When the scroll state changes while the
 * last row is visible, it asks the fragment for the next page, unless one is still loading or all
 * pages are loaded.
 */
package com.ixleria.fragment;

import android.widget.AbsListView;

class CollectScrollListener implements AbsListView.OnScrollListener {
    final CollectFragment2 fragment;

    CollectScrollListener(CollectFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            fragment.imageLoader.setPaused(true);
        } else {
            fragment.imageLoader.setPaused(false);
        }

        // 判断ListView是否滑动到底部
        if (!fragment.loading && !fragment.endReached) {
            // The list is at its end when the last visible index equals the count minus one.
            if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                fragment.loading = true;
                fragment.sendRequest(16);
            }
        }
    }
}
