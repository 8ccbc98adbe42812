/*
 * Pauses image loading during flings and resumes it for any other scroll state. When a scroll
 * state changes while the last row is visible, it requests the next shop page.
 */
package com.ixleria.fragment;

import android.widget.AbsListView;

class ShopListScrollListener implements AbsListView.OnScrollListener {

    final ShopListFragment fragment;

    ShopListScrollListener(ShopListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            fragment.imageLoader.setPaused(true);
        } else {
            fragment.imageLoader.setPaused(false);
        }
        // 位置在最后一条，并且没有加载过 更多数据
        if (!fragment.loadingMore && !fragment.allLoaded
                && view.getLastVisiblePosition() == view.getCount() - 1) {
            fragment.loadingMore = true;
            fragment.sendRequest(9);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }
}
