/*
 * Pauses image loading during flings and resumes it for other scroll states; when the state
 * changes with the last row visible, it requests the next order page unless one is pending or the
 * list has ended.
 */
package com.ixleria.fragment;

import android.widget.AbsListView;

class OrderScrollListener implements AbsListView.OnScrollListener {

    final OrderListFragment owner;

    OrderScrollListener(OrderListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        if (scrollState == SCROLL_STATE_FLING) {
            owner.imageLoader.setPaused(true);
        } else {
            owner.imageLoader.setPaused(false);
        }

        // 滑到底部时加载下一页
        if (!owner.loading && !owner.noMoreData && view.getLastVisiblePosition() == view.getCount() - 1) {
            // Set before sending, so later scroll events skip the request until handleMessage
            // clears it.
            owner.loading = true;
            owner.sendRequest(20);
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
