/*
 * When the list's scroll state changes with its last row visible, asks PostBarFragment for the
 * next thread page unless a request is pending or the end was reached; loading is set first to
 * block repeats.
 */
package com.ixleria.fragment;

import android.widget.AbsListView;

class PostBarScrollListener implements AbsListView.OnScrollListener {

    final PostBarFragment owner;

    PostBarScrollListener(PostBarFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // 滑到底部时加载下一页
        if (!owner.loading && !owner.noMoreData && view.getLastVisiblePosition() == view.getCount() - 1) {
            owner.loading = true;
            owner.sendRequest(29);
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
