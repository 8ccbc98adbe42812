package com.ixleria.fragment;

import android.widget.AbsListView;

/**
 * 列表滚动时处理类
 * 快速滑动时暂停加载图片
 * 如果可视区域结尾的项目等于adapter中最后一个项目则加载下一页
 *
 */
class BbsScrollListener implements android.widget.AbsListView.OnScrollListener {
    final BbsContentFragment fragment;

    BbsScrollListener(BbsContentFragment fragment) {
        this.fragment = fragment;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Pauses image loading while flinging. A page is requested only when the first page is in, the
     * last row is visible, nothing is loading, paging has not ended, and currentPage is below the
     * server's page count (total_page).
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_FLING) {
            fragment.imageLoader.setPaused(true);
        } else {
            fragment.imageLoader.setPaused(false);
        }
        if (fragment.isLoading || fragment.noMoreData || fragment.content == null || view.getLastVisiblePosition() != view.getCount() - 1 ||
        		fragment.currentPage >= Integer.parseInt(fragment.content.bbsContentOther.total_page))
            return;
        // Set before sending so further scroll events do not repeat the request.
        fragment.isLoading = true;
        //发送加载条目请求
        fragment.sendRequest(30);
    }
}
