/*
 * Keeps one header view outside the adapter's rows. It is measured with the list and placed at the
 * top after each layout. It is drawn last in dispatchDraw, so it covers the rows.
 * configureHeaderView asks the adapter for the state of a position and then either hides the
 * header or fills and places it. It runs after every layout with the first visible position, and
 * being public it can be called again whenever that position changes.
 */
package com.ixleria.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that draws the header of the section at its top over the rows; its adapter is a
 * PinnedHeaderAdapter.
 */
public class PinnedHeaderListView extends ListView {

	private View headerView;
	/**
	 * Read by dispatchDraw; only configureHeaderView sets it.
	 */
	private boolean headerVisible;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeaderView(View view) {
		headerView = view;
		requestLayout();
	}

	/** Places the pinned header for the list's first visible position. */
	public void configureHeaderView(int position) {
		ListAdapter adapter = getAdapter();
		if (headerView == null || !(adapter instanceof PinnedHeaderAdapter)) {
			return;
		}
		PinnedHeaderAdapter pinned = (PinnedHeaderAdapter) adapter;
		int height = headerView.getHeight();
		switch (pinned.getPinnedHeaderState(position)) {
			case 0:
				headerVisible = false;
				break;
			case 1:
				pinned.configurePinnedHeader(headerView, position, 255);
				headerView.layout(0, 0, headerView.getWidth(), height);
				headerVisible = true;
				break;
			case 2:
				View first = getChildAt(0);
				// Example: a 40-pixel header with the first row's bottom at 25 gives y = -15, so
				// the header slides up as the next section pushes in. With the bottom at 40 or
				// more, it stays at 0.
				int y = first != null && first.getBottom() < height ? first.getBottom() - height : 0;
				pinned.configurePinnedHeader(headerView, position, 255);
				headerView.layout(0, y, headerView.getWidth(), height + y);
				headerVisible = true;
				break;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerView != null) {
			// Measured here because it is not one of the list's children, so its measured size is
			// ready for onLayout.
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (headerView != null) {
			headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerVisible) {
			drawChild(canvas, headerView, getDrawingTime());
		}
	}
}
